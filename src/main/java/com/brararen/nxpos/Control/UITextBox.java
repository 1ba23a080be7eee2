/*
 * A text box control that edits through the shared UITextField. Gaining focus shows the editor and
 * switches the border to the Focus color. Losing focus lets the parent form's OnChange accept the
 * new text, or else puts BackupText back.
 */
package com.brararen.nxpos.Control;

import com.brararen.nxpos.Common.Device;

public class UITextBox extends UIControl {
	public UITextBox(UIForm parentForm){
		super(parentForm);
		_isTextBox=true;
		setBackColor(0xFFFFFFFF);
		setFont(new Font(Drawing.DefaultFontFamily,9,0));
	}
	public int _colorBackup=0;
	public boolean CardMask=false;
	public boolean IntOnly=false;
	public boolean Multiline=false;
	@Override public boolean getIsAmount(){
		return _isAmount;
	}
	@Override public void setIsAmount(boolean value){
		_isAmount=value;
		// Turning amount mode on also forces NumberOnly and right alignment, while turning it off
		// leaves both as they were.
		if(_isAmount){
			NumberOnly=true;
			TextAlign=Drawing.EmAlign.MiddleRight;
		}
	}
	@Override protected void OnMouseDown(){
		super.OnMouseDown();
		if(getEnabled()) FireGotFocus();
	}
	@Override public void FireGotFocus(){
		OnGotFocus();
	}
	public void OnGotFocus(){
		if(!getEnabled()||ReadOnly) return;
		// When a host IP address is configured, only the box aliased Etc.Basic.HostIPAddress can
		// take focus.
		if(Device.getHostIPAddress().length()>0&&!getAlias().equals("Etc.Basic.HostIPAddress")) return;
		UIForm parentForm=this.GetParentUIForm();if(parentForm==null) return;
		if(parentForm.getIsLoading()) return;
		// A form that is not yet shown keeps this box as ActiveControlReserved instead of focusing
		// it now.
		if(!parentForm.IsShown){
			parentForm.ActiveControlReserved=this;
			return;
		}
		boolean focused=false;
		if(parentForm.ActiveControl!=this){
			focused=true;
		}
		if(!focused) return;
		parentForm.firstResponder=this;
		UITextField.Show(this);
		// A zero _colorBackup means nothing is saved, so a repeated focus keeps the first saved
		// border color.
		if(this.getBorderColor()!=0&&_colorBackup==0){
			_colorBackup=this.getBorderColor();this.setBorderColor(Drawing.ParseColor("Focus"));
			if(!_isLayoutSuspended)
				this.setNeedToBeInvalidated(true);
		}
	}
	public String BackupText="";
	boolean isChanging=false;
	@Override public void FireLostFocus(){
		UIForm parentForm=this.GetParentUIForm();if(parentForm==null) return;
		// The form's own key and pad work (Enter, ▲/▼) leaves a box too: the change is checked then as well,
		// and the text stays as that work left it.
		boolean isWorking=parentForm.IsWorking&&!parentForm.IsStandBy;
		if(parentForm.IsAvailable()||isWorking){
			// isChanging stops a nested call from running the change check again while this one is
			// in progress.
			if(isChanging) return;
			isChanging=true;
			String temptext=UITextField.Text();
			String backupText=BackupText;
			// A refused change restores BackupText. Otherwise, outside form work, the editor's
			// text (read before OnChange) is kept if the editor is still active, and BackupText is
			// restored if it is not.
			if(!this.getText().equals(backupText)&&!parentForm.OnChange(this)) this.setText(backupText);
			else if(!isWorking){
				if(!UITextField.IsActive()) this.setText(backupText);
				else this.setText(temptext);
			}
			isChanging=false;
		}
		if(this.OnBlur!=null) this.OnBlur.Run(this);
		if(_colorBackup!=0){this.setBorderColor(_colorBackup);_colorBackup=0;}
		this.setNeedToBeInvalidated(true);
	}
	public void Select(int start,int length){
		UIForm parentForm=this.GetParentUIForm();if(parentForm==null) return;
		if(parentForm.getIsLoading()) return;
		if(UITextField.IsActive()) UITextField._textBox.setSelection(start,start+length);
	}
	public void SelectAll(){
		UIForm parentForm=this.GetParentUIForm();if(parentForm==null) return;
		if(parentForm.getIsLoading()) return;
		if(UITextField.IsActive()) UITextField._textBox.selectAll();
	}
	@Override public boolean Focus(){
		if(getEnabled()&&getVisible()){this.FireGotFocus();return true;}else return false;
	}
	@Override public void Blur(){
		// Only the form's active control hides the editor.
		if(getEnabled()&&getVisible()&&ParentForm.ActiveControl==this)
			UITextField.Hide(true);
	}
}
