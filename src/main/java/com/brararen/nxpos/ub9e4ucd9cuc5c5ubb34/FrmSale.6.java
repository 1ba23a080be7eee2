package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.EvetDetl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

import java.util.ArrayList;

public class FrmSale extends UIForm {
	public static Hdr currentHdr = null;
	public static Detl currentDetl = null;
	public static Detl Detl4 = null;
	public static Setl currentSetl = null;
	public static EvetDetl currentEvetDetl = null;
	public static boolean IsHoldingDataSum = false;
	public static XDictionary Itm = new XDictionary();
	public static XDictionary ItmCp = new XDictionary();
	public static ArrayList<XDictionary> RsvScl = new ArrayList<>();
	public static boolean NeedToStartTran = false;
	static EvetItmProperty _evetItmProperty = null;
	public static double DcTotAmt = 0.0;
	public static boolean isDataSumming = false;
	public UIGroup grpSum = null;
	public UIListView lvDetl = null;
	public UIListView lvSetl = null;
	public UIListView lvDetl4 = null;
	public UIGroup grpMember = null;
	public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

	public static void DataSum(Object sender, Trn.DataChangedEventArgs e) {
		// Either flag skips the whole recalculation. isDataSumming stops a nested call while a sum
		// is running, and the finally block resets it so an exception cannot leave it stuck.
		if (IsHoldingDataSum) return;
		if (isDataSumming) return;

		try {
			isDataSumming = true;

			if (sender == currentDetl && e != null) {
				// 디테일에서 수정된 행의 금액 재계산
				currentDetl.Cursor = e.Index;
				// Unit sale price is the normal price less the per-unit item and scan discounts.
				currentDetl.setSaleUprc(currentDetl.getNormSaleUprc() - currentDetl.getItmDcAmt() - currentDetl.getScanDcAmt());
				// Item and scan discounts are per unit, so each is multiplied by quantity and
				// truncated separately; total, coupon and event discounts are already line
				// amounts.
				currentDetl.setDcAmt(
					Cmf.Truncate(currentDetl.getItmDcAmt() * currentDetl.getQnt())
						+ Cmf.Truncate(currentDetl.getScanDcAmt() * currentDetl.getQnt())
						+ currentDetl.getTotDcAmt()
						+ currentDetl.getCouponDcAmt()
						+ currentDetl.getEvetDcAmt00());

				currentDetl.setNormSaleAmt(Cmf.Truncate(currentDetl.getQnt() * currentDetl.getNormSaleUprc()));
				currentDetl.setSaleAmt(currentDetl.getNormSaleAmt() - currentDetl.getDcAmt());

				// Tax id "1" means the amount includes VAT: 11,000 / 1.1 = 10,000, and 10% of that
				// gives 1,000. Other tax ids get 0.
				currentDetl.setVat(
					currentDetl.getTaxId().equals("1")
						? Cmf.Round(Cmf.Round(currentDetl.getSaleAmt() / 1.1) * 0.1)
						: 0);

				// The row colour comes from the first positive discount in this order: events 01,
				// 02, 03, 05 to 08, then coupon, then any discount, else Etc1.
				currentDetl.Row(currentDetl.Cursor).Add("seq_bgcr",
					currentDetl.getEvetDcAmt01() > 0 ? "Text8" :
						currentDetl.getEvetDcAmt02() > 0 ? "Text9" :
							currentDetl.getEvetDcAmt03() > 0 ? "Text10" :
								currentDetl.getEvetDcAmt05() > 0 ? "Text11" :
									currentDetl.getEvetDcAmt06() > 0 ? "Text12" :
										currentDetl.getEvetDcAmt07() > 0 ? "Text13" :
											currentDetl.getEvetDcAmt08() > 0 ? "Text14" :
												currentDetl.getCouponDcAmt() > 0 ? "Point1" :
													currentDetl.getDcAmt() > 0 ? "Point2" : "Etc1");
			}

			// Header totals are rebuilt from all rows on every call, including calls with a null
			// event or another sender.
			currentHdr.setNormSaleAmt(currentDetl.Sum(Detl.norm_sale_amt));
			currentHdr.setSaleAmt(currentDetl.Sum(Detl.sale_amt));
			currentHdr.setVat(currentDetl.Sum(Detl.vat));
			// Change is the sale amount's last digit: 12,345 gives 5 and a payable 12,340. Java's
			// % keeps the sign, so -12,345 gives -5.
			currentHdr.setChng(currentHdr.getSaleAmt() % 10);
			currentHdr.setCtmnAmt(currentHdr.getSaleAmt() - currentHdr.getChng() + currentHdr.getCredRcvAmt() + currentHdr.getEtcRcvAmt());
			// Rows whose use_flag is missing count as "N", so their sale amount is taken off the
			// point base.
			currentHdr.setAccPointAmt(currentHdr.getCtmnAmt() - currentDetl.Sum(x -> (x.Get(Detl.use_flag, "N").equals("Y") ? 0 : 1) * x.Get(Detl.sale_amt, 0.0)));

			currentHdr.setDcTotAmt(currentDetl.Sum(Detl.dc_amt));
			currentHdr.setTotDcAmt(currentDetl.Sum(Detl.tot_dc_amt));

			currentHdr.setChmo(currentSetl.Sum(Setl.chmo));
			currentHdr.setSchgAcmlAmt(currentSetl.Sum(Setl.schg_acml_amt));
			currentHdr.setRcvdAmt(currentSetl.Sum(Setl.setl_amt));
			// Clamped at 0 so overpayment never shows a negative amount due.
			currentHdr.setRecvAmt(Math.max(0, currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt()));
		} catch (Exception ex) {
			LogWriter.Error(ex);
		} finally {
			isDataSumming = false;
		}
	}

	void StartTran() {
		// The kiosk runs the same reset inside the layout swap handler.
		if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
			SwapLayout(XEnum.KioskProcessEnum.Start, new JobHandler() {
				@Override public void Run(UIForm frm) {
					SuspendLayout();
					lvDetl.Clear(false);
					lvDetl4.Clear(false);
					lvSetl.Clear(false);
					ClearTrn();
					grpMember.Refresh(false);
					grpSum.Refresh(false);
					RefreshTitle();
					ResumeLayout();
					// Called after ResumeLayout with null args, so only header totals are
					// recomputed.
					FrmSale_DataChanged(lvDetl, null);
					FocusInput();
				}
			});
		} else {
			SuspendLayout();
			lvDetl.Clear(false);
			lvDetl4.Clear(false);
			lvSetl.Clear(false);
			ClearTrn();
			grpMember.Refresh(false);
			grpSum.Refresh(false);
			RefreshTitle();
			ResumeLayout();
			FrmSale_DataChanged(lvDetl, null);
			FocusInput();
		}
	}

	void EndTran() {
		EndTran(false);
	}

	void EndTran(boolean isAutoRefund) {
		// Only N10, N96, N41 and N42 are saved while an amount is still due; every other kind
		// returns here.
		if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N10
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N96
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N41
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N42
			&& currentHdr.getRecvAmt() > 0) { return; }

		// Detl4 rows are merged before indexing, so they get sequence numbers and count toward
		// itm_cnt.
		for (var i = 0; i < Detl4.Count(); i++) {
			currentDetl.Add(Detl4.Row(i));
		}

		currentDetl.Indexize(Detl.seq_no);
		currentSetl.Indexize(Setl.seq_no);
		currentEvetDetl.Indexize(EvetDetl.seq_no);

		currentHdr.setVersion(MainActivity.getVersion());
		currentHdr.setTrscDt(Envi.getTrscDt());
		// The sequence number is per header type. It is advanced only after a successful save and
		// print, so a failed save reuses it.
		currentHdr.setTrscSeqNo(Envi.TrscSeqNo[(int) currentHdr.getType()]);
		currentHdr.setPosNo(Envi.getPosNo());
		currentHdr.setEmpNo(Envi.getEmpNo());
		currentHdr.setEmpName(Envi.getEmpName());
		currentHdr.setActlTrscDt(Cmf.getTime("yyyyMMdd"));
		currentHdr.setActlTrscTm(Cmf.getTime("HHmmss"));
		currentHdr.setItmCnt(currentDetl.Count());

		currentDetl.Cursor = -1;
		currentDetl.setType(currentHdr.getType());
		currentDetl.setTrscDt(currentHdr.getTrscDt());
		currentDetl.setStrCode(currentHdr.getStrCode());
		currentDetl.setPosNo(currentHdr.getPosNo());
		currentDetl.setTrscSeqNo(currentHdr.getTrscSeqNo());
		currentDetl.setTrscDvCd(currentHdr.getTrscDvCd());
		currentDetl.setEmpNo(currentHdr.getEmpNo());

		currentSetl.Cursor = -1;
		currentSetl.setType(currentHdr.getType());
		currentSetl.setTrscDt(currentHdr.getTrscDt());
		currentSetl.setStrCode(currentHdr.getStrCode());
		currentSetl.setPosNo(currentHdr.getPosNo());
		currentSetl.setTrscSeqNo(currentHdr.getTrscSeqNo());
		currentSetl.setTrscDvCd(currentHdr.getTrscDvCd());
		currentSetl.setEmpNo(currentHdr.getEmpNo());

		currentEvetDetl.Cursor = -1;
		currentEvetDetl.setType(currentHdr.getType());
		currentEvetDetl.setTrscDt(currentHdr.getTrscDt());
		currentEvetDetl.setStrCode(currentHdr.getStrCode());
		currentEvetDetl.setPosNo(currentHdr.getPosNo());
		currentEvetDetl.setTrscSeqNo(currentHdr.getTrscSeqNo());

		// 판매건 - 정상거래만 TAX값 업데이트
		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N39) {
			Tax();
		}

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N39) {
			AccPoint();
		}

		// On failure the failed query goes to Jrn/catastrophe.sql and the form is cancelled, with
		// no receipt, drawer or sequence increment.
		if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl, currentEvetDetl)) {
			Cmf.WriteAllText(Device.RootPath + "/Jrn/catastrophe.sql", DB.LastFailedQuery);
			FrmMessage.Error("매출 저장시 오류가 발생하였습니다.\n\n로컬DB 점검 및 복구가 필요합니다.\n\n관리자에게 문의하여주세요.\n\n복구완료시까지 판매를 종료합니다.\n\n- " + Param.LastMessage);
			setDialogResult(DialogResult.Cancel);
			return;
		}

		if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)) {
			if (FrmMessage.IsYes("결제가 완료되었습니다.\n\n영수증을 출력하시겠습니까?", 10)) {
				PrintReceipt(currentHdr, false);
			}
		}
		else {
			PrintReceipt(currentHdr, !(Envi.getReceiptOn() || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43) || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10);
		}

		try {
			// Net amount paid in N01 and N93 settlements, less change and surcharge accrual. The
			// drawer opens only when it is nonzero, and errors are ignored so the sale still
			// finishes.
			var amt = currentSetl.Sum(x -> (x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0)) * ((x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93))) ? 1 : 0));

			if (amt != 0 && !Cmf.IsOneOf(currentHdr.getTrscKindCd(), XEnum.TrscKindCdEnum.N43, XEnum.TrscKindCdEnum.N44, XEnum.TrscKindCdEnum.N45)) {
				Printer.OpenCashDrawer();
			}
		} catch (Exception ex) { }

		Envi.TrscSeqNo[(int) currentHdr.getType()]++;

		setStatusText(currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10 ? "보류등록 완료되었습니다." :
			currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 ? (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "결제가 완료되었습니다." : "반품등록 완료되었습니다.") : Cmf.GetXEnumName(currentHdr.getTrscKindCd()) + (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "" : "취소") + " 완료되었습니다.");

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00) {

			Device.Speech("이용해 주셔서 감사합니다.");
		}

		// The flag is cleared first so the delivery step runs once; when it returns true, the rest
		// of the wrap-up is skipped.
		if (Envi.getDeliveryOn()) {
			Envi.setDeliveryOn(false);
			if (MakeDeliveryTrn(null)) { return; }
		}

		if (isAutoRefund && currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && FrmMessage.IsYes("반품후 재등록", "재등록 하시겠습니까?")) {
			setStatusText("");

			Itm.Clear();
			ItmCp.Clear();
			currentSetl.Clear();
			lvSetl.Clear();

			// The received credit amount is kept because copying the member row into the header
			// can overwrite it.
			var points = currentHdr.getCredRcvAmt();

			var member = GetMember(currentHdr.getMemberNo(), "", "", currentHdr.getTrscKindCd());
			if (member != null && member.Count() == 1) currentHdr.Set(member.Row(0));

			currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N0);

			currentHdr.setCashApvStCd("");
			currentHdr.setCashVouSetlNo("");

			currentHdr.setCredRcvAmt(points);
			grpMember.Refresh();
			grpSum.Refresh();
			return;
		} else if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {

		}

		var bakRecvdAmtMinusChmo = currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd + "_bak").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) ? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0) : 0);
		var giftCertChmo = currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00
			? currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0
				? currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd).equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? x.Get(Setl.chmo, 0.0) + x.Get(Setl.schg_acml_amt, 0.0) : 0)
				: currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd + "_bak").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0) : 0)
			: 0;
		var tenThsndWon = Cmf.Truncate(giftCertChmo / 10000) * 10000;

		var memberNo = currentHdr.getMemberNo();

		// After a sale, Hold keeps the screen and HalfClear empties only the lists; both defer the
		// reset through NeedToStartTran. Any other case starts a new transaction now.
		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && Envi.Basic.Sale.getAfterTranDisplayOpt() == XEnum.DisplayOptEnum.Hold) {
			NeedToStartTran = true;
		}
		else if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && Envi.Basic.Sale.getAfterTranDisplayOpt() == XEnum.DisplayOptEnum.HalfClear) {
			NeedToStartTran = true;
			lvDetl.Clear(false);
			lvDetl4.Clear(false);
			lvSetl.Clear(false);
		}
		else {
			StartTran();
		}
	}

	void Clear() {
		ClearTrn();
		// Set after ClearTrn, which resets this flag to false.
		NeedToStartTran = true;
		FocusInput();
	}

	public static void ClearTrn() {
		DcTotAmt = 0;
		Envi.getPinPad().Clear(true);
		Envi.setDeliveryOn(false);
		currentHdr.Clear();
		currentDetl.Clear();
		Detl4.Clear();
		currentSetl.Clear();
		currentEvetDetl.Clear();
		Itm.Clear();
		ItmCp.Clear();
		RsvScl.clear();

		ClearScale();

		NeedToStartTran = false;

		if (_evetItmProperty != null) _evetItmProperty.Clear();
	}
}
