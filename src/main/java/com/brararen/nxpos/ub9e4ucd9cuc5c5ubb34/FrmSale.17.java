package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;
import com.brararen.nxpos.uc815uc0b0uc5c5ubb34.FrmClose;

public class FrmSale extends UIForm {
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;

    // Sale closing: sends pending transactions and the journal to the server, then shows the
    // closing form which builds the closing data, stores and prints it and clears the sale.
    public static boolean CloseSale(final boolean isForClose) {
        if (Envi.UserInfo.Count() == 0) {
            if (!FrmLogin.Show())
                return false;
        }

        String message = "";
        boolean noMoreRetry = false;
        ResultSet rs = null;
        XDictionary row = null;
        int success = 0;

        // The first pass runs without asking because the message is still empty. After a failure
        // the user is asked whether to retry. Declining still moves on to the journal step, so
        // closing never stops on unsent data.
        while ((message.length() == 0) || FrmMessage.IsYes(message + "\r\n\r\n재시도 하시겠습니까?")) {
            FrmLoading.Show(false, true, "결락데이터전송", "", "", MainActivity.getTop(), null);
            Cmf.Sleep(200);

            // Only rows for the current trading date whose send_flag is not '1' are picked up. The
            // nvl makes a null flag count as unsent.
            rs = DB.Query("select type, trsc_dt, str_code, pos_no, trsc_seq_no from ps_sum where trsc_dt =:trsc_dt and nvl(send_flag,'0') <> '1'order by 1 desc,2 desc,3 desc,4 desc", "trsc_dt", Envi.getTrscDt());

            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                message = "결락데이터조회 실패 :\r\n" + rs.ErrorMessage;
                noMoreRetry = false;
            } else if (rs.Data.Count() <= 0) {
                noMoreRetry = true;
                break;
            } else {
                success = 0;
                FrmLoading.Total = rs.Data.Count();
                FrmLoading.Progress = 0L;
                for (int i = 0; i < rs.Data.Count(); i++) {
                    row = rs.Data.Row(i);
                    if (Trn.DBToServer(row)) success++;

                    FrmLoading.Progress += 1L;
                }
                // The loop ends only when every row was sent. Otherwise the counts go into the
                // retry prompt; for example, 10 rows with 7 sent reports 3 failures.
                if (success == rs.Data.Count())
                    noMoreRetry = true;
                else {
                    message = "총 결락 " + Cmf.ToAmount(rs.Data.Count()) + " 건중 " +
                            Cmf.ToAmount(success) + " 건 전송 완료\r\n" + Cmf.ToAmount(rs.Data.Count() - success) + "건 전송 실패하였습니다.";
                }
            }
            if (noMoreRetry) break;
        }

        message = "";
        while (message.length() == 0 || FrmMessage.IsYes(message + "\r\n\r\n재시도 하시겠습니까?")) {
            FrmLoading.Show(false, true, "저널파일전송", "", "", MainActivity.getTop(), null);
            Cmf.Sleep(200);

            // Like the unsent-data loop, a journal failure offers a retry. Declining still leads
            // on to the closing form.
            if (LogWriter.JrnToServer()) break;

            message = "저널전송실패 :" + "\r\n" + Param.LastMessage;
        }

        return FrmClose.Show(isForClose, new FrmClose.EnterProc() {
            @Override
            public boolean Run(String command, FrmClose frm) {
                if (command.equals("돈통열기")) {
                    Printer.OpenCashDrawer();
                    return false;
                }

                if (command.equals("출력")) {
                    Printer.Flush(Printer.Buffer.toString());
                    return false;
                }

                // This is the counted cash minus the cash recorded in settlements. Any nonzero
                // difference, positive or negative, gets the over/short prompt instead of the
                // plain confirmation.
                double overs = frm._cashSum - frm._setlCashSum;
                if (FrmMessage.IsYes(command, overs != 0 ?
                        "현금과부족이 " + Cmf.ToAmount(overs) + "원 발생하였습니다.\n\n" + command + "을 진행하시겠습니까?" :
                        "현재입력된 시재내역으로 " + command + "합니다.\n\n계속하시겠습니까?")) {
                    ClearTrn();

                    currentHdr.setVersion(MainActivity.getVersion());
                    currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N96);
                    currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N0);
                    currentHdr.setTrscDt(Envi.getTrscDt());
                    currentHdr.setTrscSeqNo(Envi.TrscSeqNo[(int) currentHdr.getType()]);
                    currentHdr.setPosNo(Envi.getPosNo());
                    currentHdr.setEmpNo(Envi.getEmpNo());
                    currentHdr.setEmpName(Envi.getEmpName());
                    currentHdr.setActlTrscDt(Cmf.Today());
                    currentHdr.setActlTrscTm(Cmf.getTime("HHmmss"));

                    // Only controls keyed "amt" plus an item code take part. For example,
                    // "amt01234" gives item code "01234" and scan code "01".
                    for (String it : frm._controls.keySet()) {
                        if (it.indexOf("amt") == 0) {
                            String itm_code = it.substring(3);
                            String scan_code = itm_code.contains("99999") ? "" : itm_code.substring(0, 2);
                            String itm_name = frm._controls.get(it).Name;
                            double unit = Cmf.ToDouble(frm._controls.containsKey("qnt" + itm_code) && frm._controls.get("qnt" + itm_code).Unit > 0 ? Cmf.ToString(frm._controls.get("qnt" + itm_code).Unit) : "0");
                            double qnt = Cmf.ToDouble(frm._controls.containsKey("qnt" + itm_code) ? frm._controls.get("qnt" + itm_code).getText() : "0");
                            // Codes starting with "99999" are stored with a negated amount.
                            double amt = Cmf.ToDouble(frm._controls.get(it).getText()) * (itm_code.indexOf("99999") == 0 ? -1 : 1);
                            // When no positive unit is set, the unit is derived from the amount,
                            // with a zero quantity counted as 1. For example, 6000 over qnt 3
                            // gives 2000, and 5000 with qnt 0 gives qnt 1 and unit 5000.
                            if (unit == 0 && amt != 0) {
                                if (qnt == 0) qnt = 1;
                                unit = amt / qnt;
                            }

                            // A code containing "99999" becomes a settlement row. Below, indexOf
                            // <= 0 admits codes without "99999" (-1) and codes starting with it
                            // (0). So a code with "99999" at position 0 lands in both lists, while
                            // one with it later lands only in settlements.
                            if (itm_code.contains("99999")) {
                                XDictionary setl = new XDictionary();
                                setl.Add(Setl.setl_amt, amt);
                                setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01));
                                setl.Add(Setl.setl_no, itm_code);
                                currentSetl.Add(setl);
                            }

                            if (itm_code.indexOf("99999") <= 0) {
                                XDictionary detl = new XDictionary();
                                detl.Add(Detl.scan_code, scan_code);
                                detl.Add(Detl.itm_code, itm_code);
                                detl.Add(Detl.itm_name, itm_name);
                                detl.Add(Detl.qnt, qnt);
                                detl.Add(Detl.norm_sale_uprc, unit);
                                detl.Add(Detl.sale_uprc, unit);
                                detl.Add(Detl.norm_sale_amt, amt);
                                detl.Add(Detl.sale_amt, amt);
                                currentDetl.Add(detl);
                            }
                        }
                    }

                    // Sequence numbers are assigned only after all rows are added, and the item
                    // count is taken from the finished detail list.
                    currentDetl.Indexize(Detl.seq_no);
                    currentSetl.Indexize(Setl.seq_no);
                    currentHdr.setItmCnt(currentDetl.Count());

                    // The header keys are copied onto the detail and settlement lists so that
                    // stored rows match the header.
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

                    // The cashier closing record is stored only when cashier close is enabled. The
                    // sequence number advances only after a successful store and print.
                    if (Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True) {
                        if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl)) {
                            frm.setStatusText("로컬 저장시 오류가 발생하였습니다.\r\n\r\n" + Param.LastMessage);
                            return false;
                        }

                        boolean isJrnOnly = true;
                        // For the final close the cashier record goes to the journal only. The
                        // user is asked about printing once, for the final record below.
                        if (!command.equals("마감정산"))
                            if (FrmMessage.IsYes(command + "출력", command + " 내역을\r\n\r\n출력하시겠습니까?", "출력(ENT)", "생략(ESC)"))
                                isJrnOnly = false;

                        PrintReceipt(currentHdr, isJrnOnly);

                        Envi.TrscSeqNo[(int) currentHdr.getType()]++;
                    }

                    // The final close stores the same details again with division N1. It takes the
                    // sequence number just advanced above, or the unchanged one when cashier close
                    // is off.
                    if (command.equals("마감정산")) {
                        currentHdr.setVersion(MainActivity.getVersion());
                        currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
                        currentHdr.setTrscDt(Envi.getTrscDt());
                        currentHdr.setTrscSeqNo(Envi.TrscSeqNo[(int) currentHdr.getType()]);

                        currentDetl.setTrscDt(currentHdr.getTrscDt());
                        currentDetl.setTrscSeqNo(currentHdr.getTrscSeqNo());
                        currentDetl.setTrscDvCd(currentHdr.getTrscDvCd());

                        currentSetl.setTrscDt(currentHdr.getTrscDt());
                        currentSetl.setTrscSeqNo(currentHdr.getTrscSeqNo());
                        currentSetl.setTrscDvCd(currentHdr.getTrscDvCd());

                        if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl)) {
                            frm.setStatusText("로컬 저장시 오류가 발생하였습니다.\r\n\r\n" + Param.LastMessage);
                            return false;
                        }

                        boolean isJrnOnly = true;
                        if (FrmMessage.IsYes(command + "출력", command + " 내역을\r\n\r\n출력하시겠습니까?", "출력(ENT)", "생략(ESC)"))
                            isJrnOnly = false;
                        PrintReceipt(currentHdr, isJrnOnly);

                        Envi.TrscSeqNo[(int) currentHdr.getType()]++;
                    }

                    // The employee is cleared so the next sale needs a new login.
                    ClearTrn();
                    DB.Set("EmpNo", "");
                    DB.Set("EmpName", "");

                    if (command.equals("마감정산")) {
                        String message = "";
                        boolean noMoreRetry = false;
                        ResultSet rs = null;
                        XDictionary row = null;
                        int success = 0;
                        // Data stored by the close is sent here with the same retry rules as
                        // before the form opened.
                        while ((message.length() == 0) || FrmMessage.IsYes(message + "\r\n\r\n재시도 하시겠습니까?")) {
                            FrmLoading.Show(false, true, "결락데이터전송", "", "", MainActivity.getTop(), null);
                            Cmf.Sleep(200);

                            rs = DB.Query("select type, trsc_dt, str_code, pos_no, trsc_seq_no from ps_sum where trsc_dt =:trsc_dt and nvl(send_flag,'0') <> '1'order by 1 desc,2 desc,3 desc,4 desc", "trsc_dt", Envi.getTrscDt());

                            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                                message = "결락데이터조회 실패 :\r\n" + rs.ErrorMessage;
                                noMoreRetry = false;
                            } else if (rs.Data.Count() <= 0) {
                                noMoreRetry = true;
                                break;
                            } else {
                                success = 0;
                                FrmLoading.Total = rs.Data.Count();
                                FrmLoading.Progress = 0L;
                                for (int i = 0; i < rs.Data.Count(); i++) {
                                    row = rs.Data.Row(i);
                                    if (Trn.DBToServer(row)) success++;

                                    FrmLoading.Progress += 1L;
                                }
                                if (success == rs.Data.Count())
                                    noMoreRetry = true;
                                else {
                                    message = "총 결락 " + Cmf.ToAmount(rs.Data.Count()) + " 건중 " +
                                            Cmf.ToAmount(success) + " 건 전송 완료\r\n" + Cmf.ToAmount(rs.Data.Count() - success) + "건 전송 실패하였습니다.";
                                }
                            }
                            if (noMoreRetry) break;
                        }

                        // keep at least seven days of local sales data
                        String toDt = Cmf.AddDate(Cmf.Today(), Envi.Basic.Sale.getCustodyLimit() < 7 ? -7 : ((int) Envi.Basic.Sale.getCustodyLimit()) * -1);
                        // All four sale tables are purged below the same date. For example, a
                        // custody limit of 3 still keeps 7 days, while 30 keeps 30.
                        DB.Execute("delete from ps_sum where trsc_dt < :trsc_dt;|delete from ps_detl where trsc_dt < :trsc_dt;|delete from ps_setl where trsc_dt < :trsc_dt;|delete from ps_evet_detl where trsc_dt < :trsc_dt", "trsc_dt", toDt);

                        LogWriter.DisposeExpired();
                        FrmLoading.Done();

                        // The closed state is set only after a final close, not after a cashier
                        // close.
                        Envi.setIsClosed(true);
                    }
                } else
                    return false;
                return true;
            }
        });
    }

    boolean IsPosible(String buttonText) {
        return IsPosible(buttonText, this);
    }

}
