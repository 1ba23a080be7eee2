package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.event.XEnum.SetlKindCdEnum;

public class FrmSale extends UIForm {

    public static Hdr currentHdr = null;
    public static Setl currentSetl = null;
    public static boolean IsHoldingDataSum = false;

    /**
     * Refunds are refused outright on a POS where the refund option is off. Otherwise the original
     * sale is chosen in the transaction list, and each payment that needs an outside cancellation
     * goes through a retry loop before EndTran saves the refund.
     */
    public void Refund() {
        if (Envi.Basic.Sale.getUseRefund() != XEnum.UseEnum.True) {
            setStatusText("반품기능이 제한된 POS입니다.");
            return;
        }
        // A header whose division code is not N0 skips the lookup and goes straight to StartTran.
        if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
            StartTran();
        } else if (FrmTrscList.Show("반품등록", new FrmTrscList.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmTrscList frm) {

                // On first load the kind filter is preset to "refundable", and the case then falls
                // through to the same query as the search and enter commands.
                if (cmd.equals("loaded")) {
                    frm.grp.Families.getControl(Hdr.trsc_kind_cd).setCD("refundable");
                }
                switch (cmd) {
                    case "조회":
                    case "enter":
                    case "loaded":
                        frm.Query();
                        break;
                    case "수동반품":
                        if (Envi.Basic.Sale.getUseRgdRsn() == XEnum.UseEnum.True) {
                            String rmrk = Mst.PromptCD(frm, "rgd_rsn_cd", "반품사유를 입력해주세요.");
                            // A null reason aborts the manual refund before the header is changed.
                            if (rmrk == null) return false;
                            currentHdr.setRgdRsnCd(rmrk);
                        }
                        // A manual refund loads no original sale. It only turns the header into a
                        // refund (N1) and zeroes accrued points.
                        currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
                        currentHdr.setAccPoint(0);
                        currentHdr.setAccPointYn(XEnum.YNEnum.N);
                        RefreshTitle();
                        return true;
                    case "반품":
                        if (frm.lv.SelectedIndex < 0) {
                            frm.setStatusText("반품할 거래내역을 먼저 선택해주세요.");
                            return false;
                        } else if (frm.lv.getSelectedData().Get("ret_flag").length() > 0) {
                            frm.setStatusText("이미 반품완료된 거래내역입니다.");
                            return false;
                        } else {
                            String trsc_kind_cd = frm.lv.getSelectedData().Get("trsc_kind_cd");
                            if (!Mst.CD.Row("refundable").ContainsKey(trsc_kind_cd)) {
                                frm.setStatusText("반품이 불가능한 거래내역입니다.");
                                return false;
                            }
                            // remarks1 is the allowed number of days for this kind; 0 or missing
                            // means no limit.
                            double termInDays = Mst.CD.Row("refundable").Row(trsc_kind_cd).Get("remarks1", 0d);   //반품가능일수계산
                            int daysAgo = Cmf.DaysBetween(frm.lv.getSelectedData().Get("trsc_dt"), Envi.getTrscDt());
                            // The increment counts the sale day itself. With remarks1 = 1, only a
                            // 0-day difference passes (1 > 1 is false). With 7, a difference of up
                            // to 6 days passes.
                            daysAgo++;
                            if (termInDays > 0 && daysAgo > termInDays) {
                                frm.setStatusText(termInDays == 1 ? "당일반품만 가능한 거래내역입니다." : (termInDays + "일 이전은 반품이 불가능한 거래내역입니다."));
                                return false;
                            }

                            // The static flag is raised only while LoadTrn runs and is cleared
                            // right after.
                            IsHoldingDataSum = true;
                            LoadTrn(frm.lv.getSelectedData());
                            IsHoldingDataSum = false;
                            currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
                            currentHdr.setAccPoint(0);
                            currentHdr.setAccPointYn(XEnum.YNEnum.N);
                            // The new number is sale date + POS number + sequence padded to the
                            // six-zero mask, e.g. sequence 42 gives "...000042".
                            currentHdr.setTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));

                            // One payment in the "refundable" list accepts the whole sale, even if
                            // another payment is in the "unrefundable" list. Payments in neither
                            // list also pass.
                            for (int i = 0; i < currentSetl.Count(); i++) {
                                currentSetl.Cursor = i;
                                if (Mst.CD.Row("refundablepayment").ContainsKey(Cmf.GetXEnumString(currentSetl.getSetlKindCd()))) {
                                    return true;
                                }
                            }
                            for (int i = 0; i < currentSetl.Count(); i++) {
                                currentSetl.Cursor = i;
                                if (Mst.CD.Row("unrefundablepayment").ContainsKey(Cmf.GetXEnumString(currentSetl.getSetlKindCd()))) {
                                    // Rejecting clears the loaded sale, so a later attempt starts
                                    // empty.
                                    Clear();
                                    frm.setStatusText(Cmf.GetXEnumName(currentSetl.getSetlKindCd()) + "결제는 반품이 불가능합니다.");
                                    return false;
                                }
                            }
                            return true;
                        }
                }
                return false;
            }
        }, true,
                "$매출업무/거래조회팝업.jsn", "[{alias:'반품'},{alias:'수동\n반품'}]",
                "type", "0",
                "trsc_dt", Envi.getTrscDt(),
                "trsc_dt_to", Envi.getTrscDt(),
                "pos_no", Envi.getPosNo(),
                "setl_kind_cd", "",
                "trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
                "trsc_kind_cd", Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00))) {
            // With no payment rows there is nothing to cancel, so the confirmation and the cancel
            // loop are skipped.
            if (currentSetl.Count() == 0) return;
            try {
                if (!FrmMessage.IsYes("반품을 진행하시겠습니까?")) {
                    // Declining drops the loaded sale.
                    Clear();
                    return;
                }

                if (Envi.Basic.Sale.getUseRgdRsn() == XEnum.UseEnum.True) {
                    String rgd_rsn = Mst.PromptCD(this, "rgd_rsn_cd", "반품사유를 입력해주세요.");
                    if (rgd_rsn == null) {
                        Clear();
                        return;
                    }
                    currentHdr.setRgdRsnCd(rgd_rsn);
                }

                // The loading popup is moved for the cancel loop; finally puts it back to 0 on
                // every exit.
                FrmLoading.Y = -200;

                int this_payment_count = 0;
                String last_trsc_seq_no = "";
                for (int i = 0; i < currentSetl.Count(); i++) {
                    currentSetl.Cursor = i;
                    // Every payment row takes the header's refund division code.
                    currentSetl.setTrscDvCd(currentHdr.getTrscDvCd());

                    // N93 rows are saved as N01 and never enter the cancel loop.
                    if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N93) currentSetl.setSetlKindCd(SetlKindCdEnum.N01);

                    // Only these five kinds need an outside cancellation; every other row is
                    // carried into EndTran as it is.
                    if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N33 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N40 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N41 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N42 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N18) {
                        // The loop repeats until one of three things happens: the cancel succeeds,
                        // the row is registered by hand with apv_shp_cd "2", or the refund is
                        // aborted. Choosing retry, or refusing the manual-registration
                        // confirmation, goes round again.
                        while (true) {
                            String msg = "";
                            DialogResult dlr = null;
                            if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N18) {
                                if (Point(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                msg = "포인트결제취소오류";
                                // Once any payment has been cancelled, the abort ("반품취소") choice
                                // is no longer offered. The refund can then only finish, with
                                // retries or manual registration.
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg, "포인트결제취소중 오류가 발생하였습니다.\n\n" + Param.LastMessage, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg, "포인트결제취소중 오류가 발생하였습니다.\n\n" + Param.LastMessage, "재시도", "수기등록", "반품취소");
                                }
                                // Cancel here is the "수기등록" button. The row is saved with
                                // apv_shp_cd "2" and no cancellation is sent.
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes("포인트결제취소", "취소승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 결제취소작업은 전산실에 문의하여\r\n별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N33) {
                                //카드
                                msg = "카드취소";
                                String ret_msg;
                                // Rows with apv_shp_cd "1" go through the VAN card request, where
                                // a null reply means success. All other card rows go through Card.
                                if (currentSetl.getApvShpCd().equals("1")) {
                                    // The card prompt is skipped when the last successful cancel
                                    // used the same card number, so back-to-back rows on one card
                                    // ask only once. Despite its name, the variable holds setl_no.
                                    if (!last_trsc_seq_no.equals(currentSetl.getSetlNo())) {
                                        FrmMessage.Show(msg, "@아래 카드를 준비하신 후\n확인(ENTER)를 입력해주세요.\n\n[" + currentSetl.getCdcoNm().trim() + "]\n카드번호 : " + (Cmf.MakeCardFormat(currentSetl.getSetlNo())) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()) + "원", new String[0]);
                                    }

                                    FrmLoading.Show(msg, "카드승인 취소 중입니다.\n카드를 읽어 주세요.", "카드번호 : " + Cmf.MakeCardFormat(currentSetl.getSetlNo()) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()));
                                    ret_msg = Envi.getVan().RequestCard(currentSetl.Row(i));
                                    if (ret_msg == null) {
                                        last_trsc_seq_no = currentSetl.getSetlNo();
                                        this_payment_count++;
                                        break;
                                    }
                                } else {
                                    currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                    if (Card(currentSetl.Row(i))) {
                                        this_payment_count++;
                                        break;
                                    } else {
                                        // Esc 로 빠져나온경우
                                        ret_msg = "Esc 선택";
                                    }
                                    currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                }
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes("카드승인취소", "카드사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N42) {
                                //카카오페이
                                msg = "카카오페이승인취소";
                                // This branch resets the popup offset itself before the call.
                                FrmLoading.Y = 0;
                                currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                // The call gives back no error text, so the dialog always shows
                                // this fixed reason.
                                String ret_msg = "Esc 선택";
                                if (KakaoPay(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "밴사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N41) {
                                //네이버페이
                                msg = "네이버페이승인취소";
                                FrmLoading.Y = 0;
                                XDictionary rowSetl = Cmf.Clone(currentSetl.Row(i));
                                rowSetl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
                                rowSetl.Add(Setl.setl_amt, "\u0011" + rowSetl.Get(Setl.setl_amt));
                                rowSetl.Add(Setl.setl_no, "\u0011" + rowSetl.Get(Setl.setl_no));
                                rowSetl.Add(Setl.buco_cd, "\u0011" + rowSetl.Get(Setl.buco_cd));
                                rowSetl.Add(Setl.itlm_mms_cnt, "\u0011" + rowSetl.Get(Setl.itlm_mms_cnt));
                                rowSetl.Add(Setl.apv_no, "\u0011" + rowSetl.Get(Setl.apv_no));
                                rowSetl.Add(Setl.apv_dt, "\u0011" + rowSetl.Get(Setl.apv_dt));

                                String ret_msg = "Esc 선택";
                                if (NaverPay(rowSetl)) {
                                    // 결제테이블에 취소승인 정보 채움
                                    currentSetl.Row(i).Add(rowSetl, Setl.apv_dt, Setl.apv_no);
                                    this_payment_count++;
                                    break;
                                }
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "카드사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N40) {
                                //제로페이
                                msg = "제로페이승인취소";
                                String ret_msg;
                                currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                if (ZeroPay(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                ret_msg = "Esc 선택";
                                currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "밴사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            }
                        }
                    }
                }

                // Runs only after every row has been cancelled or registered by hand.
                EndTran(true);


            } catch (Exception ex) {
                // Any exception drops the loaded sale and logs it; nothing is saved.
                Clear();
                LogWriter.Error(ex);
                FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
            } finally {
                FrmLoading.Y = 0;
            }

        }
    }
}
