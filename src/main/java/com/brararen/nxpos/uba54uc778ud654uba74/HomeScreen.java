/*
 * Runs the home form of a point-of-sale app: it binds the function and sub buttons into a menu,
 * shows the device address and app version, warns about the license state, and dispatches menu
 * actions to selling, undoing a close, downloading, resending, settings and other apps. OnLoad
 * fills the control fields by name, and Initialize, OnActivated, OnShown and OnIdle then use them.
 * Starting a sale goes from Sale through the day-close checks and an optional OpenSale, then login
 * and LoadTrscSeqNo, and finally the modal FrmSale. The form shares state with the rest of the
 * program mainly through Envi's static settings, dates and counters.
 */
package com.brararen.nxpos.uba54uc778ud654uba74;

import android.content.Intent;
import android.net.Uri;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.ImageLibrary;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.UpdateApp;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.Font;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmDownload;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSend;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSettings;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeScreen extends UIForm {

	public HomeScreen(){ }
	public HomeScreen(UIForm owner){ super(owner); }
	
	public String getJsn(){ return "$frm/메인화면/HomeScreen.jsn"; }
	
	/**
	 * Each of these stays null until OnLoad looks it up by its name in UIControlsIndex.
	 */
	public UILabel                                lblIcon  = null;
	public UILabel                                lblTitle = null;
	public UIButton  btnSub6 = null, btnSub5 = null, btnSub4 = null, btnSub3 = null, btnSub2 = null, btnSub1 = null;
	public UIButton btnFn6 = null, btnFn5 = null, btnFn4 = null, btnFn3 = null, btnFn2 = null, btnFn1 = null;
	public UILabel                                lblTag   = null;
	public UIButton                                lblVersionApp = null;
	public UILabel                                lblCopyright  = null;
	public UILabel                                lblIPAddress = null;
	public UILabel                                      back         = null;
	
	
	/**
	 * Initialize, OnActivated and OnIdle dereference these fields without null checks, so a name
	 * missing from the layout would fail there rather than here.
	 */
	@Override public void OnLoad() {
		lblIcon = (UILabel)UIControlsIndex.get("lblIcon");
		lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
		btnSub6 = (UIButton)UIControlsIndex.get("btnSub6");
		btnSub5 = (UIButton)UIControlsIndex.get("btnSub5");
		btnSub4 = (UIButton)UIControlsIndex.get("btnSub4");
		btnSub3 = (UIButton)UIControlsIndex.get("btnSub3");
		btnSub2 = (UIButton)UIControlsIndex.get("btnSub2");
		btnSub1 = (UIButton)UIControlsIndex.get("btnSub1");
		btnFn6 = (UIButton)UIControlsIndex.get("btnFn6");
		btnFn5 = (UIButton)UIControlsIndex.get("btnFn5");
		btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
		btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
		btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
		btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
		lblTag = (UILabel)UIControlsIndex.get("lblTag");
		lblVersionApp = (UIButton)UIControlsIndex.get("lblVersionApp");
		lblCopyright = (UILabel)UIControlsIndex.get("lblCopyright");
		lblIPAddress = (UILabel)UIControlsIndex.get("lblIPAddress");
		back = (UILabel)UIControlsIndex.get("back");
	} 
	public UIMenu menu = null;
	/**
	 * Shows a loading screen while the menu is built and cleared, and closes it with Done only
	 * after every step has run.
	 */
	@Override public void Initialize(Object... objs) {
		FrmLoading.Show("POS 프로그램 시작..");
		(menu = new UIMenu(this, new ArrayList<UIControl>() {{
			add(btnFn1);
			add(btnFn2);
			add(btnFn3);
			add(btnFn4);
			add(btnFn5);
			add(btnFn6);
		}}, new ArrayList<UIControl>() {{
			add(btnSub1);
			add(btnSub2);
			add(btnSub3);
			add(btnSub4);
			add(btnSub5);
			add(btnSub6);
		}})).setIsFocusable(true);
		XDictionary data = Jsn.Dictionary("$태블릿메뉴.jsn");
		// The "POS종료" row is renamed to match what that action does in UIButton_Click: restart
		// when this app is the default launcher, otherwise exit.
		data.Row("POS종료").Add("name", Cmf.isMyAppLauncherDefault() ? "POS재시작" : "POS종료");
		menu.Bind(data);
		Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn", true);
		
		lblTitle.setFont(new Font(Drawing.DefaultFontFamily, 16F, 0));
		// The tag label uses a 3-of-9 barcode font, so OnActivated wraps its text in asterisks,
		// which serve as start and stop marks in Code 39.
		lblTag.setFont(new Font(Drawing.Free3of9FontFamily, 60F, 0));
		lblVersionApp.setText(MainActivity.getVersion());
		Scanned = new ScannedHandler() {
			@Override public void Run(UIForm sender, ScannedEventArgs e) {
				FrmMessage.Show("SCANNED CODE", e.Code);
			}
		};
		ImageLibrary.clear();
		FrmLoading.Done();
	}
	
	/**
	 * Refreshes the address display on each activation. It expects the device address to have four
	 * dot-separated parts, since indexes 0 to 3 are read.
	 */
	@Override public void OnActivated() {
		super.OnActivated();
		String[] ips = Device.GetIPAdress().split("[.]", -1);
		String ip = String.format("%03d%03d%03d%03d", Cmf.ToInt(ips[0])
																											,Cmf.ToInt(ips[1])
																											,Cmf.ToInt(ips[2])
																											,Cmf.ToInt(ips[3]));
		if(Envi.Etc.Basic.getUseWifiToSerial() == XEnum.UseEnum.True){
			lblTag.setText("*$"+ ip + "*");
			lblTag.setVisible(true);
		}
		else{
			lblTag.setText("");
			lblTag.setVisible(false);
		}
		lblIPAddress.setText(String.format("%d.%d.%d.%d " + Envi.getPosNo(), Cmf.ToInt(ips[0])
																																				,Cmf.ToInt(ips[1])
																																				,Cmf.ToInt(ips[2])
																																				,Cmf.ToInt(ips[3])));
	}
	
	@Override public void OnShown() {
		if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True) FrmDualDisplay.Start();
		// Only the results 'N', 'C' and 'X' show a message, each a different one; any other value
		// shows nothing.
		int license = Device.XLicense(-1);
		if(license == 'N')
			FrmMessage.Show("데모 버전 라이센스 입니다.\n\n매출저장기능에 제한이 있을 수 있습니다.\n\n라이센스를 발급하려면 관리자에게 문의해 주세요.");
		else if(license == 'C'){
			FrmMessage.Show("라이센스가 곧 만료됩니다.\n\n라이센스가 만료되면 매출저장기능에 제한이 있을 수 있습니다.\n\n라이센스를 갱신하려면 관리자에게 문의해 주세요.");
		}
		else if(license == 'X')
			FrmMessage.Show("라이센스가 만료되어 매출데이터의 저장기능이 제한됩니다.\n\n라이센스를 갱신하려면 관리자에게 문의해 주세요.");
	}
	
	/**
	 * Runs on each idle tick and does nothing once an update has started. It also counts down the
	 * emergency-update timer, one step per call.
	 */
	@Override public void OnIdle(Object sender) {
		if(Envi.IsUpdating)
			return;
		String version = MainActivity.getVersion();
		if(Device.getHostIPAddress().length() > 0)
			version += "\n▶" + Device.getHostIPAddress();
		// Only writes the label when the text differs, which avoids setting it again on every idle
		// tick.
		if(!version.equals(lblVersionApp.getText()))
			lblVersionApp.setText(version);
		if(Envi.IsThereEmergencyUpdate > 0)
			--Envi.IsThereEmergencyUpdate;
		// The update fires only when the countdown reaches zero, this form is on top, and the idle
		// count is above 30.
		if(Envi.IsThereEmergencyUpdate == 0 &&
			 MainActivity.getTop() == this && IdleCount > 30){
			// The prompt appears only when EmergencyLevel is 0; a declining user pushes the next
			// attempt 6000 idle ticks away, while any other level skips the prompt and goes
			// straight to the update.
			if(Envi.EmergencyLevel == 0 && !FrmMessage.IsYes("긴급 프로그램 업데이트가 있습니다.\r\n\r\n업데이트를 실행 하시겠습니까?")){
				Envi.IsThereEmergencyUpdate = 100 * 60;
				return;
			}

			FrmLoading.Show("업데이트를 다운로드 중입니다.");
			// Sales data and the journal are sent to the server before the update runs.
			FrmSale.DBToServer();
			LogWriter.JrnToServer();

			// On success IsUpdating makes later idle calls return early; on failure IdleCount is
			// reset, so at least another 30 idle counts must pass before the next try.
			if (UpdateApp.Execute()) {
                Envi.IsUpdating = true;
            }
			else
            {
                IdleCount = 0;
            }
			FrmLoading.Done();
		}
	}

	/**
	 * A catastrophe.sql file in the journal folder blocks all selling until it is removed.
	 */
	public void Sale() {
		if(Cmf.Exists(Device.RootPath + "/Jrn/catastrophe.sql")) {
			FrmMessage.Show("매출 저장시 오류가 발생하였습니다.\n\n로컬DB 점검 및 복구가 필요합니다.\n\n관리자에게 문의하여주세요.\n\n복구완료시까지 판매를 종료합니다.");
			return;
		}
		
		XDictionary sessionInfo = Envi.getSessionInfo();
		double[] cash_reserve = { 0 };
		double[] gift_reserve = { 0 };
		
		//마감체크
		DB.Get("EmpNo");
		
		// Both sides of the limit test use yyyyMMddHHmm numbers, so "today <= limit" compares
		// minutes. _closeLimit is zeroed both before and after reading, so the value read here is
		// not left in that field.
		double today = Cmf.ToDouble(Cmf.getTime("yyyyMMddHHmm"));
		Envi._closeLimit = 0.0;
		double limit = Envi.getCloseLimit();
		Envi._closeLimit = 0.0;
		String Today = Cmf.Today();
		// NextDt is the later of today and the day after the close date, compared as yyyyMMdd
		// integers.
		String NextDt = "" + Math.max(Cmf.ToInt(Today), Cmf.ToInt(Cmf.AddDate(Envi.getCloseDt(), 1)));
		// diff is the number of days from the close date to the later of today and the transaction
		// date. For example, a close date two days back gives diff 2, which triggers the
		// unfinished-close branch when no limit is set.
		long diff = TimeUnit.MILLISECONDS.toDays(Cmf.ToDateTime(Cmf.ToInt(Today) > Cmf.ToInt(Envi.getTrscDt()) ? Today : Envi.getTrscDt()).getTime() - Cmf.ToDateTime(Envi.getCloseDt()).getTime());
		// niff is 0 unless the close date is today or later; it reaches 2 only when the close date
		// is at least one day ahead of today.
		long niff = TimeUnit.MILLISECONDS.toDays(Cmf.ToDateTime(NextDt).getTime() - Cmf.ToDateTime(Today).getTime());
		if((limit == 0 && niff >= 2 && Envi.getIsClosed())
		|| (limit > 0 && today <= limit && Envi.getIsClosed())) {
			FrmMessage.Show("마감이 완료되었습니다.");
			return;
		} else if((limit == 0 && diff >= 2)
		|| (limit > 0 && today > limit && !Envi.getIsClosed())) {
			// OK requires a login and a successful CloseSale before selling continues. Abort
			// continues only if the password check passes, and any other result stops here.
			DialogResult resut = FrmMessage.Show(Cmf.Mask(Envi.getTrscDt(), "####/##/##") + " 일자의 마감이 완료되지 않았습니다.\n\n마감정산을 완료하고 " + Cmf.Mask(NextDt, "####/##/##") + " 일자의 매출을\n시작합니다.");
			if(resut == DialogResult.OK){
				if(!FrmLogin.Show())
					return;
				sessionInfo = Envi.getSessionInfo();
				LoadTrscSeqNo(sessionInfo, cash_reserve, gift_reserve);
				if(!FrmSale.CloseSale(true)) {
					Envi.UserInfo.Clear();
					return;
				}
			}
			else if(resut == DialogResult.Abort && Envi.VerifyPassword()){
			}	
			else
				return;
		}
		// Opening a sale moves the transaction date to NextDt and runs the download dialog. This
		// happens only when the day is closed, and when a limit is set, only once that limit has
		// passed.
		boolean isOpenSale = (limit == 0 && Envi.getIsClosed() || (limit > 0 && today > limit && Envi.getIsClosed()));
		if(isOpenSale){
			OpenSale(NextDt);
		}
		
		if(!FrmLogin.Show())
			return;
		
		sessionInfo = Envi.getSessionInfo();
		LoadTrscSeqNo(sessionInfo, cash_reserve, gift_reserve);
		
		// Reserves are prepared when the session tag shows no close yet for this day: with cashier
		// close, the tag must equal date plus employee number; without it, the tag must start with
		// the date.
		if(((Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True && !sessionInfo.Get("tag").equals(Envi.getTrscDt() + Envi.getEmpNo()))
		  || (Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.False && sessionInfo.Get("tag").indexOf(Envi.getTrscDt()) != 0))){
			FrmSale.PrepareReserve(cash_reserve, gift_reserve);
		}
		FrmSale frm = new FrmSale(this);
		DialogResult dr = frm.ShowDialog();
		// An Abort result from the sale form restarts the device.
		if(dr == DialogResult.Abort)
			Device.restart();
	}
	
	/**
	 * Results go out through the single-element arrays and the "tag" entry of sessionInfo. Each
	 * server value defaults to the local one when missing, so a missing server row changes
	 * nothing.
	 */
	public void LoadTrscSeqNo(XDictionary sessionInfo, double[] cash_reserve, double[] gift_reserve) {
		// 서버와 로컬의 거래번호 및 시재 금액을 비교하여 정보 일치 시키기
		ResultSet server = Server.Query("$영업개시.sql", sessionInfo);
		ResultSet local = DB.Query("$영업개시.sqlite", sessionInfo);

		double local_trsc_seq_no0 = local.Row(0).Get("trsc_seq_no0", 1.0);
		double local_trsc_seq_no1 = local.Row(0).Get("trsc_seq_no1", 1.0);
		
		double local_cash_reserve = local.Row(0).Get("cash_reserve", 0.0);
		double local_gift_reserve = local.Row(0).Get("gift_reserve", 0.0);
		String local_cls_tg = local.Row(0).Get("cls_tg", "");
		
		double server_trsc_seq_no0 = server.Row(0).Get("trsc_seq_no0", local_trsc_seq_no0);
		double server_trsc_seq_no1 = server.Row(0).Get("trsc_seq_no1", local_trsc_seq_no1);
		
		double server_cash_reserve = server.Row(0).Get("cash_reserve", local_cash_reserve);
		double server_gift_reserve = server.Row(0).Get("gift_reserve", local_gift_reserve);
		String server_cls_tg = server.Row(0).Get("cls_tg", local_cls_tg);
		
		// The message names whichever side has the larger number, because that is the one kept
		// below.
		if(server_trsc_seq_no0 != local_trsc_seq_no0) {
			FrmMessage.Error(String.format("서버의 거래번호와 로컬 거래번호가 다릅니다.\n%s의 거래번호로 변경됩니다.\n\n서버: %s\n로컬: %s",
																  server_trsc_seq_no0 > local_trsc_seq_no0 ? "서버" : "로컬",
																  Cmf.Pad(server_trsc_seq_no0, "0000"), 
																  Cmf.Pad(local_trsc_seq_no0, "0000")));
		}
  	
  	// Taking the maximum of each value keeps sequence numbers from going backwards on either side.
  	Envi.TrscSeqNo[0] = Math.max(server_trsc_seq_no0, local_trsc_seq_no0);
  	Envi.TrscSeqNo[1] = Math.max(server_trsc_seq_no1, local_trsc_seq_no1);
  	cash_reserve[0] = Math.max(server_cash_reserve, local_cash_reserve);
  	gift_reserve[0] = Math.max(server_gift_reserve, local_gift_reserve);
  	sessionInfo.Add("tag", Cmf.Max(new String[] { server_cls_tg, local_cls_tg } ));
  }
	
	public void OpenSale(String TrscDt) {
		Envi.setIsClosed(false);
		Envi.setTrscDt(TrscDt);
		FrmDownload frmDownload = new FrmDownload(this);
		frmDownload.ShowDialog(true);
	}
	
	/**
	 * After the password check, only a closed day can be reopened, and only if the user confirms.
	 */
	public void UndoCloseSale() {
		if(!Envi.VerifyPassword())
			return;
		
		if(!Envi.getIsClosed())
			FrmMessage.Error("마감이 완료되지 않았습니다");
		else if(FrmMessage.IsYes(Cmf.Mask(Envi.getCloseDt(), "####-##-##") + " 일자로 마감정산을 하였습니다.\n\n마감정산을 취소 하겠습니까?")){
			Envi.setIsClosed(false);
			FrmMessage.Error("마감이 취소되었습니다.");
		}
	}
	
	public void MasterDownload() {
		FrmDownload frmDownload = new FrmDownload(this);
		frmDownload.ShowDialog();
	}
	
	public void EnterProc() {
		// Enter only moves focus when a text box is active; it stays put on the box that
		// getNextTextBox returns.
		if(!(ActiveControl instanceof UITextBox)) return;
		
		UITextBox box = (UITextBox)ActiveControl;
		if(ActiveControl == getNextTextBox()){
            return;
        }
        getNextTextBox().Focus();
	}
	
	@Override public boolean UIButton_Click(UIButton sender, String action, String tag){
		// A button's "alias" data entry, when present, replaces the action name used below.
		if(sender != null && sender.Data != null)
			action = sender.Data.Get("alias", action);
		switch(action){
			case "매출등록":
				ResultSet rs = DB.Query("select count(cc) as cc from (" +
          									"  select count(*) cc from ps_msg_m" +
          									" union all select count(*) cc from am010tbl" +
          									" union all select count(*) cc from ps_sum)");
					// Anything other than 3 forces the download dialog first; if that dialog does
					// not end with OK, the method returns false and no sale starts.
					if(rs.Row(0).i("cc") != 3) {
						FrmDownload frmDownload = new FrmDownload(this);
						if(frmDownload.ShowDialog(true) != DialogResult.OK)
							return false;
					}
					Sale();
				break;
			case "마감취소":
				UndoCloseSale();
				break;
			case "자료수신":
				MasterDownload();
				break;
			case "데이터재전송":
				FrmSend FrmSend = new FrmSend(this);
				FrmSend.ShowDialog();
				break;
			case "환경설정":
				FrmSettings FrmSettings = new FrmSettings(this);
				FrmSettings.ShowDialog();
				break;
			case "Browser":{
				String url = "http://www.google.com";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Cmf.Instance.startActivity(browserIntent);
				break;
			}
			case "VPN연결":{
				Intent intent = Cmf.Instance.getPackageManager().getLaunchIntentForPackage("com.fortinet.forticlient_vpn");
				if (intent == null) {
					FrmMessage.Show("VPN이 설치되어있지않습니다.\n\n관리자에게 문의하여 VPN을 먼저 설치하시기바랍니다.");
					break;
				}
				Cmf.Instance.startActivity(intent);
				break;
			}
			case "VNC연결":{
				Intent intent = Cmf.Instance.getPackageManager().getLaunchIntentForPackage("net.christianbeier.droidvnc_ng");
				// When the package is not installed, a store page for it is opened instead. The
				// new-task flag is set only on this fallback intent.
				if (intent == null) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://details?id=net.christianbeier.droidvnc_ng"));
				}
				Cmf.Instance.startActivity(intent);
				break;
			}
			case "Settings":{
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				Cmf.Instance.startActivity(intent);
				break;
			}
			case "POS종료":
				String name = null;
				if(Cmf.isMyAppLauncherDefault()){
					name = "재시작";
				}
				else{
					name = "종료";
				}
				// Declining returns false without exiting.
				if(!FrmMessage.IsYes("POS" + name, "POS 프로그램을 " + name + "하시겠습니까?")) return false;
				Device.exit();
				break;
			// Unknown actions, including "escape", return true with no effect.
			default:
				return true;
		}
		return true;
	}

	@Override
	public void WndProc(Object sender, int msg, int wParam, int lParam) {
		switch(msg){
			// This message becomes an "escape" action, which matches no case in UIButton_Click and
			// so has no effect here.
			case 10428:
				UIButton_Click(null, "escape", "escape");
				break;
			case 10431:
				EnterProc();
				break;
		} 
		return;
	}

}
