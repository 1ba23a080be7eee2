package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

public class FrmSale extends UIForm {
	public static Hdr currentHdr = null;
	public static Setl currentSetl = null;

	public UITextBox txtInput = null;

	public UIListView lvSetl = null;
	public UIGroup grpMember = null;

	public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

public boolean ZeroPay() {
	if (currentHdr.getRecvAmt() == 0D) {
		setStatusText("받을 금액이 없습니다.");
		return false;
	}
	double setl_amt = Cmf.ToDouble(txtInput.getText());
	// Empty or zero input means paying the whole amount still due.
	if (setl_amt == 0D) setl_amt = currentHdr.getRecvAmt();
	if (setl_amt > currentHdr.getRecvAmt()) {
		setStatusText("결제금액이 받을금액보다 큽니다.");
		return false;
	}
	// Truncation happens after the cap check, so the stored amount never exceeds the amount due.
	setl_amt = Cmf.Truncate(setl_amt);
	// 결제자료
	XDictionary setl = new XDictionary();
	setl.Add(Setl.setl_amt, setl_amt);
	setl.Add(Setl.itlm_mms_cnt, 0);
	setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
	setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N40));

	// 부가가치세 정보입력
	SetlVat(setl);

	// The payment row is added and the transaction ended only when the prompt reports success. A
	// failed or cancelled prompt leaves the list unchanged.
	if (!ZeroPay(setl)) return false;
	int idx = currentSetl.Add(setl);		currentSetl.Cursor = idx;
	lvSetl.Refresh(idx);		lvSetl.Select(idx);
	EndTran();
	return true;
}
public boolean ZeroPay(XDictionary setl) {
	// A cancel is either a cancel code of "1" on the payment or any header transaction code other
	// than N0. A cancel skips the cap against the amount due.
	boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
	String trscDvCdNm = isForCancel?"취소":"";
	// Held in a one-element array so the prompt handlers can write the accepted amount back to
	// this method.
	final double[] setl_amt = new double[] { setl.Get(Setl.setl_amt, 0D) };
	boolean ret = FrmPrompt.Show("제로페이결제"+trscDvCdNm, new UIForm.ScannedHandler() {
		@Override
		public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
			e.Handled = true;
			final FrmPrompt frm  = (FrmPrompt)sender;
			frm.grp.Set(currentSetl.setl_no, e.Code);
			// The scan is queued as an "enter" click, so scanned input goes through the same
			// validation as pressing enter.
			frm.Jobs.add(new UIForm.JobHandler(){
				public void Run(UIForm sender) {
					sender.UIButton_Click(null, "enter", "enter");
				}
			});
		}
	}, new FrmPrompt.EnterProc() {
		public boolean Run(String action, final FrmPrompt frm) {
			if (action.equals("loaded")) {
				frm.grp.Set(currentSetl.setl_no, "");
			}
			if (action.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				// The label is written to menu row 0, so that row must hold the receipt toggle in
				// this layout.
				frm._mn.Data.Row(0).Add("name", Envi.getReceiptOn()?"영수증ON":"영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			if (!action.equals("enter")) return false;

			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(currentSetl.setl_amt);
			// KOVAN does not require the payment number. Other VANs need it filled, normally by
			// the scan.
			if (Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) notnulls.add(currentSetl.setl_no);
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(currentSetl.apv_no);
				notnulls.add(currentSetl.apv_dt);
			}

			for (String s : notnulls) {
				int l = frm.grp.GetMaxLength(s);
				// A field with a maximum length must be filled to exactly that length. A field
				// without one only has to be non-empty.
				if (l > 0 && frm.grp.Get(s).length() != l) {
					frm.setStatusText(frm.grp.GetName(s)+" "+frm.grp.GetMaxLength(s)+"자리를 입력해주세요"); frm.grp.Focus(s); return false;
				} else if (frm.grp.Get(s).length() == 0) {
					frm.setStatusText(frm.grp.GetName(s)+"을(를) 입력해주세요"); frm.grp.Focus(s); return false;
				}
			}
			setl_amt[0] = Cmf.Truncate(frm.grp.Get(currentSetl.setl_amt, 0D));
			if (setl_amt[0] == 0D) { frm.setStatusText("결제금액을 입력해주세요"); return false;	}
			// The cap applies only to a sale with an amount still due. A due amount of 0 allows
			// any amount.
			if (isForCancel == false && currentHdr.getRecvAmt() > 0D && setl_amt[0] > currentHdr.getRecvAmt()) { frm.setStatusText("결제금액이 받을금액보다 큽니다."); return false; }
			if (frm.grp.Get(currentSetl.setl_no).length() > 0) { setl.Add("bcqr", frm.grp.Get(currentSetl.setl_no)); }
			setl.Add(currentSetl.setl_amt, setl_amt[0]);
			setl.Add(currentSetl.setl_no, frm.grp.Get(currentSetl.setl_no));
			setl.Add(currentSetl.apv_dt, frm.grp.Get(currentSetl.apv_dt));
			setl.Add(currentSetl.apv_no, frm.grp.Get(currentSetl.apv_no));
			setl.Add(currentSetl.apv_flag, "1");
			setl.Add(currentSetl.vanc_tid, Envi.Comm.Van.getTermid());

			// 부가가치세 정보입력
			FrmSale.this.SetlVat(setl);

			String err = Envi.getVan().RequestCard(setl);
			if (err != null) frm.setStatusText(err);
			return err==null;
		}
	}, Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)?"$고객화면/제로페이결제.jsn":"$결제업무/제로페이결제.jsn", Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)?null:"[{alias:'"+(Envi.getReceiptOn()?"영수증ON":"영수증OFF")+"'}]", setl);

	return ret;
}

public boolean NaverPay() {
	if (currentHdr.getRecvAmt() == 0D) {
		setStatusText("받을 금액이 없습니다.");
		return false;
	}
	double setl_amt = Cmf.ToDouble(txtInput.getText());
	if (setl_amt == 0D) setl_amt = currentHdr.getRecvAmt();
	if (setl_amt > currentHdr.getRecvAmt()) {
		setStatusText("결제금액이 받을금액보다 큽니다.");
		return false;
	}
	setl_amt = Cmf.Truncate(setl_amt);
	// 결제자료
	XDictionary setl = new XDictionary();
	setl.Add(Setl.setl_amt, setl_amt);
	setl.Add(Setl.itlm_mms_cnt, 0);
	setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
	setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N41));

	// 부가가치세 정보입력
	SetlVat(setl);

	if (!NaverPay(setl)) return false;
	int idx = currentSetl.Add(setl);		currentSetl.Cursor = idx;
	lvSetl.Refresh(idx);		lvSetl.Select(idx);
	EndTran();
	return true;
}
public boolean NaverPay(XDictionary setl) {
	boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
	String trscDvCdNm = isForCancel?"취소":"";
	// Held in a one-element array so the handlers can pass the accepted amount back for the check
	// after the prompt closes.
	final double[] setl_amt = new double[] { setl.Get(Setl.setl_amt, 0D) };
	boolean ret = FrmPrompt.Show("네이버페이결제"+trscDvCdNm, new UIForm.ScannedHandler() {
		@Override
		public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
			e.Handled = true;
			// The scanned code goes straight into the payment data, and the queued "bcqr" click
			// runs the validation path.
			setl.Add("bcqr", e.Code);
			FrmPrompt frm  = (FrmPrompt)sender;
			frm.Jobs.add(new UIForm.JobHandler(){
				public void Run(UIForm sender) {
					sender.UIButton_Click(null, null, "bcqr");
				}
			});
		}
	}, new FrmPrompt.EnterProc() {
		public boolean Run(String action, final FrmPrompt frm) {
			if (action.equals("loaded")) {
				frm.setStatusText("QR코드를 스캔해주세요.");
			}
			if (action.equals("BIN")) {
				String err = Envi.getVan().RequestBin();
				frm.setStatusText(err!=null?err:Param.LastMessage);
				return false;
			}
			if (action.equals("SIGN")) {
				// The amount is cast to int for the signature request, dropping any fraction.
				String err = Envi.getVan().RequestSign((int)frm.grp.Get(currentSetl.setl_amt, 0D));
				frm.setStatusText(err!=null?err:Param.LastMessage);
				return false;
			}
			if (action.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				// This layout keeps the receipt toggle in menu row 3.
				frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn()?"영수증ON":"영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			// Except on KOVAN, pressing enter is refused, so the payment can start only from a QR
			// scan.
			if (action.equals("enter") && Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) {
				frm.setStatusText("QR코드를 스캔해주세요.");
				return false;
			}
			if (!Cmf.IsOneOf(new String[]{action, "bcqr", "enter"})) return false;

			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(currentSetl.setl_amt);
			notnulls.add(currentSetl.itlm_mms_cnt);
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(currentSetl.apv_no);
				notnulls.add(currentSetl.apv_dt);
			}

			for (String s : notnulls) {
				int l = frm.grp.GetMaxLength(s);
				if (l > 0 && frm.grp.Get(s).length() != l) {
					frm.setStatusText(frm.grp.GetName(s)+" "+frm.grp.GetMaxLength(s)+"자리를 입력해주세요"); frm.grp.Focus(s); return false;
				} else if (frm.grp.Get(s).length() == 0) {
					frm.setStatusText(frm.grp.GetName(s)+"을(를) 입력해주세요"); frm.grp.Focus(s); return false;
				}
			}
			setl_amt[0] = Cmf.Truncate(frm.grp.Get(currentSetl.setl_amt, 0D));
			if (setl_amt[0] == 0D) { frm.setStatusText("결제금액을 입력해주세요"); return false;	}
			if (isForCancel == false && currentHdr.getRecvAmt() > 0D && setl_amt[0] > currentHdr.getRecvAmt()) { frm.setStatusText("결제금액이 받을금액보다 큽니다."); return false; }
			setl.Add(currentSetl.setl_amt, setl_amt[0]);
			setl.Add(currentSetl.setl_no, frm.grp.Get(currentSetl.setl_no));
			setl.Add(currentSetl.buco_cd, frm.grp.Get(currentSetl.buco_cd));
			setl.Add(currentSetl.itlm_mms_cnt, frm.grp.Get(currentSetl.itlm_mms_cnt));
			setl.Add(currentSetl.apv_dt, frm.grp.Get(currentSetl.apv_dt));
			setl.Add(currentSetl.apv_no, frm.grp.Get(currentSetl.apv_no));
			setl.Add(currentSetl.apv_flag, "1");
			setl.Add(currentSetl.vanc_tid, Envi.Comm.Van.getTermid());

			// 부가가치세 정보입력
			FrmSale.this.SetlVat(setl);

			String err = Envi.getVan().RequestCard(setl);
			if (err != null) frm.setStatusText(err);
			return err==null;
		}
	}, "$결제업무/네이버페이결제.jsn", null, setl);

	// After a successful request, the prompt's truncated amount overwrites the stored amount if
	// the two differ.
	if (ret && setl_amt[0] != setl.Get(currentSetl.setl_amt, 0D)) setl.Add(currentSetl.setl_amt, setl_amt[0]);

	FocusInput();

	return ret;
}

public void MakePointSetl(double amt) {
	double pay = Cmf.Truncate(amt);
	int idx = currentSetl.Add(new XDictionary());
	currentSetl.Cursor = idx;
	currentSetl.setSetlKindCd(XEnum.SetlKindCdEnum.N18);
	currentSetl.setSetlAmt(pay);
	// Change is received minus due, floored at zero. For example, 10000 received against 12000 due
	// gives 0, not -2000.
	currentSetl.setChmo(Math.max(currentHdr.getRcvdAmt() - currentHdr.getCtmnAmt(), 0D));

	// 부가가치세 정보입력
	SetlVat(currentSetl.Row(idx));

	lvSetl.Refresh(idx); lvSetl.Select(idx);
	// Remaining points drop by the truncated amount, the same value stored as the payment amount.
	currentHdr.setRemainPoint(currentHdr.getRemainPoint() - pay);
	grpMember.Refresh(false);
}
}
