package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Color;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.UpdateApp;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

/**
 * Sale entry form. Hdr_2, Detl_2 and Setl_2 are static, so every instance shares one current
 * transaction.
 */
public class FrmSale extends UIForm {

	public static Hdr Hdr_2 = null;
	public static Detl Detl_2 = null;
	public static Setl Setl_2 = null;
	public static XDictionary Member = new XDictionary();
	public static ArrayList<XDictionary> RsvScl = new ArrayList<XDictionary>();
	
	public UIButton lblTap = null;
	public UILabel lblTitle = null;
	public UIGroup grpTop = null;
	public UIListView lvDetl = null;
	public UILabel lblMessage = null;

	public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;
	public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;

	/**
	 * Starting at 100 lets the first idle call run the full refresh at once; after that the body
	 * runs once every 100 calls.
	 */
	public int _tmTick = 100;
	String _trscDt = Cmf.DateMask(Envi.getTrscDt());
	boolean isAlreadyWarnedForCloseLimitTime = false;
	int NoticeLevel = 0;
	
    @Override
    public void OnIdle(Object sender) {
		try {
			// A dictionary sender only repaints the title and, in kiosk mode, highlights the
			// current stage, then returns before the throttled work.
			if (sender instanceof XDictionary) {
				RefreshTitle();

				if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
					// For example, a process value of 3 looks up the control named "stage03".
					String stage = Cmf.Format("stage%02d", Cmf.GetXEnumInt(KioskProcess));
					if (grpTop.Families.ContainsKey(stage)) {
						UIControl control = grpTop.Families.c(stage);
						int headerColor = Drawing.ParseColor("Header");
						int selectedColor = Drawing.ParseColor("Button3");
						for (int i = 0; i < grpTop.Families.Count(); i++) {
							grpTop.Families.c(i).setBackColor(headerColor);
						}
						control.setBackColor(selectedColor);
					}
					return;
				}
			}

			if (MainActivity.IsDev && Envi.Device.POSScale.getUse() == XEnum.UseEnum.True) {
				// 오른쪽 무게
				lblMessage.setSubColor(Drawing.EmAlign.BottomRight, Color.GRAY);
				lblMessage.setSubText(Drawing.EmAlign.BottomRight, Cmf.PadLeft(MainActivity.RightWeight + "", 6, ' '));
			}

			if (++_tmTick < 100) {
				return;
			}

			_tmTick = 0;
			// Counts down once per throttled pass, so 60 (set when the update prompt is declined)
			// delays the next prompt by 60 passes.
			if (Envi.IsThereEmergencyUpdate > 0) {
				Envi.IsThereEmergencyUpdate--;
			}

			if (_mnOSP.EditMode) {
				ChkHold();
			}

			if (IsStandBy) {
				return;
			}
			// A null sender binds every header field at once and returns; other senders only
			// update fields whose text changed.
			if (sender == null) {
				Envi.setReceiptOn(Envi.Print.Receipt.getOn() == XEnum.UseEnum.True);
			}

			String trscDt = _trscDt + " " + Cmf.getTime("HH:mm");
			String network = Comm.Online ? "####ffffffOnline" : "####ff0000Offline";
			// A trailing "#" marks that the device has a host IP address.
			if (Device.getHostIPAddress().length() > 0) {
				network = network + "#";
			}
			String delivery = "";
			if (Envi.getDeliveryOn()) {
				delivery = "배송ON";
			} else {
				delivery = Envi.getReceiptOn() ? "영수증ON" : "영수증OFF";
			}
			String suspend = "";
			suspend = Cmf.Format("보류 %d건", MainActivity._holded);
			String trscSeqNo = Cmf.Pad(Envi.TrscSeqNo[0], "00000");

			if (sender == null) {
				RefreshTitle();
				grpTop.Bind("trsc_dt", trscDt,
						"str_name", Envi.StorM.getStrName(),
						"emp_name", Envi.getEmpName(),
						"network", network,
						"pos_no", Cmf.ToInt(Envi.getPosNo()) + " POS",
						"trsc_seq_no", trscSeqNo,
						"send_status", MainActivity.SendStatus,
						"suspend", suspend,
						"delivery", delivery);
				return;
			} else {
				String oldTrscDt = grpTop.Get("trsc_dt");
				// Stored values carry a 10-character colour prefix such as "####ff0000", which is
				// dropped before comparing.
				if (oldTrscDt.length() > 10) {
					oldTrscDt = oldTrscDt.substring(10);
				}
				if (!trscDt.equals(oldTrscDt)) {
					// The date turns red when the business date is earlier than today.
					grpTop.Set("trsc_dt", (Cmf.ToInt(Envi.getTrscDt()) < Cmf.ToInt(Cmf.Today()) ? "####ff0000" : "####ffffff") + trscDt);
				}
				if (!MainActivity.SendStatus.equals(grpTop.Get("send_status"))) {
					grpTop.Set("send_status", MainActivity.SendStatus);
				}
				if (!trscSeqNo.equals(grpTop.Get("trsc_seq_no"))) {
					grpTop.Set("trsc_seq_no", trscSeqNo);
				}
				if (!network.equals(grpTop.Get("network"))) {
					grpTop.Set("network", network);
				}
				if (!grpTop.Get("delivery").equals(delivery)) {
					grpTop.Set("delivery", delivery);
				}
				if (!grpTop.Get("suspend").equals(suspend)) {
					grpTop.Set("suspend", suspend);
				}
			}

			// Warns only once per form instance. Both sides are yyyyMMddHHmm numbers, and a limit
			// of 0 disables the check.
			if (!isAlreadyWarnedForCloseLimitTime && Envi.getCloseLimit() != 0) {
				if (Cmf.ToDouble(Cmf.getTime("yyyyMMddHHmm")) >= Envi.getCloseLimit()) {
					isAlreadyWarnedForCloseLimitTime = true;
					FrmMessage.Show("마감 제한시간(" + Cmf.Mask(Envi.Basic.Sale.getCloseTimeLimit(), "##:##") + ")이 넘었습니다.\n\n일 마감을 해 주시기 바랍니다.");
				}
			}				
			if (NoticeLevel != Envi.NoticeLevel) {
				NoticeLevel = Envi.NoticeLevel;

				for (int i = 0; i < _mnFnData.Count(); i++) {
					XDictionary row = _mnFnData.Row(i);
					if (row.Get("alias").equals("공지사항")) {
						// The original colour is kept once so that a level other than 30 or 20
						// restores it.
						if (!row.ContainsKey("backupcolor")) {
							row.Add("backupcolor", row.Get("color"));
						}
						row.Add("color", Envi.NoticeLevel == 30 ? "Point5" : (Envi.NoticeLevel == 20 ? "Cancel" : row.Get("backupcolor")));
						break;
					}
				}
				_mnFn.SuspendLayout();
				_mnFn.Refresh(0);
				_mnFn.ResumeLayout();
			}
			// Updates only while this form is on top, nothing is being sold (no member, no detail
			// or settlement rows) and the form has been idle for more than 30 counts.
			if (Envi.IsThereEmergencyUpdate == 0 && MainActivity.getTop() == this && Hdr_2.getMemberNo().length() == 0 && Detl_2.Count() == 0 && Setl_2.Count() == 0 && IdleCount > 30) {
				// A nonzero emergency level updates without asking.
				if (Envi.EmergencyLevel != 0 || FrmMessage.IsYes("긴급 프로그램 업데이트가 있습니다.\r\n\r\n업데이트를 실행 하시겠습니까?")) {
					FrmLoading.Show("업데이트를 다운로드 중입니다.");

					// Pending data and the journal are sent before the app is replaced.
					DBToServer();
					LogWriter.JrnToServer();

					if (UpdateApp.Execute()) {
						Envi.IsUpdating = true;
					} else {
						// After a failed update the idle wait starts over before the next attempt.
						IdleCount = 0;
					}
					FrmLoading.Done();

				} else {
					Envi.IsThereEmergencyUpdate = 60;
				}
			}
		} catch (Exception e) {}
    }

	public UIMenu _mnOSP = null;
	private UIMenu _mnFn = null;
	private XDictionary _mnFnData = null;
	
	/**
	 * Title priority: transaction kind, then return, then normal sale. Colours are repainted only
	 * when the text changes.
	 */
	void RefreshTitle() {
		String title;
		if (Hdr_2.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
			title = Cmf.GetXEnumName(Hdr_2.getTrscKindCd());
		} else if (Hdr_2.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
			title = "반품등록";
		} else {
			title = "매출등록";
		}
		if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Test) {
			title = title + "\r\n[테스트]";
		}
		if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Dev) {
			title = title + "\r\n[개발]";
		}
		if (!lblTitle.getText().equals(title)) {
			int cr;
			if (Hdr_2.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
				cr = Drawing.ParseColor("Text3");
			} else {
				cr = Drawing.ParseColor(Hdr_2.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "Point3" : "Header");
			}
			lblTitle.setText(title);
			lblTitle.setBackColor(cr);
			lblTap.setBackColor(cr);
			grpTop.SuspendLayout();

			for (int i = 0; i < grpTop.Families.Count(); i++) {
				UIControl control = grpTop.Families.c(i);
				control.setBackColor(cr);
			}
			grpTop.ResumeLayout();
		}
	}


    @Override
	public void OnShown() {
        if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True) {
			FrmDualDisplay.Start();
        }

        // With a one-character sale password, run offline item lookups over up to 100 items with promotions off
        if (Envi.Basic.Sale.getPassword().length() == 1) {
			XEnum.UseEnum bk = Envi.Basic.Sale.getPromotion();
			Envi.Basic.Sale.setPromotion(XEnum.UseEnum.False);
			ResultSet rs = DB.Query("select scan_code from am074tbl where norm_sale_uprc > 0 limit 100");
			for (int i = 0; i < rs.Data.Count(); i++) {
				Comm.Online = false;
				QueryItm(rs.Row(i).Get("scan_code"), "", null, 1.0);
			}
			Comm.Online = true;
			Envi.Basic.Sale.setPromotion(bk);
        }
    }

    public static boolean IsValidMember(String member_no) {
        // Empty numbers and the representative member number do not count as members.
        return member_no.length() > 0 && !member_no.equals(Envi.getRepMemberNo());
    }
    
    XDictionary GetMemberInfo(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd) {
    	// Reservation data from any earlier member is cleared before each lookup.
    	FrmSale.RsvScl.clear();

    	// A phone number, when given, selects the phone-based query.
    	ResultSet rs = Server.Query((phone == null || phone.length() == 0) ? "$매출업무/회원상세조회" : "$매출업무/회원전화번호상세조회", Hdr.member_no, member_no, Hdr.member_name, member_name, Hdr.phone, phone, Hdr.trsc_kind_cd, Cmf.GetXEnumString(trsc_kind_cd));
    	if (rs.ResultCode != Comm.CommStatusEnum.Success) {
			setStatusText(rs.ErrorMessage);
    		return null;
    	}
    	// Member keeps a copy of the first row. Returns null after showing the error when the
    	// query fails.
    	Member = Cmf.Clone(rs.Row(0));
    	return rs.Data;
    }

	XDictionary GetMember(final String member_no, final String member_name, final String phone, final XEnum.TrscKindCdEnum trsc_kind_cd) {
	
		XDictionary member = GetMemberInfo(member_no, member_name, phone, trsc_kind_cd);
		if (member == null) {
			return null;
		}
		// Status checks run only outside re-transactions and only for a single match.
		if (!getReTrn() && member.Count() == 1) {
			XDictionary data = member.Row(0);
			// sts and msg are parallel "|"-separated lists. The -1 limit keeps trailing empty
			// entries, so "1||" yields three slots and indexes stay aligned.
			String[] stss = data.Get("sts").split("[|]", -1);
			String[] msgs = data.Get("msg").split("[|]", -1);
			for (int k = 0; k < stss.length; k++) {
				final String sts = stss[k];
				final String msg = msgs[k];
				if (sts.length() == 0) {
				} else if (sts.length() > 1) {
					if (FrmMessage.IsYes("@" + msg)) {
						Server.Execute("$" + sts, Cmf.ToPost("", data));
					}

				} else if (sts.equals("3")) {
					if (FrmMessage.IsYes("@" + msg)) {
						ResultSet gifts = Server.Query("$매출업무/이용장려품조회.sql", "member_no", data.Get("member_no"));
						if (gifts.ResultCode == Comm.CommStatusEnum.Success && gifts.Data.Count() > 0) {
							int idx = -1;
							for (int i = 0; i < gifts.Data.Count(); i++) {
								XDictionary row = gifts.Data.Row(i);
								// Each gift is added with quantity 1, and the last one added is
								// selected.
								idx = Detl_2.Add(row);
								Detl_2.Cursor = idx;
								Detl_2.setQnt(1.0);
								lvDetl.Refresh(idx);
							}
							if (idx >= 0) {
								lvDetl.Select(idx);
							}
						}
					}

				} else if (sts.equals("4")) {
					if (FrmMessage.IsYes("@" + msg)) {
						data.Add(Hdr.cred_rcv_amt, Double.valueOf(data.Get("due_cred_rcv_amt", 0.0)));
					}

                } else {
					if (msg.length() > 0) {
						FrmMessage.Show("@" + msg);
					}
					// Statuses "0" and "2" reject the member after the message is shown.
					if (sts.equals("0")) {
						return null;

					} else if (sts.equals("2")) {
						return null;
					}
				}
			}
		}

		return member;
	}

	boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd) {
		return QueryMember(member_no, member_name, phone, trsc_kind_cd, false);
	}

}
