package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

/**
 * Sale screen that builds the current transaction and records cash, tab and card settlements
 * against it.
 */
public class FrmSale extends UIForm {

    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;

    /**
     * Starts true, so the first detail change that leaves no items logs "Detl Cleared" once.
     */
    public static boolean _isThereDetl = true;

    public UITextBox txtInput = null;
    public UIGroup grpSum = null;
    public UIListView lvDetl = null;
    public UIListView lvSetl = null;
    public UIGroup grpMember = null;


    /**
     * Refreshes the row named by the event and the summary groups while layout is suspended.
     */
    void FrmSale_DataChanged(Object sender, Trn.DataChangedEventArgs e) {
        try {
            SuspendLayout();
            // A null event refreshes no list row, but the summary and member groups are still
            // redrawn.
            if (sender == lvDetl && e != null) {
                lvDetl.Refresh(false, e.Index);
            } else if (sender == lvSetl && e != null) {
                lvSetl.Refresh(false, e.Index);
            }
            grpSum.Data.Add("itm_cnt", currentDetl.Count());
            grpSum.Data.Add("itm_qnt", currentDetl.Sum(Detl.qnt));

            grpMember.Refresh(false);
            grpSum.Refresh(false);
            if (sender == lvDetl) {
                ApplyEvetItm();
                // Logs only when the item list switches between empty and non-empty, not on every
                // edit.
                if (_isThereDetl != (currentDetl.Count() > 0)) {
                    _isThereDetl = currentDetl.Count() > 0;
                    LogWriter.Write(_isThereDetl ? "Detl Added" : "Detl Cleared");
                }
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        } finally {
            // Layout is resumed even when a refresh throws, so the form is not left suspended.
            ResumeLayout();
        }
    }


    // The settlement that completes the payment takes the remaining VAT; others get a proportional share.
    public void SetlVat(XDictionary setl) {
        // A row already in the list has its amounts counted in the sums, but its own VAT must not
        // count as already assigned.
        int idx0 = currentSetl.IndexOf(setl);
        boolean isIn = idx0 >= 0;
        double rcvd_amt = currentSetl.Sum(Setl.setl_amt) - currentSetl.Sum(Setl.chmo) - currentSetl.Sum(Setl.schg_acml_amt);
        double vat = currentSetl.Sum(Setl.vat);
        if (!isIn) {
            // A row not yet added, such as a card row before approval, has its net amount added so
            // completion is judged with it included.
            rcvd_amt += setl.Get(Setl.setl_amt, 0d) - setl.Get(Setl.chmo, 0d) - setl.Get(Setl.schg_acml_amt, 0d);
        } else {
            vat -= setl.Get(Setl.vat, 0d);
        }
        boolean isComplete = currentHdr.getCtmnAmt() == rcvd_amt;
        // An existing row counts as completing only if it is the last one, so one row takes the
        // remainder.
        if (isIn) isComplete = isComplete && idx0 == currentSetl.Count() - 1;
        // Net amount is setl_amt minus change and accrued change. For example, header VAT 1,000,
        // header amount 11,000 and net 5,500 give a share of 500.
        setl.Add(Setl.vat, isComplete ? currentHdr.getVat() - vat : Cmf.Truncate(currentHdr.getVat() * (setl.Get(Setl.setl_amt, 0d) - setl.Get(Setl.chmo, 0d) - setl.Get(Setl.schg_acml_amt, 0d)) / currentHdr.getCtmnAmt()));
    }


    public void MakeCashSetl(double amount) {
        amount = Cmf.Truncate(amount);

        // Moving the cursor to the new row makes the setters below write to that row.
        int idx = currentSetl.Add(new XDictionary());
        currentSetl.Cursor = idx;
        currentSetl.setSetlKindCd(XEnum.SetlKindCdEnum.N01);
        currentSetl.setSetlAmt(amount);
        // Change is never negative; it stays 0 until more has been received than the header
        // amount.
        currentSetl.setChmo(Math.max(currentHdr.getRcvdAmt() - currentHdr.getCtmnAmt(), 0d));

        boolean schg_acml_dv_cd = false;

        // Change below the accrual base amount may be saved as points for a member.
        double schg_acml_amt = currentSetl.getChmo() % currentHdr.getSchgAcmlBaseAmt();
        if (schg_acml_amt > 0 && getIsValidMemberEntered()) {
            switch (Envi.Basic.Sale.getSchgAcml()) {
                case AskEveryTime:
                    schg_acml_dv_cd = FrmMessage.IsYes("잔돈 " + Cmf.ToAmount(schg_acml_amt) + "원을 포인트 적립 처리하시겠습니까?");
                    break;
                case AskOneTime:
                    // Once the header is marked "Y", later cash settlements accrue without asking
                    // again.
                    schg_acml_dv_cd = currentHdr.getSchgAcmlDvCd().equals("Y") || FrmMessage.IsYes("잔돈 " + Cmf.ToAmount(schg_acml_amt) + "원을 포인트 적립 처리하시겠습니까?");
                    break;
                case NotAsk:
                    schg_acml_dv_cd = currentHdr.getSchgAcmlDvCd().equals("Y");
                    break;
            }
            if (schg_acml_dv_cd) {
                currentSetl.setSchgAcmlAmt(schg_acml_amt);
                // Accrued change is moved out of the change amount, so the net amount used for VAT
                // stays the same.
                currentSetl.setChmo(currentSetl.getChmo() - schg_acml_amt);
            }
        }

        // Runs after change and accrual are set, because the VAT share is read from those fields.
        SetlVat(currentSetl.Row(idx));

        lvSetl.Refresh(idx);
        lvSetl.Select(idx);
    }

    public boolean Cash() {
        // A sale that has received more than its amount gets a negative cash row for the
        // difference.
        if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && currentHdr.getCtmnAmt() < currentHdr.getRcvdAmt()) {
            if (FrmMessage.IsYes(Cmf.ToAmount(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt()) + "원 현금결제 처리하시겠습니까?")) {
                MakeCashSetl(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt());
                EndTran();
                return true;
            }
        } else {
            if (currentHdr.getRecvAmt() == 0) {
                // With nothing left to receive, a zero cash row still closes a negative credit
                // receipt or a sale that has items.
                if (currentHdr.getCredRcvAmt() < 0 || (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && currentDetl.Count() > 0)) {
                    MakeCashSetl(0);
                    EndTran();
                    return true;
                }
                setStatusText("받을 금액이 없습니다.");
                return false;
            } else {
                // One-element array so the prompt callback below can write the entered amount.
                double[] amount = new double[]{Cmf.ToDouble(txtInput.getText())};
                if (amount[0] > 0) {
                    double chmo = Math.max(currentHdr.getRcvdAmt() + amount[0] - currentHdr.getCtmnAmt(), 0);
                    // Change of 100,000 or more needs confirmation; declining leaves nothing
                    // recorded.
                    if (chmo >= 100000) {
                        if (!FrmMessage.IsYes("발생한 거스름돈이 " + Cmf.ToAmount(chmo) + "입니다.\r\n\r\n" + Cmf.ToAmount(amount[0]) + "원 현금결제 처리하시겠습니까?")) {
                            return false;
                        }
                    }
                    MakeCashSetl(amount[0]);
                    EndTran();
                    return true;
                } else {
                    if (FrmPrompt.Show("현금결제" + (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "" : "취소"), null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {
                            if (cmd.equals("loaded")) {
                                // Keeps the displayed change in step with the amount typed in the
                                // prompt.
                                frm.TextChanged = new TextChangedHandler() {
                                    @Override
                                    public boolean Run(UITextBox control) {
                                        frm.grp.Set("chg_amt", Math.max(frm.grp.Get("amount", 0d) - currentHdr.getRecvAmt(), 0d));
                                        return false;
                                    }
                                };
                            }
                            if (cmd.equals("enter")) {
                                amount[0] = frm.grp.Get("amount", 0d);
                                if (amount[0] == 0) {
                                    frm.setStatusText("결제금액을 입력해주세요");
                                    return false;
                                }
                                double chmo = Math.max(currentHdr.getRcvdAmt() + amount[0] - currentHdr.getCtmnAmt(), 0);
                                if (chmo >= 100000) {
                                    if (!FrmMessage.IsYes("발생한 거스름돈이 " + Cmf.ToAmount(chmo) + "입니다.\r\n\r\n" + Cmf.ToAmount(amount[0]) + "원 현금결제 처리하시겠습니까?")) {
                                        return false;
                                    }
                                }
                                MakeCashSetl(amount[0]);
                                return true;
                            } else if (frm.grp.Families.getControl("amount").getEnabled()) {
                                double amt = 0;
                                switch (cmd) {
                                    case "5천원":
                                        amt = 5000;
                                        break;
                                    case "천원":
                                        amt = 1000;
                                        break;
                                    case "5만원":
                                        amt = 50000;
                                        break;
                                    case "만원":
                                        amt = 10000;
                                        break;
                                }
                                if (amt > 0) {
                                    // Rounds the amount due up to the next multiple of the note.
                                    // For example, 12,300 with the 10,000 key gives 20,000 and
                                    // change 7,700. An exact multiple is left as it is.
                                    double mod = currentHdr.getRecvAmt() % amt;
                                    if (mod > 0) {
                                        frm.grp.Set("amount", (currentHdr.getRecvAmt() - mod) + amt);
                                        frm.grp.Set("chg_amt", Math.max(frm.grp.Get("amount", 0d) - currentHdr.getRecvAmt(), 0d));
                                    }
                                }
                            }
                            return false;
                        }
                    }, "$결제업무/현금결제.jsn", "[{alias:'5만원'},{alias:'만원'},{alias:'5천원'},{alias:'천원'}]", "recv_amt", currentHdr.getRecvAmt(), "amount", currentHdr.getRecvAmt())) {
                        EndTran();
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public void MakeTabSetl(double amount) {
        amount = Cmf.Truncate(amount);

        int idx = currentSetl.Add(new XDictionary());
        currentSetl.Cursor = idx;
        currentSetl.setSetlKindCd(XEnum.SetlKindCdEnum.N04);
        currentSetl.setSetlAmt(amount);
        currentSetl.setChmo(Math.max(currentHdr.getRcvdAmt() - currentHdr.getCtmnAmt(), 0d));

        SetlVat(currentSetl.Row(idx));

        lvSetl.Refresh(idx);
        lvSetl.Select(idx);
    }

    public boolean Tab() {
        if (Envi.Basic.Sale.getPartialTab() == XEnum.UseEnum.False && currentSetl.Count() > 0) {
            setStatusText("다른 결제 수단이 존재합니다. 부분 외상결제 불가하도록 설정되어있습니다."); return false;
        } else if (currentHdr.getMemberNo().length() == 0) {
            setStatusText("회원을 먼저 조회해주세요."); return false;
        } else if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo())) {
            setStatusText("비회원에 외상결제할 수 없습니다."); return false;
        } else if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && currentHdr.getCtmnAmt() < currentHdr.getRcvdAmt()
                && FrmMessage.IsYes(Cmf.ToAmount(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt()) + "원 외상결제 처리하시겠습니까?")) {
            MakeTabSetl(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt());
            EndTran();
            return true;
        } else {
            if (currentHdr.getRecvAmt() == 0) {
                setStatusText("받을 금액이 없습니다."); return false;
            } else {
                // One-element array so the prompt callback below can write the entered amount.
                final double[] amount = new double[]{Cmf.ToDouble(txtInput.getText())};
                if (amount[0] > currentHdr.getRecvAmt()) {
                    setStatusText("결제금액이 받을금액보다 큽니다.");
                    return false;
                }
                if (amount[0] > 0) {
                    // With partial tab disabled, only the full amount still due is accepted.
                    if (Envi.Basic.Sale.getPartialTab() == XEnum.UseEnum.False && amount[0] != currentHdr.getRecvAmt()) {
                        setStatusText("부분 외상결제 불가하도록 설정되어있습니다. 결제할 전액을 입력해주세요.");
                        return false;
                    }
                    MakeTabSetl(amount[0]);
                    EndTran();
                    return true;
                } else {
                    if (FrmPrompt.Show("외상결제" + (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "" : "취소"), null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {
                            if (cmd.equals("enter")) {
                                amount[0] = frm.grp.Get("amount", 0d);
                                if (amount[0] == 0) {
                                    frm.setStatusText("결제금액을 입력해주세요");
                                    return false;
                                }
                                if (amount[0] > currentHdr.getRecvAmt()) {
                                    frm.setStatusText("결제금액이 받을금액보다 큽니다.");
                                    return false;
                                }
                                if (Envi.Basic.Sale.getPartialTab() == XEnum.UseEnum.False && amount[0] != currentHdr.getRecvAmt()) {
                                    frm.setStatusText("부분 외상결제 불가하도록 설정되어있습니다. 결제할 전액을 입력해주세요.");
                                    return false;
                                }
                                MakeTabSetl(amount[0]);
                                return true;
                            }
                            return false;
                        }
                    }, "$결제업무/외상결제.jsn", null, "amount", currentHdr.getRecvAmt())) {
                        EndTran();
                        return true;
                    }
                }
            }

        }

        return false;
    }

    public boolean Card() {
        if (currentHdr.getRecvAmt() == 0) {
            setStatusText("받을 금액이 없습니다."); return false;
        } else {
            double amount = Cmf.ToDouble(txtInput.getText());

            // An empty or zero input charges the full amount still due.
            if (amount == 0) amount = currentHdr.getRecvAmt();
            if (amount > currentHdr.getRecvAmt()) { setStatusText("결제금액이 받을금액보다 큽니다."); return false; }

            amount = Cmf.Truncate(amount);

            XDictionary setl = new XDictionary();
            setl.Add(Setl.setl_amt, amount);
            setl.Add(Setl.itlm_mms_cnt, 0);
            setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
            setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N33));
            // VAT is computed before the row joins the list, so SetlVat treats it as an added
            // amount.
            SetlVat(setl);

            // If Card(setl) returns false, no row is added and the transaction stays open.
            if (!Card(setl)) return false;

            int idx = currentSetl.Add(setl);
            currentSetl.Cursor = idx;

            lvSetl.Refresh(idx);
            lvSetl.Select(idx);

            EndTran();

            return true;
        }
    }

}
