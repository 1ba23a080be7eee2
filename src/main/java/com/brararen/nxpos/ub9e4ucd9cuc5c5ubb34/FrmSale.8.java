package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

public class FrmSale extends UIForm {

	public static Hdr currentHdr = null;
	public static Setl currentSetl = null;

	public UITextBox txtInput = null;
	public UIListView lvSetl = null;

	public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

	// =============================================================================
	// 카드
	// =============================================================================

	public boolean Card(XDictionary setl)
	{
		// Cancel mode applies when this row is marked "1" or the current header is not a normal
		// (N0) transaction. In cancel mode the check against the amount still owed is skipped.
		final boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
		String trscDvCdNm = isForCancel ? "취소" : "";

		// This is a one-element array so the anonymous EnterProc can write back the truncated
		// amount, because captured locals must be effectively final.
		final double[] setl_amt = {setl.Get(Setl.setl_amt, 0d)};

		final String title = "카드결제" + trscDvCdNm;

		// A scan stores the code under "bcqr" and queues a click on the "bcqr" button. That click
		// reaches enterProc with cmd "bcqr" and runs the same validation and approval path as
		// enter.
		UIForm.ScannedHandler scannedHandler = new UIForm.ScannedHandler(){
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e){
				e.Handled = true;
				setl.Add("bcqr", e.Code);
				FrmPrompt frm = ((FrmPrompt)sender);
				frm.Jobs.add(new JobHandler() {
					@Override
					public void Run(UIForm f) {
						f.UIButton_Click(null, null, "bcqr");
					}
				});

			}
		};

		FrmPrompt.EnterProc enterProc = new FrmPrompt.EnterProc(){

			@Override
			public boolean Run(String cmd, FrmPrompt frm) {

				// BIN, SIGN and the receipt toggle only update the status or menu. Returning false
				// keeps the prompt open.
				if(cmd.equals("BIN")){
					String r = Envi.getVan().RequestBin();
					frm.setStatusText(r != null ? r : Param.LastMessage);
					return false;
				}
				else if(cmd.equals("SIGN")){
					String r = Envi.getVan().RequestSign((int)frm.grp.Get(Setl.setl_amt, 0d));
					frm.setStatusText(r != null ? r : Param.LastMessage);
					return false;
				}
				else if(cmd.indexOf("영수증") == 0){
					Envi.setReceiptOn(!Envi.getReceiptOn());
					// Row 3 is the fourth button in buttonJson, the receipt entry. Keep the two in
					// step.
					frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
					frm._mn.Refresh();
					return false;
				}
				else if(!Cmf.IsOneOf(new String[]{cmd, "bcqr", "enter", "수기등록", "삼성페이", "카카오페이"})){
					return false;
				}
				else{
					// 필수체크
					ArrayList<String> notnulls = new ArrayList<>();
					notnulls.add(Setl.setl_amt);

					if(cmd.equals("수기등록")) {
						notnulls.add(Setl.buco_cd);
					}
					if(cmd.equals("카카오페이")){
						notnulls.add(Setl.setl_no);
					}
					notnulls.add(Setl.itlm_mms_cnt);

					// This uses only the header's type, not the row's trsc_dv_cd flag.
					if(FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 || cmd.equals("수기등록")){
						notnulls.add(Setl.apv_no);
						notnulls.add(Setl.apv_dt);
					}

					// Manual entry fills the card company (first code row), the approval number if
					// blank, and today's date before validation, so those fields always pass.
					if(cmd.equals("수기등록")) {
						frm.grp.Set(Setl.buco_cd, Mst.CD.Row(Setl.buco_cd).Row(0).Get("alias"));

						if(frm.grp.Get(Setl.apv_no).length() == 0){
							frm.grp.Set(Setl.apv_no, "12345678");
						}
						frm.grp.Set(Setl.apv_dt, Cmf.Today());
					}

					for(String alias : notnulls) {
						int maxLength = frm.grp.GetMaxLength(alias);
						if(maxLength > 0) {
							if(frm.grp.Get(alias).length() != maxLength){
								frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) +  "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
						else if(frm.grp.Get(alias).length() == 0){
							frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
							frm.grp.Focus(alias);
							return false;
						}
					}



					// 결제금액
					setl_amt[0] = Cmf.Truncate(frm.grp.Get(Setl.setl_amt, 0d));
					if(setl_amt[0] == 0d){
						frm.setStatusText("결제금액을 입력해주세요");
						return false;
					}

					// For example, if 10000 is owed, 12000 is rejected. When nothing is owed (0),
					// the ceiling is skipped.
					if(!isForCancel && FrmSale.currentHdr.getRecvAmt() > 0 && ( setl_amt[0] > FrmSale.currentHdr.getRecvAmt() ) ) {
						frm.setStatusText("결제금액이 받을금액보다 큽니다.");
						return false;
					}

					if(cmd.equals("수기등록")){
						// Declining here leaves the prompt open without changing setl.
						if(!FrmMessage.IsYes("수기등록", "카드사 승인" + trscDvCdNm + "없이 등록하시겠습니까?\r\n\r\n주의 : 실제 승인" + trscDvCdNm + "작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.")){
							return false;
						}
					}

					setl.Add(Setl.setl_amt, setl_amt[0]);
					setl.Add(Setl.setl_no, frm.grp.Get(Setl.setl_no));
					setl.Add(Setl.buco_cd, frm.grp.Get(Setl.buco_cd));
					setl.Add(Setl.itlm_mms_cnt, frm.grp.Get(Setl.itlm_mms_cnt));
					setl.Add(Setl.apv_dt, frm.grp.Get(Setl.apv_dt));
					setl.Add(Setl.apv_no, frm.grp.Get(Setl.apv_no));
					setl.Add(Setl.apv_flag, "1");
					setl.Add(Setl.vanc_tid, Envi.Comm.Van.getTermid());

					// VAT is computed only after the final amount has been copied into setl.
					SetlVat(setl);

					// Manual entry succeeds without a VAN request. The other paths succeed only
					// when the request returns null, and a non-null result is shown as the error.
					if(cmd.equals("수기등록")){
						setl.Add(Setl.apv_shp_cd, "2");
					}
					else if(cmd.equals("카카오페이")){
						String r = Envi.getVan().RequestKakaoPay(setl);
						if(r != null) frm.setStatusText(r);
						return r == null;
					}
					else{
						String r = Envi.getVan().RequestCard(setl);
						if(r != null) frm.setStatusText(r);
						return r == null;
					}

					return true;
				}
			}
		};

		// Kiosk mode uses the customer-screen template and passes no extra buttons.
		String templateUrl = Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) ? "$고객화면/카드결제.jsn" : "$결제업무/카드결제.jsn";
		String buttonJson = Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) ? null : "["
				+ "{alias:'수기등록'},"
				+ "{alias:'" + (Envi.getVan().getId().equals("KOVAN") ? "" : "") +"'},"
				+ "{alias:''},"
				+ "{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}"
				+ "]";
		boolean result = FrmPrompt.Show(title, scannedHandler, enterProc, templateUrl, buttonJson, setl);

		// This makes sure setl keeps the truncated amount after a successful prompt.
		if(result && setl_amt[0] != setl.Get(Setl.setl_amt, 0d)) {
			setl.Add(Setl.setl_amt, setl_amt[0]);
		}

		return result;
	}



	// =====================================================================================
	// 카카오페이
	// =====================================================================================

	public boolean KakaoPay(){
		if(FrmSale.currentHdr.getRecvAmt() == 0d){
			setStatusText("받을 금액이 없습니다.");
			return false;
		}

		double amount = Cmf.ToDouble(txtInput.getText());
		if(amount == 0d) amount = FrmSale.currentHdr.getRecvAmt();

		if(amount > FrmSale.currentHdr.getRecvAmt()){
			setStatusText("결제금액이 받을금액보다 큽니다.");
			return false;
		}

		amount = Cmf.Truncate(amount);

		XDictionary setl = new XDictionary();
		setl.Add(Setl.setl_amt, amount);
		setl.Add(Setl.itlm_mms_cnt, 0);
		setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(FrmSale.currentHdr.getTrscDvCd()));
		setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N42));

		SetlVat(setl);

		if(!KakaoPay(setl))
			return false;
		else{
			int idx = currentSetl.Add(setl);
			currentSetl.Cursor = idx;
			lvSetl.Refresh(idx);
			lvSetl.Select(idx);
			EndTran();
			return true;
		}
	}

	public boolean KakaoPay(final XDictionary setl)
	{
		final boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
		String trscDvCdNm = isForCancel ? "취소" : "";

		final double[] setl_amt = {setl.Get(Setl.setl_amt, 0d)};

		final String title = "카카오페이결제" + trscDvCdNm;

		UIForm.ScannedHandler scannedHandler = new UIForm.ScannedHandler(){
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e){
				e.Handled = true;
				FrmPrompt frm = ((FrmPrompt)sender);
				// A scan fills the payment number and queues enter, so scanning submits at once.
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.Jobs.add(new JobHandler() {
					@Override
					public void Run(UIForm f) {
						f.UIButton_Click(null, "enter", "enter");
					}
				});

			}
		};

		boolean result = FrmPrompt.Show(title, scannedHandler, new FrmPrompt.EnterProc(){

			@Override
			public boolean Run(String cmd, FrmPrompt frm) {

				// On load, a cancel that already has a payment number submits automatically.
				// Otherwise the number is cleared so a fresh one must be entered. "loaded" then
				// falls through and returns false.
				if(cmd.equals("loaded")) {
					if (frm.grp.Get(Setl.setl_no).length() > 0 && isForCancel) {
						frm.Jobs.add(new JobHandler() {
							@Override
							public void Run(UIForm f) {
								f.UIButton_Click(null, "enter", "enter");
							}
						});
					} else {
						frm.grp.Set(Setl.setl_no, "");
					}
				}
				if(cmd.indexOf("영수증") == 0){
					Envi.setReceiptOn(!Envi.getReceiptOn());
					// Row 0 is the only button, the receipt entry.
					frm._mn.Data.Row(0).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
					frm._mn.Refresh();
					return false;
				}
				else if(!cmd.equals("enter")) return false;
				else{

					// 필수체크
					ArrayList<String> notnulls = new ArrayList<>();
					notnulls.add(Setl.setl_amt);

					// The payment number is not required when the VAN is KOVAN.
					if(Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) notnulls.add(Setl.setl_no);
					if(FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0){
						notnulls.add(Setl.apv_no);
						notnulls.add(Setl.apv_dt);
					}

					for(String alias : notnulls) {
						int maxLength = frm.grp.GetMaxLength(alias);
						if(maxLength > 0) {
							if(frm.grp.Get(alias).length() != maxLength){
								frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) +  "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
						else if(frm.grp.Get(alias).length() == 0){
							frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
							frm.grp.Focus(alias);
							return false;
						}
					}

					// 결제금액
					setl_amt[0] = Cmf.Truncate(frm.grp.Get(Setl.setl_amt, 0d));
					if(setl_amt[0] == 0d){
						frm.setStatusText("결제금액을 입력해주세요");
						return false;
					}

					if(!isForCancel && FrmSale.currentHdr.getRecvAmt() > 0 && ( setl_amt[0] > FrmSale.currentHdr.getRecvAmt() ) ) {
						frm.setStatusText("결제금액이 받을금액보다 큽니다.");
						return false;
					}

					setl.Add(Setl.setl_amt, setl_amt[0]);
					setl.Add(Setl.setl_no, frm.grp.Get(Setl.setl_no));
					setl.Add(Setl.apv_dt, frm.grp.Get(Setl.apv_dt));
					setl.Add(Setl.apv_no, frm.grp.Get(Setl.apv_no));
					setl.Add(Setl.apv_flag, "1");
					setl.Add(Setl.vanc_tid, Envi.Comm.Van.getTermid());

					SetlVat(setl);

					String r = Envi.getVan().RequestKakaoPay(setl);
					if(r != null) frm.setStatusText(r);
					return r == null;
				}
			}
		}, "$결제업무/카카오페이결제.jsn", "["
				+ "{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}"
				+ "]", setl);

		FocusInput();

		return result;
	}


}
