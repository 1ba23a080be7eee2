package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC.ReaderDevice;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC.ServiceCommand;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.HashMap;

/**
 * KFTC reader: requests and replies are ServiceCommand packets (A0 card approval, A4 card cancel,
 * B6/B7 cash receipt approval, B8/B9 its cancel). The reader at Comm.Van.IPAddress:Port is reached
 * over TCP through the KFTC CAT transport; a Bluetooth or serial reader (ReaderDevice) has no link
 * in this tree and is answered as an unsupported VAN.
 */
public class KFTCApproval extends Approval {
    public static final String NotSupported = "현재 지원되지 않는 밴사 입니다.";
    public static KFTCCATApproval _cat = new KFTCCATApproval();
    public static int _seq = 0;

    @Override
    public String getId() {
        return XEnum.VanEnum.KFTC.toString();
    }

    @Override
    public boolean Clear() {
        return _cat.Clear();
    }

    /**
     * Sends the request packet and returns the reply fields, or null with the error text in
     * error[0]. A reply counts as approved when it answers the request's code with an approval
     * number.
     */
    public HashMap<String, String> Shake(HashMap<String, String> req, String title, String[] error) {
        ReaderDevice reader = new ReaderDevice(getId(), Envi.Comm.Van.getIPAddress());
        if (reader.getCommType().length() > 0) {
            error[0] = NotSupported;
            return null;
        }

        ServiceCommand command = new ServiceCommand();
        byte[] tx = command.getByteData(req, 0);
        String[] recv = new String[]{null};

        LogWriter.Write(title + "요청", new String(tx));
        FrmLoading.Show(true, false, title, title + " 요청 중입니다.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler() {
            @Override
            public void Run() {
                Clear();
            }
        });
        boolean isSuccess = _cat.Shake(reader.getAddress(), (int) Envi.Comm.Van.getPort(), tx, tx.length, recv);
        LogWriter.Write(title + "응답", recv[0]);
        UIForm.Done();

        if (!isSuccess) {
            error[0] = recv[0];
            return null;
        }

        // getHashMapData reads from STX through ETX and the check byte after it.
        HashMap<String, String> rsp = command.getHashMapData(("\u0002" + recv[0] + "\u0003 ").getBytes(), 1);
        String transCode = rsp.get("TRANSCODE");
        String appNo = rsp.get("APPROVALNO");

        if (transCode == null || !transCode.startsWith(req.get("CODE")) || appNo == null || appNo.trim().length() == 0) {
            String msg = rsp.get("RESPONSEDISPLAY");
            error[0] = msg != null && msg.trim().length() > 0 ? msg.trim() : "수신전문 오류입니다.";
            return null;
        }
        return rsp;
    }

    public static String Value(HashMap<String, String> rsp, String key) {
        return rsp.containsKey(key) ? rsp.get(key).trim() : "";
    }

    @Override
    public String RequestCard(XDictionary req) {
        Clear();

        boolean isApp = req.Get(Setl.trsc_dv_cd).equals("0");
        String appdt = req.Get(Setl.apv_dt);
        String bcqr = req.Get("bcqr");
        req.Add("bcqr", "");

        HashMap<String, String> tx = new HashMap<String, String>();
        tx.put("CODE", isApp ? "A0" : "A4");
        tx.put("PRICE", "" + req.i(Setl.setl_amt));
        tx.put("TAX", "" + req.i(Setl.vat));
        tx.put("CREDITMONTH", Cmf.Pad(req.Get(Setl.itlm_mms_cnt, 0.0), "00"));
        tx.put("SALENO", Cmf.Pad(++_seq, "000000"));
        if (bcqr.length() > 0) tx.put("TRACK2DATA", bcqr);
        if (!isApp) {
            tx.put("ORIGINDATE", appdt.substring(4));
            tx.put("APPROVALNO", req.Get(Setl.apv_no));
        }

        String[] error = new String[]{null};
        HashMap<String, String> rsp = Shake(tx, "신용카드" + (isApp ? "승인" : "취소"), error);
        if (rsp == null) return error[0];

        String tid = Value(rsp, "CATID");
        req.Add(Setl.setl_no, bcqr.length() > 0 ? bcqr : Value(rsp, "TRACK2DATA"));
        req.Add(Setl.apv_shp_cd, "1");
        req.Add(Setl.apv_dt, Cmf.Today());
        req.Add(Setl.apv_no, Value(rsp, "APPROVALNO"));
        req.Add(Setl.vanc_cd, getId());
        req.Add(Setl.vanc_tid, tid.length() > 0 ? tid : req.Get(Setl.vanc_tid));
        req.Add(Setl.cdco_nm, Value(rsp, "CARDNAME"));
        req.Add(Setl.issu_cd, Value(rsp, "ISSUERBANKCODE"));
        req.Add(Setl.issu_nm, Value(rsp, "CARDNAME"));
        req.Add(Setl.buco_cd, Value(rsp, "BUYINGBANKCODE"));
        req.Add(Setl.buco_nm, Value(rsp, "BUYINGBANK"));
        return null;
    }

    @Override
    public String RequestKakaoPay(XDictionary req) {
        req.Add("bcqr", req.Get(Setl.setl_no));
        return RequestCard(req);
    }

    @Override
    public String RequestZeroPay(XDictionary req) { return NotSupported; }

    @Override
    public String RequestPayco(UIForm frm, XDictionary req, XDictionary data) { return NotSupported; }

    @Override
    public String RequestTax(XDictionary req) {
        Clear();

        boolean isApp = req.Get(Hdr.trsc_dv_cd).equals("0");
        boolean isDv1 = req.Get(Hdr.cash_vou_dv_cd).equals("1");
        String setl_no = req.Get(Hdr.cash_vou_setl_no).trim();
        if (setl_no.contains("*")) setl_no = "";
        int payamt = (int) req.Get(Hdr.cash_vou_apv_amt, 0.0);
        int taxfree = (int) req.Get(Hdr.cash_vou_adtx, 0.0);
        if (taxfree < 0 || taxfree >= payamt || !isApp) taxfree = 0;

        HashMap<String, String> tx = new HashMap<String, String>();
        tx.put("CODE", isApp ? (isDv1 ? "B6" : "B7") : (isDv1 ? "B8" : "B9"));
        tx.put("PRICE", "" + (payamt - taxfree));
        tx.put("TAXFREE", "" + taxfree);
        tx.put("SALENO", Cmf.Pad(++_seq, "000000"));
        // 자진발급 or 소득공제 번호
        tx.put("TRACK2DATA", "M" + (setl_no.indexOf("0100001234") == 0 || setl_no.indexOf("010****234") == 0 ? "0100001234" : setl_no));
        if (!isApp) {
            tx.put("ORIGINDATE", req.Get(Hdr.cash_vou_apv_dt).substring(4));
            tx.put("CASHCANCELFLAG", "1");
            tx.put("APPROVALNO", req.Get(Hdr.cash_vou_apv_no));
        }

        String[] error = new String[]{null};
        HashMap<String, String> rsp = Shake(tx, "현금영수증" + (isApp ? "승인" : "취소"), error);
        if (rsp == null) return error[0];

        req.Add(Hdr.cash_apv_st_cd, "Y");
        req.Add(Hdr.cash_vou_apv_dt, Cmf.Today());
        req.Add(Hdr.cash_vou_apv_no, Value(rsp, "APPROVALNO"));
        if (setl_no.length() == 0) req.Add(Hdr.cash_vou_setl_no, Value(rsp, "TRACK2DATA"));
        return null;
    }

    @Override
    public String RequestCheck(XDictionary req) { return NotSupported; }

    /**
     * Pin pads take a null result as a failed request and show Param.LastMessage.
     */
    @Override
    public String RequestPin() {
        Param.LastMessage = NotSupported;
        return null;
    }

    @Override
    public String RequestSign(int amount) { return NotSupported; }

    @Override
    public String RequestBin() { return NotSupported; }

    @Override
    public boolean RequestPrint(String req) {
        Param.LastMessage = NotSupported;
        return false;
    }
}
