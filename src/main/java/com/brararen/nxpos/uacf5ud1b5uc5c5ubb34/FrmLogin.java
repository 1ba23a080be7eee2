/*
 * Runs the user login dialog for the store. Initialize sizes an input group between the title and
 * the twelve user buttons, then fills those buttons from a local query of the store's users. Show
 * skips the dialog when `Envi.UserInfo` already has entries, and otherwise returns whether the
 * dialog ended with OK. EnterProc checks the inputs and either accepts the admin account locally
 * or checks the user against a server query. Before finishing, it refuses the login while another
 * user's cashier shift is still recorded, then stores the new user locally and runs completion
 * scripts on both the server and the local database.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.graphics.Rect;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;

public class FrmLogin extends UIForm {

	public FrmLogin() {
		super();
	}

	public FrmLogin(UIForm parent) {
		super(parent);
	}

	@Override
	public String getJsn() {
		return "$frm/공통업무/FrmLogin.jsn";
	}

	public UIButton btnClose = null;
	public UIButton btnFn16 = null;
	public UIButton btnFn3 = null;
	public UIButton btnFn2 = null;
	public UIButton btn1 = null;
	public UIButton btn2 = null;
	public UIButton btn3 = null;
	public UIButton btn4 = null;
	public UIButton btn5 = null;
	public UIButton btn6 = null;
	public UIButton btn7 = null;
	public UIButton btn8 = null;
	public UIButton btn9 = null;
	public UIButton btn10 = null;
	public UIButton btn11 = null;
	public UIButton btn12 = null;
	public UIButton btnFn1 = null;
	public UIButton btnCancel = null;
	public UIButton btnEnter = null;
	public UIButton btnNum1 = null;
	public UIButton btnNum2 = null;
	public UIButton btnNum3 = null;
	public UIButton btnNum4 = null;
	public UIButton btnNum5 = null;
	public UIButton btnNum6 = null;
	public UIButton btnNum7 = null;
	public UIButton btnNum8 = null;
	public UIButton btnNum9 = null;
	public UIButton btnNum0 = null;
	public UIButton btnNum00 = null;
	public UIButton btnNumDot = null;
	public UIButton btnNum10 = null;
	public UIButton btnNum11 = null;
	public UIButton btnNext = null;
	public UIButton btnMinus = null;
	public UIButton btnPrev = null;
	public UIGroup grp1 = null;
	public UILabel lblMessage = null;
	public UILabel lblTitle = null;

	@Override
	public void OnLoad() {

		btnClose = (UIButton)UIControlsIndex.get("btnClose");
		btnFn16 = (UIButton)UIControlsIndex.get("btnFn16");
		btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
		btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
		btn1 = (UIButton)UIControlsIndex.get("btn1");
		btn2 = (UIButton)UIControlsIndex.get("btn2");
		btn3 = (UIButton)UIControlsIndex.get("btn3");
		btn4 = (UIButton)UIControlsIndex.get("btn4");
		btn5 = (UIButton)UIControlsIndex.get("btn5");
		btn6 = (UIButton)UIControlsIndex.get("btn6");
		btn7 = (UIButton)UIControlsIndex.get("btn7");
		btn8 = (UIButton)UIControlsIndex.get("btn8");
		btn9 = (UIButton)UIControlsIndex.get("btn9");
		btn10 = (UIButton)UIControlsIndex.get("btn10");
		btn11 = (UIButton)UIControlsIndex.get("btn11");
		btn12 = (UIButton)UIControlsIndex.get("btn12");
		btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
		btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
		btnEnter = (UIButton)UIControlsIndex.get("btnEnter");
		btnNum1 = (UIButton)UIControlsIndex.get("btnNum1");
		btnNum2 = (UIButton)UIControlsIndex.get("btnNum2");
		btnNum3 = (UIButton)UIControlsIndex.get("btnNum3");
		btnNum4 = (UIButton)UIControlsIndex.get("btnNum4");
		btnNum5 = (UIButton)UIControlsIndex.get("btnNum5");
		btnNum6 = (UIButton)UIControlsIndex.get("btnNum6");
		btnNum7 = (UIButton)UIControlsIndex.get("btnNum7");
		btnNum8 = (UIButton)UIControlsIndex.get("btnNum8");
		btnNum9 = (UIButton)UIControlsIndex.get("btnNum9");
		btnNum0 = (UIButton)UIControlsIndex.get("btnNum0");
		btnNum00 = (UIButton)UIControlsIndex.get("btnNum00");
		btnNumDot = (UIButton)UIControlsIndex.get("btnNumDot");
		btnNum10 = (UIButton)UIControlsIndex.get("btnNum10");
		btnNum11 = (UIButton)UIControlsIndex.get("btnNum11");
		btnNext = (UIButton)UIControlsIndex.get("btnNext");
		btnMinus = (UIButton)UIControlsIndex.get("btnMinus");
		btnPrev = (UIButton)UIControlsIndex.get("btnPrev");
		grp1 = (UIGroup)UIControlsIndex.get("grp1");
		lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
		lblTitle = (UILabel)UIControlsIndex.get("lblTitle");

	}

	@Override
	public void Initialize(Object... p) {
		String jsn = "$공통업무/로그인.jsn";
		XDictionary lo = Cmf.ToDictionary(jsn);
		// Adds a margin of "30" to the first row of the layout definition, if it has any rows.
		if (lo.Count() > 0) {
			lo.Row(0).Add("margin","30");
		}
		// The group fills the space between the title and btn1, less 2 pixels; for example, a
		// title bottom of 50 and a btn1 top of 400 give a height of 348.
		Rect rc = Cmf.makeRect(2,
				lblTitle.getBottom(),
				btnFn1.getLeft() - 1,
				btn1.getTop() - lblTitle.getBottom() - 2
		);
		grp1.setSize(rc.width(), rc.height());
		grp1.Initialize(lo);
		_mnUser = new UIMenu(this, Cmf.UIControlList(
				btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12
		));
		_mnUser.setIsFocusable(true);
		_mnUser.Bind(DB.Query("$공통업무/사용자리스트", "str_code", Envi.getStrCode()));
		grp1.Families.c("emp_no").PassiveKeypad = true;
		FocusAtFirstTextBox();
	}

	private UIMenu _mnUser = null;
	public static boolean Show() {
		// A user who is already logged in skips the dialog, and the method returns true.
		if (Envi.UserInfo.Count() > 0) {
			return true;
		}
		FrmLogin frm = new FrmLogin(MainActivity.getTop());
		return frm.ShowDialog() == DialogResult.OK;
	}

	public void EnterProc() {
		//----------------------
		// 로그인 처리
		//----------------------
		if (!(ActiveControl instanceof UITextBox)) return;
		if (ActiveControl != getNextTextBox()) {
			getNextTextBox().Focus();
			return;
		}
		String empNo = grp1.Get("emp_no");
		String pw = grp1.Get("pswrd");
		// In dev mode an empty password is filled in (the sale password for admin) and written
		// back into the group so the checks below see it.
		if (pw.length() == 0 && MainActivity.IsDev) {
			pw = empNo.equals("admin") ? Envi.Basic.Sale.getPassword() : "MASTER_PASSWORD";
			grp1.Set("pswrd", pw);
		}
		if (empNo.length() == 0) {
			setStatusText("사용자ID를 입력해주세요.");
			grp1.Focus("emp_no");
			return;
		}
		if (pw.length() == 0) {
			setStatusText("비밀번호를 입력해주세요.");
			grp1.Focus("pswrd");
			return;
		}
		// Admin with the sale password is accepted without a server query.
		if (empNo.equals("admin") && pw.equals(Envi.Basic.Sale.getPassword())) {
			Envi.UserInfo.Add("emp_no", "admin");
			Envi.UserInfo.Add("emp_name", "admin");
			Envi.UserInfo.Add("pswrd", pw);
			setDialogResult(DialogResult.OK);
			return;
		}

		pw = grp1.Get("pswrd");
		// UserInfo gets emp_no and the password before the query and keeps them on every failure
		// path below; only success replaces it at the next step.
		Envi.UserInfo.Add("emp_no", empNo);
		Envi.UserInfo.Add("pswrd", pw);
		ResultSet rs = Server.Query("$공통업무/로그인", "reason", "login", "str_code", Envi.getStrCode(), "emp_no", empNo);
		if (rs.ResultCode != Comm.CommStatusEnum.Success) {
			FrmMessage.Error(rs.ErrorMessage);
			return;
		}
		if(rs.Data.Count() == 0) {
			setStatusText("미등록 사용자입니다.");
			return;
		}
		// The first server row becomes the user record, with the POS number added to it.
		Envi.UserInfo = rs.Row(0);
		Envi.UserInfo.Add("pos_no", Envi.getPosNo());
		// The password is compared with Envi.getPw() after UserInfo has been replaced by the
		// server row; dev mode with the fixed password skips the check.
		if (!(MainActivity.IsDev && grp1.Get("pswrd").equals("MASTER_PASSWORD")) && !pw.equals(Envi.getPw())) {
			setStatusText("비밀번호가 틀렸습니다.");
			return;
		}
		String userId = DB.Get("EmpNo");
		String username = DB.Get("EmpName");
		// EmpNo in the local DB holds the last user who logged in. With cashier closing enabled, a
		// stored "101" blocks "102" from logging in, while a stored "101" for "101", or an empty
		// value, lets the login continue.
		if (Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True && userId.length() > 0 && !userId.equals(Envi.getEmpNo())) {
			FrmMessage.Error("교대정산하지 않은 사용자가 있습니다.\n\n" + userId + " : " + username);
			return;
		}
		// The new user is recorded locally first, then the server and local completion scripts
		// run, and only then does the dialog close with OK.
		DB.Set("EmpNo", Envi.getEmpNo());
		DB.Set("EmpName", Envi.getEmpName());
		Server.Execute("$공통업무/로그인완료.sql", "str_code", Envi.getStrCode(), "emp_no", Envi.getEmpNo());
		DB.Execute("$공통업무/로그인완료.sqlite", "str_code", Envi.getStrCode(), "emp_no", Envi.getEmpNo());
		setDialogResult(DialogResult.OK);
	}
	
	@Override
	public boolean UIButton_Click(UIButton sender, String action, String tag) {
		// User buttons carry menu data: the alias fills emp_no and focus moves to the password;
		// dev mode also tries the login right away.
		if (sender != null && sender.Menu != null) {
			grp1.Set("emp_no", sender.Data.Get("alias"));
			grp1.Focus("pswrd");
			if (MainActivity.IsDev) {
				EnterProc();
			}
			return true;
		}
		switch (tag) {
			case "escape":
				// Clearing UserInfo means a later Show finds no user and opens the dialog again.
				Envi.UserInfo.Clear();
				setDialogResult(DialogResult.Cancel);
				break;
		}
		return true;
	}

	@Override
	public void WndProc(Object sender, int msg, int wParam, int lParam) {
		switch (msg) {
			// Message 10431 runs the login; message 10428 cancels the same way as the escape
			// button.
			case 10431: {
				EnterProc();
				break;
			}
			case 10428: {
				UIButton_Click(null, "escape", "escape");
				break;
			}
		}
	}

}
