package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

public class FrmSale extends UIForm {

    public static Hdr  currentHdr  = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;

    /**
     * Both arrays act as in/out holders and only element 0 is used; the entered cash amount is
     * written back into cash_reserve, while gift_reserve is only read.
     */
    public static boolean PrepareReserve(double[] cash_reserve, double[] gift_reserve) {

        // A login is required only when no user is loaded; a failed login aborts before the prompt
        // opens.
        if (Envi.UserInfo.Count() == 0)
            if (!FrmLogin.Show())
                return false;

        if (!FrmPrompt.Show("준비금등록", null, new FrmPrompt.EnterProc() {
            @Override
            public boolean Run(String cmdKey, FrmPrompt frmPrompt) {
                if (cmdKey.equals("escape")) {
                    frmPrompt.setStatusText("준비금등록은 취소할 수 없습니다.");
                    return true;

                } else if (cmdKey.equals("enter")) {
                    // This writes straight into the caller's array, so the caller sees the entered
                    // value even if the save below fails.
                    cash_reserve[0] = frmPrompt.grp.Get("cash_reserve", 0D);

                    ClearTrn();

                    // 거래헤더 생성.
                    currentHdr.setVersion(MainActivity.getVersion());
                    currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N31);
                    currentHdr.setTrscDt(Envi.getTrscDt());
                    // The sequence number array is indexed by the header type, so the type must
                    // already be set when this line runs.
                    currentHdr.setTrscSeqNo(Envi.TrscSeqNo[(int) currentHdr.getType()]);
                    currentHdr.setPosNo(Envi.getPosNo());
                    currentHdr.setEmpNo(Envi.getEmpNo());
                    currentHdr.setEmpName(Envi.getEmpName());
                    currentHdr.setActlTrscDt(Cmf.Today());
                    currentHdr.setActlTrscTm(Cmf.getTime("HHmmss"));
                    currentHdr.setEtcRcvAmt(gift_reserve[0]);
                    currentHdr.setSaleAmt(cash_reserve[0]);
                    currentHdr.setCtmnAmt(cash_reserve[0]);

                    // 준비금 항목...

                    currentDetl.Add(new XDictionary(new Object[] { Detl.scan_code, "001", Detl.itm_name, "준비금", Detl.qnt, 1, Detl.norm_sale_uprc, cash_reserve[0], Detl.sale_uprc, cash_reserve[0],
                            Detl.norm_sale_amt, cash_reserve[0], Detl.sale_amt, cash_reserve[0] }));
                    currentDetl.Indexize(Detl.seq_no);
                    currentDetl.Cursor = -1;

                    // The detail key fields are copied from the header, so these lines must stay
                    // after the header is filled in.
                    currentDetl.setType(currentHdr.getType());
                    currentDetl.setTrscDt(currentHdr.getTrscDt());
                    currentDetl.setStrCode(currentHdr.getStrCode());
                    currentDetl.setPosNo(currentHdr.getPosNo());
                    currentDetl.setTrscSeqNo(currentHdr.getTrscSeqNo());
                    currentDetl.setTrscDvCd(currentHdr.getTrscDvCd());
                    currentDetl.setEmpNo(currentHdr.getEmpNo());
                    currentHdr.setItmCnt(currentDetl.Count());

                    if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl)) {
                        frmPrompt.setStatusText("로컬 저장시 오류가 발생하였습니다.\r\n\r\n" + Param.LastMessage);
                        return false;
                    }

                    // The number is advanced only after a successful local save, so a failed save
                    // reuses the same sequence number.
                    Envi.TrscSeqNo[(int) currentHdr.getType()] += 1; // 거래일련번호 증가...

                    ClearTrn();

                    return true;

                } else
                    return false;
            }
        }, "[{name:'준비금'},{alias:'cash_reserve', type:'number', editable:'true'}]", null, "cash_reserve", (cash_reserve[0] > 0 ? "\u0011" : "")
                + cash_reserve[0]))
            return false;

        return true;
    }

    public static void DBToServer() {
        DBToServer(false);
    }

    public static void DBToServer(boolean all) {
        String error = "";

        // The error starts empty, so the first pass runs without asking; each later pass needs the
        // user to confirm a retry, and it queries the rows again.
        while (error.length() == 0 || FrmMessage.IsYes(error + "\r\n\r\n" + "재시도 하시겠습니까?")) {
            ResultSet rs = DB.Query("select type, trsc_dt, str_code, pos_no, trsc_seq_no from ps_sum where trsc_dt =:trsc_dt " + (all ? "" : "and nvl(send_flag,'0') <> '1'")
                    + "order by 1 desc,2 desc,3 desc,4 desc", "trsc_dt", Envi.getTrscDt());
            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                error = (all ? "" : "결락") + "데이터조회 실패 :\r\n" + rs.ErrorMessage;
                continue;
            }
            if (rs.Data.Count() <= 0)
                return;

            FrmLoading.Show(false, true, (all ? "" : "결락") + "데이터전송", "", "", MainActivity.getTop(), null);
            Cmf.Sleep(200L);

            int sc = 0;

            FrmLoading.Total = rs.Data.Count();
            FrmLoading.Progress = 0L;

            for (int nI = 0; nI < rs.Data.Count(); nI++) {
                XDictionary drTrn = rs.Data.Row(nI);

                if (Trn.DBToServer(drTrn))
                    sc++;

                // Progress counts every row, whether it was sent or not.
                FrmLoading.Progress += 1L;
            }

            if (sc == rs.Data.Count())
                return;

            // For example, 10 rows with 7 sent reports 3 failures.
            error = "총 " + (all ? "" : "결락 ") + Cmf.ToAmount(rs.Data.Count()) + " 건중 " + Cmf.ToAmount(sc) + " 건 전송 완료\r\n"
                    + Cmf.ToAmount(rs.Data.Count() - sc) + "건 전송 실패하였습니다.";
        }
    }

}
