/*
 * Shows a modal message box from a form layout and returns how it was closed. The static helpers
 * (Error, Show, IsOK, IsYes, YesNoCancel) log the message in debug mode, create a FrmMessage owned
 * by MainActivity.getTop() and call ShowDialog with an icon, a button set, a title, the message,
 * three button captions and a countdown. Initialize reads those same values in that order, hides
 * the title bar when the title is empty, sizes the message label to its text and lays out the
 * buttons below it. The result comes from a button click, one of two window messages, the
 * countdown in OnIdle or, while the static KeyboardEvent is non-null, the next qualifying key
 * press, which is stored in the two static fields.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.graphics.Typeface;
import android.view.KeyEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.Drawing.EmAlign;
import com.brararen.nxpos.Control.Font;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.MainActivity;

public class FrmMessage extends UIForm
{
	//#region Form 구성
	@Override
	public String getJsn()
	{
		// Layout resource that supplies the controls OnLoad looks up by name.
		return "$frm/공통업무/FrmMessage.jsn";
	}
	
	/**
	 * Key-capture slots shared by all instances. While KeyboardEvent is non-null, the key handler
	 * takes the next qualifying key. It then overwrites KeyboardEvent with the key's code plus
	 * three modifier flags, and KeyboardEventName with modifier symbols plus the character.
	 */
	public static String KeyboardEvent = null;
	public static String KeyboardEventName = null;
	public UILabel lblIcon = null;
	public UIButton btnClose = null;
	public UIButton btnNo = null;
	public UIButton btnYes = null;
	public UIButton btnCancel = null;
	public UIButton btnOk = null;
	public UILabel lblMessage = null;
	public UILabel lblTitle = null;
	//#endregion
	
	//#region 컨트롤 연결
	@Override
	public void OnLoad()
	{
		// Each field is fetched from UIControlsIndex by its control name, and Initialize uses all
		// of them, so OnLoad must have run first.
		lblIcon = (UILabel)UIControlsIndex.get("lblIcon");
		btnClose = (UIButton)UIControlsIndex.get("btnClose");
		btnNo = (UIButton)UIControlsIndex.get("btnNo");
		btnYes = (UIButton)UIControlsIndex.get("btnYes");
		btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
		btnOk = (UIButton)UIControlsIndex.get("btnOk");
		lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
		lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
	}
	//#endregion

	public FrmMessage()
	{
		super();
	}

	public FrmMessage(UIForm owner)
	{
		super(owner);
	}

	@Override
	public void Initialize(Object... args)
	{
		// Arguments are positional: icon, button set, title, message, then the yes, no and cancel
		// captions, then the countdown as an Integer. The static methods below pass them in
		// exactly this order.
		int i = 0;
		//변수
		_icon = (MessageBoxIcon)args[i++];
		_buttonType = (MessageBoxButtons)args[i++];
		_title = (String)args[i++];
		_message = (String)args[i++];
		_yesText = (String)args[i++];
		_noText = (String)args[i++];
		_cancelText = (String)args[i++];
		_timer = (Integer)args[i++];
		
		//초기화
		lblStatus = null;
		_icon.ordinal();
		lblIcon.setVisible(false); //아이콘은 표시하지 않음
		
		//변수 설정
		lblTitle.setText(_title);
		// An empty title collapses both the title label and the close button to zero height. The
		// message then starts higher, because top is computed from the title's height.
		if (lblTitle.getText().length() == 0)
		{
			lblTitle.setHeight(0);
			btnClose.setHeight(0);
		}
		
		//추가사항 넣기
		if (SubText.length() > 0)
		{
			// SubText, filled from a fourth button text, is drawn as a bold extra line at the
			// bottom centre of the message label.
			lblMessage._subFont[Drawing.EmAlign.BottomCenter.getValue()] = new Font(Drawing.DefaultFontFamilyBold, 18, Typeface.BOLD);
			lblMessage.setSubText(EmAlign.BottomCenter, SubText);
		}			
		//타이머 표시
		if (_timer > 0)
		{
			// The countdown is drawn on the button whose result a timeout produces: btnOk for OK,
			// btnCancel for OKCancel and YesNoCancel, and btnNo otherwise. OnIdle picks the same
			// button.
			UIButton btn = btnOk;
			if (_buttonType == MessageBoxButtons.OK)
				btn = btnOk;
			else if (_buttonType == MessageBoxButtons.OKCancel)
				btn = btnCancel;
			else if (_buttonType == MessageBoxButtons.YesNoCancel)
				btn = btnCancel;
			else
				btn = btnNo;
			btn._subFont[Drawing.EmAlign.BottomRight.getValue()] = new Font(Drawing.DefaultFontFamilyBold, 26, Typeface.BOLD);
			btn.setSubColor(EmAlign.BottomRight, (Drawing.ParseColor("Text5")));
			btn.setSubText(EmAlign.BottomRight, Cmf.Format("%d", _timer));
		}

		//재설정
		MessageBoxIcon icon = this._icon;
		String message = this._message;
		// A leading "@" is stripped and forces top-left alignment; for example "@Line one" is
		// shown as "Line one", aligned top-left.
		if (message.indexOf("@") == 0)
		{
			message = message.substring(1);
			icon = MessageBoxIcon.Question;
		}
		
		//폼 조정
		int frameBorder = 0;
		int screenPadding = 5;
		int top = lblTitle.getTop() + lblTitle.getHeight() + screenPadding * 2;
		int padding = 0;
		int clientWidth = this.getWidth() - padding * 2;

		//메시지 높이 계산
		int minHeight = 120, maxHeight = 600;
		// Example: a text measuring 80 gives 85, then 115 after the 30 margin, which is raised to
		// the 120 minimum. A text measuring 700 gives 705, which is capped at 600 and switched to
		// top-left alignment.
		int msgHeight = Drawing.MeasureString(this.Screen, message, lblMessage.getFont(), lblMessage.getWidth()) + 5;
		
		//최대 사이즈 초과
		if (msgHeight > maxHeight)
		{
			msgHeight = maxHeight;
			icon = MessageBoxIcon.Question;
		}
		else
		{
			msgHeight += 30;
		}
		if (msgHeight < minHeight)
			msgHeight = minHeight;
		
		//로케이션
		top += padding;
		// Icons not listed here (Error, Stop, Warning, Information) keep whatever TextAlign the
		// layout gave the label.
		switch (icon)
		{
			case Asterisk:
			case Exclamation:
			case Hand:
			case None:
				//가운데 정렬
				lblMessage.TextAlign = EmAlign.MiddleCenter;
				break;
			case Question:
				//왼쪽정렬
				lblMessage.TextAlign = EmAlign.TopLeft;
				break;
			default:
				break;
		}
		
		lblMessage.setLocation(frameBorder + padding + screenPadding, top);
		lblMessage.setSize(clientWidth - screenPadding * 2, msgHeight);
		// top now points just below the message, and the button row is placed there.
		top += lblMessage.getHeight() + padding + screenPadding * 2;

		//버튼 아래위치 조정
		int left = frameBorder + padding;
		String btnCancelText = "취소(ESC)", btnOkText = "확인(ENT)";
		int buttonLeft = left;
		
		// Only four button sets get a layout here. Buttons split clientWidth and the last one
		// takes the rest; on a 600-wide form with two buttons each gets 600/2-1 = 299, so the
		// first sits at 0 and the second at 299 with width 301.
		switch (_buttonType)
		{
		case OK:
			btnOk.setVisible(true);
			btnYes.setVisible(false);
			btnNo.setVisible(false);
			btnCancel.setVisible(false);
			btnOk.setText(_yesText.length() > 0 ? _yesText : btnOkText);
			btnOk.setLocation(buttonLeft, top);
			btnOk.setSize(this.getWidth() - (buttonLeft + padding), btnOk.getHeight());
			break;
		case YesNo:
			{
				btnOk.setVisible(false);
				btnYes.setVisible(true);
				btnNo.setVisible(true);
				btnCancel.setVisible(false);
	
				int buttonCount = 2;
				int buttonWidth = clientWidth / buttonCount - 1;
				
				btnYes.setText(_yesText.length() > 0 ? _yesText : "예(ENT)");
				btnYes.setLocation(buttonLeft, top);
				btnYes.setSize(buttonWidth, btnOk.getHeight());
				buttonLeft += buttonWidth;
				btnNo.setText(_noText.length() > 0 ? _noText : "아니오(ESC)");
				btnNo.setLocation(buttonLeft, top);
				btnNo.setSize(this.getWidth() - (buttonLeft + padding), btnOk.getHeight());
				// No takes the Cancel button's colours, since btnCancel itself stays hidden in
				// this set.
				btnNo.setBackColor(btnCancel._backColor);
				btnNo.setPressedColor(btnCancel._pressedColor);
			}
			break;
		case OKCancel:
			{
				btnOk.setVisible(true);
				btnYes.setVisible(false);
				btnNo.setVisible(false);
				btnCancel.setVisible(true);
	
				int buttonCount = 2;
				int buttonWidth = clientWidth / buttonCount - 1;
				btnOk.setText(_yesText.length() > 0 ? _yesText : btnOkText);
				btnOk.setLocation(buttonLeft, top);
				btnOk.setSize(buttonWidth, btnOk.getHeight());
				buttonLeft += buttonWidth;
				btnCancel.setText(_noText.length() > 0 ? _noText : btnCancelText);
				btnCancel.setLocation(buttonLeft, top);
				btnCancel.setSize(this.getWidth() - (buttonLeft + padding), btnOk.getHeight());
			}
			break;
		case YesNoCancel:
			{
				btnOk.setVisible(false);
				btnYes.setVisible(true);
				btnNo.setVisible(true);
				btnCancel.setVisible(true);

				// On a 600-wide form each of the three buttons is 199 wide: Yes at 0, No at 199,
				// and Cancel at 398 filling the remaining 202.
				int buttonCount = 3;
				int buttonWidth = clientWidth / buttonCount - 1;
				btnYes.setText(_yesText.length() > 0 ? _yesText : "예");
				btnYes.setLocation(buttonLeft, top);
				btnYes.setSize(buttonWidth, btnOk.getHeight());
				btnYes.setIsFocusable(true);
				buttonLeft += buttonWidth;
				btnNo.setText(_noText.length() > 0 ? _noText : "아니오");
				btnNo.setLocation(buttonLeft, top);
				btnNo.setSize(buttonWidth, btnOk.getHeight());
				btnNo.setBackColor(lblTitle._backColor);
				btnNo.setPressedColor(btnOk._pressedColor);
				btnNo.setIsFocusable(true);
				buttonLeft += buttonWidth;
				btnCancel.setText(_cancelText.length() > 0 ? _cancelText : btnCancelText);
				btnCancel.setLocation(buttonLeft, top);
				btnCancel.setSize(this.getWidth() - (buttonLeft + padding), btnOk.getHeight());
			}
			break;
		}
		
		//메시지
		lblMessage.setText(message);
		
		//메시지에 맞춰 크기 조정
		this.setSize(this.getWidth(), top + btnOk.getHeight() + padding);
		// The form has just been resized to end below the button row, with every button using
		// btnOk's height, so centring uses the final size.
		this.LocateToCenter();

		//키보드 입력 처리(이벤트 추가)
		KeyDown = new OnKeyDownHandler()
		{
			@Override
			public boolean Run(KeyEvent event)
			{
				// The Alt+Shift+Enter check does not return, so that key still runs through the
				// checks below.
				int keyCode = event.getKeyCode();
				//Alt+Shift+Enter -> 중단
				if (event.isAltPressed() && event.isShiftPressed() && keyCode == KeyEvent.KEYCODE_ENTER)
					setDialogResult(DialogResult.Abort);
				
				//키 입력 대기 중이 아니면 무시
				if (KeyboardEvent == null)
					return false;
				
				// These key codes, Enter, Escape and digits without a modifier are passed on and
				// never captured.
				if (keyCode == 229)
					return false;
				
				//제외할 키
				if (keyCode == 18 || keyCode == 61 || keyCode == KeyEvent.KEYCODE_ENTER || 
					keyCode == KeyEvent.KEYCODE_ESCAPE)
					return false;
				
				//보조키 없는 숫자키는 제외
				if (!event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed() &&
						keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
					return false;
				
				// Modifier symbols are added in Ctrl, Shift, Alt order, so Ctrl+Shift+A gives two
				// symbols followed by the character.
				String Prefix = "";
				if (event.isCtrlPressed()) Prefix += "⌘";
				if (event.isShiftPressed()) Prefix += "⇧";
				if (event.isAltPressed()) Prefix += "⌥";

				// The key is named by its Cmf.ToAscii code, as UIForm.PreKeyProcess looks it up.
				keyCode = Cmf.ToAscii(keyCode);
				KeyboardEventName = Prefix + (char)keyCode;
				KeyboardEvent = keyCode + Cmf.ToString(event.isCtrlPressed()) + Cmf.ToString(event.isShiftPressed()) + Cmf.ToString(event.isAltPressed());
				// A captured key closes the dialog with OK; returning false lets the event go on
				// to other handlers.
				setDialogResult(DialogResult.OK);
				return false;
			}
		};
	}

	/**
	 * Remaining countdown in seconds. Zero means no countdown, and Initialize shows the number
	 * only when it is positive.
	 */
	private int _timer = 0;
	/** 남은 카운트 다운 값 (버튼에 표시)
	**/
	
	int _tmTick = 0;
	
	/**
	 * Each call adds one tick. Every 100 ticks (a second of the ShowDialog loop's 10 ms passes)
	 * the countdown drops by one and the shown number is updated.
	 */
	@Override
	public void OnIdle(Object sender)
    {
		//표시 안함
		if (_timer == 0) return;
		
		if (++_tmTick < 100) return;
		_tmTick = 0;
    	
    	if (_timer > 0)
    	{
    		_timer--;
    		UIButton btn = btnOk;
			if (_buttonType == MessageBoxButtons.OK)
				btn = btnOk;
			else if (_buttonType == MessageBoxButtons.OKCancel)
				btn = btnCancel;
			else if (_buttonType == MessageBoxButtons.YesNoCancel)
				btn = btnCancel;
			else
				btn = btnNo;
    		btn.setSubText(EmAlign.BottomRight, Cmf.Format("%d", _timer));
    	}
    	// At zero the result matches the button showing the countdown: OK gives OK, OKCancel gives
    	// Cancel, YesNoCancel gives Abort, and YesNo and the rest give No. IsYes therefore reports
    	// false on a timeout.
    	if (_timer == 0)
    		setDialogResult(
    			_buttonType == MessageBoxButtons.OK ? DialogResult.OK : 
    			_buttonType == MessageBoxButtons.OKCancel ? DialogResult.Cancel : 
    			_buttonType == MessageBoxButtons.YesNoCancel ? DialogResult.Abort : 
    			DialogResult.No);
    }
	
	//#region 베이직메시지
	public static void Error()
	{
		// Shows the last stored message as an error; nothing appears when that message is empty.
		Error(Param.LastMessage);
	}
	
	public static void Error(String message)
	{
		if (message.length() == 0)
			return;
		
		Show(MessageBoxIcon.Exclamation, MessageBoxButtons.OK, L("에러 메세지"), message);
	}

	public static void Error(String title, String message)
	{
		if (message.length() == 0)
			return;
		
		Show(MessageBoxIcon.Exclamation, MessageBoxButtons.OK, title, message);
	}
	
	/**
	 * Countdown variant: a timeout of 5 shows 5 on the OK button and closes with OK about five
	 * seconds later. A null message returns Cancel without showing anything.
	 */
	public static DialogResult Show(String message, int timeout)
	{
		if (message == null)
			return DialogResult.Cancel;
		
		MessageBoxIcon icon = MessageBoxIcon.Asterisk;
		MessageBoxButtons buttonType = MessageBoxButtons.OK;
		String title = "";

		//디버그 모드에서 메시지 기록
		if (UIForm.getIsDebug()) {Log("FrmMessage[안내]", message);}
		
		Done();
		
		FrmMessage frm = new FrmMessage((MainActivity.getTop()));
		DialogResult result = frm.ShowDialog(icon, buttonType, title, message, "", "", "", timeout);
		return result;
	}
	
	public static DialogResult Show(String message)
	{
		// Uses default captions and no countdown.
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.OK, L(""), message);
	}
	
	public static DialogResult Show(String title, String message, String... buttonTexts)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.OK, title, message, buttonTexts);
	}

	/**
	 * True only when the result is OK, whether from the OK button, the yes window message or a
	 * captured key. Cancel and close give false.
	 */
	public static boolean IsOK(String message)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.OKCancel, L(""), message) == DialogResult.OK;
	}
	
	public static boolean IsOK(String title, String message, String... buttonTexts)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.OKCancel, title, message, buttonTexts) == DialogResult.OK;
	}

	/**
	 * UIButton_Click maps Yes to DialogResult.OK, so that is the value compared here.
	 */
	public static boolean IsYes(String message)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.YesNo, L(""), message) == DialogResult.OK;
	}
	
	public static boolean IsYes(String message, int timeout)
	{
		if (message == null)
			return false;
		
		MessageBoxIcon icon = MessageBoxIcon.Asterisk;
		MessageBoxButtons buttonType = MessageBoxButtons.YesNo;
		String title = "";
		
		//디버그 모드에서 메시지 기록
		if (UIForm.getIsDebug()) {Log("FrmMessage[안내]", message);}
		
		Done();
		
		FrmMessage frm = new FrmMessage((MainActivity.getTop()));
		DialogResult result = frm.ShowDialog(icon, buttonType, title, message, "", "", "", timeout);
		return result == DialogResult.OK;
	}
	
	public static boolean IsYes(String title, String message, String... buttonTexts)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.YesNo, title, message, buttonTexts) == DialogResult.OK;
	}

	public static DialogResult YesNoCancel(String message)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.YesNoCancel, L(""), message);
	}
	
	public static DialogResult YesNoCancel(String title, String message, String... buttonTexts)
	{
		return Show(MessageBoxIcon.Asterisk, MessageBoxButtons.YesNoCancel, title, message, buttonTexts);
	}
	
	/**
	 * buttonTexts are positional: [0] the yes/ok caption, [1] the no caption, [2] the cancel
	 * caption and [3] the SubText line. Missing entries become empty strings, so Initialize uses
	 * its default captions. The countdown here is always 0.
	 */
	public static DialogResult Show(MessageBoxIcon icon, MessageBoxButtons buttonType, String title, String message, String... buttonTexts)
	{
		if (message == null)
			return DialogResult.Cancel;
		
		//디버그 모드에서 메시지 기록
		if (UIForm.getIsDebug())
			Log(icon == MessageBoxIcon.Exclamation ? L("FrmMessage[에러]") : L("FrmMessage[안내]"), message);
		
		Done();
		
		FrmMessage frm = new FrmMessage(MainActivity.getTop());
		// SubText must be set before ShowDialog, because Initialize reads it.
		if (buttonTexts.length > 3) frm.SubText = buttonTexts[3];
		DialogResult result = frm.ShowDialog(icon, buttonType, title, message, 
			buttonTexts.length > 0 ? buttonTexts[0] : "", //yes
			buttonTexts.length > 1 ? buttonTexts[1] : "", //no
			buttonTexts.length > 2 ? buttonTexts[2] : "", //cancel
			0);
		return result;
	}
	//#endregion 베이직메시지


	public enum MessageBoxIcon
	{
		None, 
		Error, Hand, Stop, 
		Question, 
		Exclamation, Warning, 
		Information, Asterisk;
	}

	public enum MessageBoxButtons
	{
		OK, 
		OKCancel, 
		AbortRetryIgnore, 
		YesNoCancel, 
		YesNo, 
		RetryCancel;
	}
	/**
	 * These hold the Initialize arguments. OnIdle and UIButton_Click read _buttonType after
	 * Initialize, so it must keep its value while the dialog is open.
	 */
	private MessageBoxIcon _icon = MessageBoxIcon.None;
	private MessageBoxButtons _buttonType = MessageBoxButtons.OK;
	private String _title = "";
	private String _message = "";
	private String _yesText = "";
	private String _noText = "";
	private String _cancelText = "";
	public String SubText = "";

	
	
	//#region 버튼 클릭 이벤트
	@Override
	public boolean UIButton_Click(UIButton sender, String id, String name)
	{
		// In the Yes/No/Cancel set, No gives Cancel while close and cancel give Abort, so all
		// three answers stay distinct. In every other set any non-OK name gives Cancel. An unknown
		// name leaves the result unset, and the method returns true in every case.
		if (_buttonType == MessageBoxButtons.YesNoCancel)
		{
			int n = -1;
			switch (name)
			{
			case "yes":
				n = 0;
				break;
			case "no":
				n = 1;
				break;
			case "close":
				n = 2;
				break;
			case "cancel":
				n = 3;
				break;
			}
			switch (n)
			{
			case 0:
				setDialogResult(DialogResult.OK);
				break;
			case 1:
				setDialogResult(DialogResult.Cancel);
				break;
			case 2:
			case 3:
				setDialogResult(DialogResult.Abort);
				break;
			}
		}
		else
		{
			int n = -1;
			switch (name)
			{
			case "yes":
			case "ok":
				n = 0;
				break;
			case "no":
				n = 1;
				break;
			case "close":
				n = 2;
				break;
			case "cancel":
				n = 3;
				break;
			}
			switch (n)
			{
			case 0:
				setDialogResult(DialogResult.OK);
				break;
			case 1:
			case 2:
			case 3:
				setDialogResult(DialogResult.Cancel);
				break;
			}
		}
		return true;
	}
	//#endregion

	//#region 윈도우 메시지.추가 버튼 지원
	@Override
	public void WndProc(Object sender, int msg, int wParam, int lParam)
	{
		switch (msg)
		{
		// Window message 10428 acts as a cancel click and 10431 as a yes click, so both follow the
		// same result mapping as the buttons.
		case 10428:
			UIButton_Click(null, "cancel", "cancel");
			break;
		case 10431:
			UIButton_Click(null, "yes", "yes");
			break;
		}
	}
	//#endregion

	

}
