/*
 * Shows a modal menu dialog whose buttons are bound to menu rows, laid out either as a single
 * column of up to ten buttons or as a grid of nineteen. OnLoad fills the control fields from
 * UIControlsIndex, and FrmMenu_Load reads them, so OnLoad must have run before Initialize.
 * Initialize stores the arguments, clears the static selection fields and lays out the buttons. A
 * click records the selection in the static fields, then closes the dialog directly, or hands the
 * click to the parent form or to a SelectDelegate. The static Show and ShowX helpers report
 * whether the dialog ended with OK.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.ResultSet;

public class FrmMenu extends UIForm {
	
	


	
	
	public FrmMenu()
	{
		super();
	}
	
	public FrmMenu(UIForm parentForm)
	{
		super(parentForm);
	}
	@Override
	public String getJsn() { return "$frm/공통업무/FrmMenu.jsn";}
	
	
	

	/* ----- Controls for Auto Generation Start ---------- */
	public UIButton		btnFn5 = null;
	public UIButton		btnFn10 = null;
	public UIButton		btnFn15 = null;
	public UIButton		btnEsc = null;
	public UIButton		btnFn4 = null;
	public UIButton		btnFn9 = null;
	public UIButton		btnFn14 = null;
	public UIButton		btnFn19 = null;
	public UIButton		btnFn3 = null;
	public UIButton		btnFn8 = null;
	public UIButton		btnFn13 = null;
	public UIButton		btnFn18 = null;
	public UIButton		btnClose = null;
	public UIButton		btnFn2 = null;
	public UIButton		btnFn7 = null;
	public UIButton		btnFn12 = null;
	public UIButton		btnFn17 = null;
	public UILabel			lblTitle = null;
	public UIButton		btnFn1 = null;
	public UILabel			lblMessage = null;
	public UIButton		btnFn6 = null;
	public UIButton		btnFn11 = null;
	public UIButton		btnFn16 = null;
	
		
	@Override

	public void OnLoad() {
		// Each control is found by name and cast, so a control of another type under that name
		// throws ClassCastException here.
		btnFn5				= (UIButton)		UIControlsIndex.get("btnFn5");
		btnFn10				= (UIButton)		UIControlsIndex.get("btnFn10");
		btnFn15				= (UIButton)		UIControlsIndex.get("btnFn15");
		btnEsc				= (UIButton)		UIControlsIndex.get("btnEsc");
		btnFn4				= (UIButton)		UIControlsIndex.get("btnFn4");
		btnFn9				= (UIButton)		UIControlsIndex.get("btnFn9");
		btnFn14				= (UIButton)		UIControlsIndex.get("btnFn14");
		btnFn19				= (UIButton)		UIControlsIndex.get("btnFn19");
		btnFn3				= (UIButton)		UIControlsIndex.get("btnFn3");
		btnFn8				= (UIButton)		UIControlsIndex.get("btnFn8");
		btnFn13				= (UIButton)		UIControlsIndex.get("btnFn13");
		btnFn18				= (UIButton)		UIControlsIndex.get("btnFn18");
		btnClose				= (UIButton)		UIControlsIndex.get("btnClose");
		btnFn2				= (UIButton)		UIControlsIndex.get("btnFn2");
		btnFn7				= (UIButton)		UIControlsIndex.get("btnFn7");
		btnFn12				= (UIButton)		UIControlsIndex.get("btnFn12");
		btnFn17				= (UIButton)		UIControlsIndex.get("btnFn17");
		lblTitle				= (UILabel)		UIControlsIndex.get("lblTitle");
		btnFn1				= (UIButton)		UIControlsIndex.get("btnFn1");
		lblMessage				= (UILabel)		UIControlsIndex.get("lblMessage");
		btnFn6				= (UIButton)		UIControlsIndex.get("btnFn6");
		btnFn11				= (UIButton)		UIControlsIndex.get("btnFn11");
		btnFn16				= (UIButton)		UIControlsIndex.get("btnFn16");
	}
	


	/* ----- Controls for Auto Generation End  ---------- */

	


	//----- Class Definition
	public static interface SelectDelegate
	{
		/**
		 * Gets the clicked button's action string; returning true closes the dialog with OK, and
		 * false leaves it open.
		 */
		boolean Run(FrmMenu sender, String key);
	}


	//----- global_vars

	public static String SelectedMenu = "";
	/**
	 * Static, so it is shared by every menu: Initialize resets both fields and a click sets them,
	 * and callers read them after Show returns.
	 */
	public static int SelectedMenuIndex = -1;

	public SelectDelegate _selectDelegate = null;

	UIMenu _btns = null;

	//----- private_vars.

	private UIForm _parentForm = null;
	private String _title = "";
	private XDictionary _mnOSPs = null;
	private boolean _isMatrix = false;
	private boolean _isInstant = false;

	/**
	 * Arguments are read in order: parent form, title, delegate, grid flag, instant flag, then
	 * optional menu data. A null in either flag slot throws on unboxing.
	 */
	@Override
	public void Initialize(Object... args) {
		int idx = 0;
		_parentForm = ((UIForm)args[idx++]);
		_title = ((String)args[idx++]);
		_selectDelegate = ((SelectDelegate)args[idx++]);
		_isMatrix = ((boolean)args[idx++]);
		_isInstant = ((boolean)args[idx++]);
		if(args.length > idx)
		{
			// A ResultSet gives its Data table; other data is converted by Cmf.ToDictionary;
			// without a sixth argument the menu is empty.
			if(args[idx] instanceof ResultSet)
			{
				_mnOSPs = ((ResultSet)args[idx]).Data;
			}
			else
			{
				_mnOSPs = Cmf.ToDictionary(args[idx]);
			}
		}
		else
		{
			_mnOSPs = new XDictionary();
		}

		SelectedMenu = "";
		SelectedMenuIndex = -1;

		FrmMenu_Load();
	}

	private void FrmMenu_Load()
	{
		lblTitle.setText(_title);
		int border = 0;
		int top = 0;
		// Grid layout: cell idx = i*5+j, 119 by 82 each. At i=3, j=4 idx is 19, so the loop breaks
		// and that last cell stays empty. The break leaves only the inner loop, so top still grows
		// by 82 for all four rows.
		if(_isMatrix)
		{
			_btns = new UIMenu (this, Cmf.UIControlList(btnFn1,btnFn2,btnFn3,btnFn4,btnFn5,btnFn6,btnFn7,btnFn8,btnFn9,btnFn10,btnFn11,btnFn12,btnFn13,btnFn14,btnFn15,btnFn16,btnFn17,btnFn18,btnFn19));
			_btns.setIsFocusable(true);
		
			top = lblTitle.getBottom();
			int maxCnt = 19;
			int width = 119;
			int height = 82;
			for(int i = 0; i < 4; i++)
			{
				for(int j = 0; j < 5; j++)
				{
					int idx = i * 5 + j;
					if(idx >= maxCnt) break;
		
					_btns.Families[0].get(idx).setLocation(j * width + border, top);
					_btns.Families[0].get(idx).setSize(width, height);

					//after reseting size, you should set the default size again.
					_btns.Families[0].get(idx).setDefaultSize(width, height);
				}
				top += height;
			}
			_btns.RemoveLineFeed = true;
			_btns.Bind(_mnOSPs);
		
		
			// Esc takes btnFn15's column (idx 14, column 4) and btnFn19's row (idx 18, row 3),
			// which is the empty cell.
			btnEsc.setLocation(btnFn15.getLeft(), btnFn19.getTop());
			btnEsc.setSize(btnFn15.getWidth(), btnFn19.getHeight());
		
			lblMessage.setLocation(border, top);
			top += lblMessage.getHeight();
		}
		else
		{
			_btns = new UIMenu(this, Cmf.UIControlList(btnFn1,btnFn2,btnFn3,btnFn4,btnFn5,btnFn6,btnFn7,btnFn8,btnFn9,btnFn10));
			_btns.setIsFocusable(true);
			// Only the first ten buttons join the list menu; with 3 rows, cnt is 3, and buttons 1
			// to 3 are stacked 60 apart.
			int cnt = Math.min(_mnOSPs.Count(), _btns.Families[0].size());
		
			int width = 380;
			int height = 60;
		
			top = lblTitle.getBottom();
			lblTitle.setWidth(border * 2 + width);
			// With border 0 the title is 380 wide, and the close button's right edge meets it.
			btnClose.setLeft(border * 2 + width - btnClose.getWidth());
			for(int i = 0; i < cnt; i++)
			{
				_btns.Families[0].get(i).setLocation(border, top);
				_btns.Families[0].get(i).setSize(width, height);
		
				//after reseting size, you should set the default size again.
				_btns.Families[0].get(i).setDefaultSize(width, height);
		
				top += height;
			}
		
			UIControl[] btns = new UIControl[]{btnFn1,btnFn2,btnFn3,btnFn4,btnFn5,btnFn6,btnFn7,btnFn8,btnFn9,btnFn10,btnFn11,btnFn12,btnFn13,btnFn14,btnFn15,btnFn16,btnFn17,btnFn18,btnFn19};
			// Buttons from index cnt on are hidden, including btnFn11 to btnFn19, which are
			// outside the list menu.
			for(int i = cnt; i < btns.length; i++)
			{
				btns[i].setVisible(false);
			}
			lblMessage.setVisible(false);
			btnEsc.setBorderColor(android.graphics.Color.TRANSPARENT);
		
			// Esc goes under the last shown button, as one more 380 by 60 row.
			btnEsc.setLocation(border, top);
			btnEsc.setSize(width, height);
			//after reseting size, you should set the default size again.
			btnEsc.setDefaultSize(width, height);
		
			top += height;
			_btns.HideDisabled = _mnOSPs.Count() < 8;
			_btns.Bind(_mnOSPs);
		}
		top += border;
		
		
		
		// Width comes from the title and height from the running top, so the form fits whichever
		// layout was built.
		setSize(lblTitle.getWidth(), top);
		LocateToCenter();
		
		int iFirst = 0;
		// Finds the first row whose "color" value is not empty; with colors "", "", "red", iFirst
		// ends at 2. If no row has a color, nothing gets focus.
		for(int i = 0; i < _mnOSPs.Count(); i++)
		{
			if(_mnOSPs.Row(i).Get("color").length() > 0) break;//first_non_disabled_index.
			iFirst++;
		}
		if(iFirst >= _mnOSPs.Count()) return;
		
		for(int i = 0; i < _btns.Families[0].size(); i++)
		{
			// Matches on the button's Index, not its list position, to find the button bound to
			// row iFirst.
			if(_btns.Families[0].get(i).Index == iFirst)
			{
				_btns.Families[0].get(i).Focus();
				break;
			}
		}
		return;
	}

	/**
	 * Each helper passes its arguments in the order Initialize reads them and returns true only
	 * for DialogResult.OK. Show builds the list layout with the instant flag false, and ShowX
	 * builds the grid.
	 */
	public static boolean Show(UIForm parentForm, String title, Object... menuList)
	{
		FrmMenu fMenu = new FrmMenu(MainActivity.getTop());
		DialogResult dlr = fMenu.ShowDialog(parentForm, title, null, false,false ,menuList);
		if(dlr == DialogResult.OK) return true;
		return false;
	}

	public static boolean Show(String title, SelectDelegate select, Object... menuList)
	{
		FrmMenu fMenu = new FrmMenu(MainActivity.getTop());
		DialogResult dlr = fMenu.ShowDialog(null, title, select, false,false, menuList);
		if(dlr == DialogResult.OK) return true;
		return false;
	}

	public static boolean ShowX(UIForm parentForm, String title, boolean isInstant, Object... menuList)
	{
		FrmMenu fMenu = new FrmMenu(MainActivity.getTop());
		DialogResult dlr = fMenu.ShowDialog(parentForm, title, null, true, isInstant, menuList);
		if(dlr == DialogResult.OK) return true;
		return false;
	}

	public static boolean ShowX(String title, boolean isInstant, SelectDelegate select, Object... menuList)
	{
		FrmMenu fMenu = new FrmMenu(MainActivity.getTop());
		DialogResult dlr = fMenu.ShowDialog(null, title, select, true,isInstant, menuList);
		if(dlr == DialogResult.OK) return true;
		return false;
	}

	/**
	 * Returning false for the arrow tags leaves those clicks unhandled here. Other clicks count
	 * only when the sender is a menu button.
	 */
	@Override
	public boolean UIButton_Click(final UIButton sender, final String action, final String tag)
	{
		switch(tag)
		{
		case "escape":
			setDialogResult(DialogResult.Cancel);
			break;
		case "▶":
		case "◀":
			return false;
		default:
			if(sender == null) break;
			if(sender.Menu == null) break;
			SelectedMenu = sender.getText();
			// The index comes from TabIndex, not from Index.
			SelectedMenuIndex = sender.TabIndex;
			// With no parent and no delegate the dialog closes at once. A parent form wins over a
			// delegate.
			if(_parentForm == null && _selectDelegate == null)
			{
				setDialogResult(DialogResult.OK);
			}
			else if(_parentForm != null)
			{
				if(_isInstant)
				{
					// In instant mode the parent's handler is queued on its Jobs and the dialog
					// closes at once, so the handler runs later, with the menu title as its tag.
					this._parentForm.Jobs.add(new JobHandler() {
						@Override
						public void Run(UIForm frm) {
							_parentForm.UIButton_Click(sender, action, _title);
						}
					});

					setDialogResult(DialogResult.OK);
				}
				else
				{
					// Otherwise the parent handles the click now, and the dialog closes only if
					// the parent returns true.
					if(_parentForm.UIButton_Click(sender, action, _title))
					{
						setDialogResult(DialogResult.OK);
					}
				}
			}
			else if(_selectDelegate != null)
			{
				if(_selectDelegate.Run(this, action))
				{
					setDialogResult(DialogResult.OK);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void WndProc(Object sender, int wmId, int wmEvent, int flags)
	{
		switch(wmId)
		{
		// Message id 10428 is handled as an escape click, which closes the dialog with Cancel.
		case 10428:
			UIButton_Click(null, "escape", "escape");
			break;
		default:
			break;
		}
	}
}
