package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FrmSale extends UIForm {

	public static Hdr currentHdr = null;
	public static Setl currentSetl = null;
	public UITextBox txtInput = null;
	public UIListView lvSetl = null;

	/**
	 * With a dictionary argument this cancels an existing gift certificate ("NON" flag) and
	 * returns without prompting; with no argument it prompts for, approves and records a new one.
	 */
	public boolean GiftCert(Object... setls) {
		final XDictionary setl = setls.length > 0 ? (XDictionary) setls[0] : new XDictionary();
		if (setls.length > 0 && setls[0] instanceof XDictionary) {
			ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, setl.Get(Setl.setl_no),
				"flag", "NON");
			if(rs.ResultCode == Comm.CommStatusEnum.Success) {
				return true;
			} else {
				setStatusText("상품권결제취소 오류 - " + rs.ErrorMessage);
				return false;
			}
		}
		
		if(currentHdr.getRecvAmt() == 0) {
			setStatusText("받을 금액이 없습니다.");
			return false;
		}

		// Net gift certificate amount already on this sale: amount minus change minus
		// surcharge/accrual, N93 rows only.
		final double gift_rcvd = currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Setl.setl_kind_cd).equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93))
					? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0)
					: 0.0;
			}
		});

		// One-element arrays let the anonymous handlers below write these values back.
		final double[] amount = { 0.0 };
		final String[] setl_no = { ParseGiftCert(txtInput.getText(), amount) };
		setl.Add(Hdr.member_no, currentHdr.getMemberNo());
		setl.Add(Hdr.member_name, currentHdr.getMemberName());
		setl.Add(Setl.str_code, Envi.getStrCode());
		setl.Add(Setl.pos_no, Envi.getPosNo());
		setl.Add(Setl.trsc_dt, Envi.getTrscDt());
		setl.Add(Setl.trsc_seq_no, Envi.TrscSeqNo[(int)currentHdr.getType()]);
		setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
		setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93));
		setl.Add(Setl.setl_amt, amount[0]);
		// Change is what this certificate overpays, floored at 0. Example: received 30000,
		// certificate 50000, customer amount 70000 gives 10000.
		setl.Add(Setl.chmo, Math.max(currentHdr.getRcvdAmt() + setl.Get(Setl.setl_amt, 0.0) - currentHdr.getCtmnAmt(), 0.0));
		SetlVat(setl);
		setl.Add(Setl.setl_no, setl_no[0]);
		if(!FrmPrompt.Show("상품권결제", new UIForm.ScannedHandler() {
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.UIButton_Click(null, "enter", "enter");
			}
		}, new FrmPrompt.EnterProc() { public boolean Run(String cmd, FrmPrompt frm) {
			// Only "enter" and "loaded" go on to validation; any other command keeps the prompt
			// open.
			if (cmd.equals("enter") || cmd.equals("loaded")) { } else return false;
			setl_no[0] = frm.grp.Get(Setl.setl_no);
			// The length is checked before parsing, so a short or long scan is rejected without a
			// lookup.
			if (setl_no[0].length() != Envi.Basic.Sale.getGiftCertLength()) {
				frm.setStatusText("상품권번호 " + Envi.Basic.Sale.getGiftCertLength() + "자리를 입력해주세요");
				return false;
			}

			amount[0] = 0.0;
			double minimum = 0.0;
			double rate = 0.0;
			setl_no[0] = ParseGiftCert(setl_no[0], amount);
			if (setl_no[0].length() == 0) {
				frm.setStatusText("유효하지않은 상품권 번호입니다.");
				return false;
			} else if (currentSetl.Sum(new XDictionary.DataHandler() {
				@Override
				public double Run(XDictionary x) {
					return x.Get(Setl.setl_no).equals(setl_no[0]) ? 1.0 : 0.0;
				}
			}) > 0.0) {
				frm.setStatusText("이미 적용된 상품권입니다.");
				return false;
			}

			// Sorts the shared range keys numerically in place, so the loop below picks the
			// smallest threshold at or above the total.
			Collections.sort(Mst.CD.Row("gift_cert_range").keys, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return Cmf.ToInt(a) - Cmf.ToInt(b);
				}
			});
			XDictionary range = Mst.CD.Row("gift_cert_range");
			for (int i = 0; i < range.Count(); i ++) {
				final String amt = range.KeyByIndex(i);
				if (gift_rcvd + amount[0] <= Cmf.ToDouble(amt)) {
					rate = range.Row(amt).Get("remarks1", 0.0);
					// Example: total 50000 with rate 60 gives a minimum of 30000. If no threshold
					// is large enough, minimum stays 0 and the check passes.
					minimum = (gift_rcvd + amount[0]) * rate / 100;
					break;
				}
			}
			
			// The amount still due plus certificates already used must reach the minimum spend for
			// the combined face value.
			if (currentHdr.getRecvAmt() + gift_rcvd < minimum) {
				frm.setStatusText(Cmf.ToAmount(amount[0] + gift_rcvd) + "원 상품권의 최소사용금액은 " + Cmf.ToAmount(minimum) + "원(액면가의 " + rate + "%) 입니다. (유효사용금액 : " + Cmf.ToAmount(currentHdr.getRecvAmt() + gift_rcvd) + "원)");
				return false;
			}
			
			// Server approval runs only after every local check passes. A failure leaves the
			// prompt open with the server message.
			ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, setl_no[0],
				"flag", "APV");
			if(rs.ResultCode != Comm.CommStatusEnum.Success) {
				frm.setStatusText(rs.ErrorMessage);
				return false;
			}

			// The prompt may have changed the number, so the amount, change and VAT are set again
			// from the approved values.
			setl.Add(Setl.setl_no, setl_no[0]);
			setl.Add(Setl.setl_amt, amount[0]);
			setl.Add(Setl.chmo, Math.max(currentHdr.getRcvdAmt() + setl.Get(Setl.setl_amt, 0.0) - currentHdr.getCtmnAmt(), 0.0));
			SetlVat(setl);

			return true;
		} }, "$결제업무/상품권결제.jsn", null, setl)) return false;
		// Only new certificates are added to the list and close the transaction.
		if(setls.length == 0) {
			int idx = currentSetl.Add(setl);
			lvSetl.Refresh(idx);
			lvSetl.Select(idx);
			EndTran();
		}
		return true;
	}

	boolean Tax() {
		// For a non-N0 transaction, an approved cash receipt is cancelled through the VAN first.
		// Null means success. "Ignore" marks it as not approved.
		if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
			if (!currentHdr.getCashApvStCd().equals("Y")) return true;
			if (currentHdr.getTrNo().length() > 0) {
				while (true) {
					FrmLoading.Show("현금영수증취소", "현금영수증취소 중입니다.");
					final String result = Envi.getVan().RequestTax(currentHdr);
					if (result == null) return true;
					else {
						if (FrmMessage.IsYes("현금영수증승인취소오류", "현금영수증승인취소중 오류가 발생하였습니다.\n\n" + result, "재시도", "무시")) continue;
						else break;
					}
				}
				currentHdr.setCashApvStCd("N");
				return true;
			}
		}

		// These transaction kinds never issue a cash receipt.
		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N41
				|| currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N42 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43
				|| currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N45) {
			return true;
		}

		// An N0 sale that already has an approved receipt needs none, except kind N44.
		if (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 && currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N44 && currentHdr.getCashApvStCd().equals("Y")) {
			return true;
		}

		// Only cash (N01) and gift certificate (N93) rows count toward the receipt, floored at 0.
		currentHdr.setCashVouApvAmt(Math.max(currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return (x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0))
					* (x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? 1 : 0);
			}
		}), 0.0));
		if (currentHdr.getCashVouApvAmt() == 0) return true;
		
		currentHdr.setCashVouAdtx(currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Setl.vat, 0.0)
					* (x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? 1 : 0);
			}
		}));
		
		return FrmPrompt.Show("현금영수증발급" + (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "취소" : ""), Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True ? "자진발급" : "미발급", new UIForm.ScannedHandler() {
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Hdr.cash_vou_setl_no, e.Code);
			}
		}, new FrmPrompt.EnterProc() { @Override public boolean Run(String cmd, FrmPrompt frm) {
			// Toggles receipt printing. Row 3 is the fourth menu entry built below.
			if (cmd.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			boolean autotax = false;

			// With automatic issue on for N0, escape, or enter with no number, fills the fixed
			// number. Escape also marks the request as automatic.
			if (cmd.equals("escape") && Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True && currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0) {
				frm.grp.Set(Hdr.cash_vou_setl_no, "0100001234");
				autotax = true;
			} else if (cmd.equals("enter") && Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True && currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 && frm.grp.Get(Hdr.cash_vou_setl_no).length() == 0) {
				frm.grp.Set(Hdr.cash_vou_setl_no, "0100001234");
			} else if (cmd.equals("enter") == false) return false;
			
			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(Hdr.cash_vou_apv_amt);
			notnulls.add(Hdr.cash_vou_dv_cd);
			// A cancellation also needs the original approval date and number.
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(Hdr.cash_vou_apv_dt);
				notnulls.add(Hdr.cash_vou_apv_no);
			}
			for (String alias : notnulls) {
				if (frm.grp.Get(alias).length() == 0) {
					frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
					frm.grp.Focus(alias);
					return false;
				}
			}
			currentHdr.setCashVouDvCd((XEnum.CashVouDvCdEnum)frm.grp.GetValue(Hdr.cash_vou_dv_cd));
			currentHdr.setCashVouSetlNo(frm.grp.Get(Hdr.cash_vou_setl_no));
			currentHdr.setCashVouInputCd(frm.grp.Get(Hdr.cash_vou_input_cd));
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				currentHdr.setCashVouApvDt(frm.grp.Get(Hdr.cash_vou_apv_dt));
				currentHdr.setCashVouApvNo(frm.grp.Get(Hdr.cash_vou_apv_no));
			}
			String result = Envi.getVan().RequestTax(currentHdr);
			if (result != null) frm.setStatusText(result);
			// An automatic request returns true even on failure. On success it sets the dialog
			// result to OK.
			if (autotax) {
				if (result != null) return true;
				else frm.setDialogResult(DialogResult.OK);
			}
			return result == null ? true : false;
		} }, "$결제업무/현금영수증승인.jsn", "[{alias:'#pin',name:'핀패드'},{alias:''},{alias:''},{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}]", "{cash_vou_apv_amt:" + currentHdr.getCashVouApvAmt() + ", cash_vou_setl_no:'" + currentHdr.getCashVouSetlNo() + "', cash_vou_dv_cd:'" + Cmf.GetXEnumString(currentHdr.getCashVouDvCd()) + "', cash_vou_input_cd:'N'}");
	}
}
