package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import android.text.TextUtils;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class KFTCCATApproval extends Approval {

    public static Socket _socClient = null;
    public static String _encode = "euc-kr";

    public int IndexOf(byte[] b, byte ch) {
        for (int i = 0; i < b.length; i++)
            if (b[i] == ch) return i;
        return -1;
    }

    public static int _seq = 0;

    //region "Leveling"

    @Override
    public boolean Initialize() {
        return true;
    }

    @Override
    public boolean Clear() {
        Param.LastMessage = "";

        final Socket soc = _socClient;
        if (soc != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream os = soc.getOutputStream();
                        // 취소 전문 전송 후 연결 종료
                        byte[] bcancel = new byte[]{(byte) 0x2, (byte) '9', (byte) '0', (byte) 0x3, (byte) 0x2A};
                        int nLen = bcancel.length;
                        os.write(bcancel, 0, nLen);
                        os.flush();
                        soc.close();
                    } catch (Exception ex) {}
                    if (_socClient == soc) _socClient = null;
                }
            }).start();
        }
        return true;
    }
    //endregion "Leveling"

    public boolean SendRaw(String ip, int port, byte[] buffer, int length) {
        final int BUFF_SIZE = 8192;

        try {
            SocketAddress socketAddress = null;
            try {
                _socClient = new Socket();
                socketAddress = Comm.GetHostAddress(ip, port);
                _socClient.setSoTimeout(10000);
                _socClient.setTcpNoDelay(true);
                _socClient.setReceiveBufferSize(BUFF_SIZE);
                _socClient.setSendBufferSize(BUFF_SIZE);
            } catch (Exception ex) {
                return false;
            }

            try {
                _socClient.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);
                if (!_socClient.isConnected()) {
                    _socClient.close();
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }

            try {
                OutputStream os = _socClient.getOutputStream();
                os.write(buffer, 0, length);
                os.flush();
            } catch (Exception ex) {
                    return false;
            }
        } finally {
            if (_socClient != null) {
                try {
                    _socClient.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                _socClient = null;
            }
        }

        return true;
    }

    public boolean ShakeRaw(String ip, int port, byte[] buffer, int length, String[] result) {
        try {
            final int BUFF_SIZE = 8192;
            byte[] recv = new byte[BUFF_SIZE];
            int lSumSize = 0;

            try {
                try {
                    SocketAddress socketAddress = null;
                    _socClient = new Socket();
                    socketAddress = Comm.GetHostAddress(ip, port);
                    _socClient.setSoTimeout(1000);
                    _socClient.setTcpNoDelay(true);
                    _socClient.setReceiveBufferSize(BUFF_SIZE);
                    _socClient.setSendBufferSize(BUFF_SIZE);

                    try {
                        _socClient.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);
                        if (!_socClient.isConnected()) {
                            _socClient.close();
                            result[0] = "@서버 연결에 실패하였습니다.";
                            return false;
                        }
                    } catch (Exception ex) {
                        result[0] = "@서버 연결에 실패하였습니다.";
                        return false;
                    }

                    OutputStream os = _socClient.getOutputStream();
                    InputStream is = _socClient.getInputStream();

                    byte[] yBuffer = new byte[BUFF_SIZE];

                    os.write(buffer, 0, length);
                    os.flush();

                    int len = -1;
                    int buff_size = 1;

                    while (true) {
                        try {
                            len = is.read(yBuffer, 0, buff_size);
                            if (len < 0) {
                                result[0] = "@전문 통신 오류입니다.";
                                break;
                            }
                        } catch ( SocketTimeoutException e) {
                            // 수신 대기 시간 초과: 이전 수신 데이터를 다시 처리하지 않고 계속 대기
                            len = -1;
                        }
                        if (len > 0) {
                            // 응답 전문 앞의 ACK(0x06) / DLE(0x10) 는 건너뜀
                            if ((buff_size == 1 && yBuffer[0] == 6) || (buff_size == 1 && yBuffer[0] == 16)) {
                                continue;
                            }
                            buff_size = BUFF_SIZE;

                            recv = Cmf.Copy(yBuffer, 0, recv, lSumSize, len);
                            lSumSize += len;

                            // ETX 수신 시 STX~ETX 사이의 전문을 꺼냄
                            if (Cmf.IndexOf(yBuffer, 3, 0, len) >= 0) {
                                int nStart = Cmf.IndexOf(recv, 2, 0, lSumSize);
                                int nEnd = Cmf.IndexOf(recv, 3, 0, lSumSize);

                                if (nStart >= 0 && nEnd > nStart)
                                    ++nStart;
                                else {
                                    nStart = 0;
                                    nEnd = lSumSize;
                                }

                                result[0] = new String(recv, nStart, nEnd - nStart, _encode).replaceAll("\0", "");
                                // 수신 확인 ACK 전송
                                yBuffer[0] = '\u0006';
                                os.write(yBuffer, 0, 1);

                                return true;
                            }
                        }
                    }
                } catch (Exception ex) {
                    Socket s = _socClient;
                    if (s != null && !s.isClosed()) {
                        LogWriter.Write("통신오류", ex.toString());
                        result[0] = "@전문 통신 오류입니다.";
                    }
                }
            } finally {
                if (_socClient != null) {
                    try {
                        _socClient.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    _socClient = null;
                }
            }
            if (result[0] == null) result[0] = "@사용자 취소됨";
            return false;
        }
        catch (Throwable ex) {
            throw ex;
        }
    }

    public boolean Shake(String ip, int port, String send, String[] result) {
        int length;

        byte[] bytes = send.getBytes();
        length = bytes.length;

        return Shake(ip, port, bytes, length, result);
    }

    public boolean Shake(String ip, int port, byte[] buffer, int length, String[] result) {

        ShakeRaw(ip, port, buffer, length, result);

        if (result[0] == null) return false;

        if (result[0].length() == 0) {
            result[0] = "전문 통신 오류입니다.";
            return false;
        }

        if (result[0].charAt(0) == '@') {
            result[0] = result[0].substring(1);
            return false;
        }
        return true;
    }

    @Override
    public String getId() {
        return XEnum.VanEnum.KFTCCAT.toString();
    }

    //region "Functions"
    @Override
    public String RequestCard(XDictionary req) {

        String result;
        ArrayList<String> comps;

        Clear();

        String[] recv = new String[]{null};

        XEnum.SetlKindCdEnum setl_kind_cd = XEnum.SetlKindCdEnum.N33;
        boolean isApp = req.Get(Setl.trsc_dv_cd).equals("0");
        String appdt = req.Get(Setl.apv_dt);
        String appno = req.Get(Setl.apv_no);
        String tid = req.Get(Setl.vanc_tid);
        int setl_amt = req.i(Setl.setl_amt);
        int vat = req.i(Setl.vat);
        String bcqr = req.Get("bcqr");
        req.Add("bcqr", "");

        int taxfree = 0;

        boolean isZeroPay = Cmf.isZeroPay(bcqr);

        comps = new ArrayList<>();

        comps.add(isZeroPay ? (isApp ? "16" : "17") : (isApp ? "10" : "14"));
        comps.add("B" + (setl_amt - taxfree));
        comps.add("D");
        comps.add("P");
        if (!isApp) comps.add("Q" + appdt.substring(4));
        comps.add("R");
        comps.add("S" + vat);
        comps.add("T");

        if (!isApp) comps.add("a" + appno);
        comps.add("b");
        comps.add("n");
        comps.add("j" + Cmf.Pad(req.Get(Setl.itlm_mms_cnt, 0.0), "00"));
        comps.add("k");
        if (bcqr.length() == 0)
            comps.add("q");
        else if (bcqr.indexOf("hQVDUFY") == 0)
            comps.add("q" + bcqr);
        else if (isZeroPay)
            comps.add("qZPYQ" + Cmf.Pad(bcqr.length(), "000") + bcqr);
        else
            comps.add("qAPPQ" + Cmf.Pad(bcqr.length(), "000") + bcqr);
        comps.add("x");

        result = TextUtils.join("\u001c", comps) + "\u0003";
        result = "\u0002" + result + (char) Cmf.GetLrc(result, _encode);

        LogWriter.Write("카드승인요청", result);

        FrmLoading.Show(true, false, "신용카드" + (isApp ? "승인" : "취소"), "신용카드" + (isApp ? "승인" : "취소") + " 요청 중입니다.", "",
                MainActivity.getTop(), new FrmLoading.OnCancelEventHandler() {
                    @Override
                    public void Run() {
                        Clear();
                    }
                });

        boolean isSuccess = Shake(Envi.Comm.Van.getIPAddress(), (int)Envi.Comm.Van.getPort(), result, recv);
        LogWriter.Write("카드승인응답", recv[0]);
        UIForm.Done();

        if (isSuccess == false) return recv[0];

        String[] output = recv[0].split("\u001c", -1);

        if (output[0].length() < 17) return "수신전문 오류입니다.";

        String MsgIndicator = output[0].substring(2, 14),
                ReplyCode = output[0].substring(14, 17),
                ReplyMsg = "",
                AppNo = "";
        String CardName = "", PurchCode = "", PurchName = "", TrackData = "";

        for (int k = 1; k < output.length; ++k) {
            switch (output[k].substring(0, 1)) {
                case "a":
                    AppNo = output[k].substring(1).trim();
                    break;
                case "p":
                    CardName = output[k].substring(1).trim();
                    break;
                case "t":
                    PurchCode = output[k].substring(1).trim();
                    break;
                case "v":
                    PurchName = output[k].substring(1).trim();
                    break;
                case "g":
                    ReplyMsg = output[k].substring(1).trim();
                    break;
                case "q":
                    TrackData = output[k].substring(1).replace(';', ' ').trim();
                    break;
            }
        }

        if (!ReplyCode.equals("000")) return ReplyMsg;

        String setl_no = TrackData;
        if (bcqr.length() > 0) {
            setl_no = bcqr;
            // 매입사 코드에 따른 결제 종류
            switch (PurchCode) {
                case "0010":
                case "0011":
                    setl_kind_cd = XEnum.SetlKindCdEnum.N40;
                    break;
                case "0030":
                    setl_kind_cd = XEnum.SetlKindCdEnum.N42;
                    break;
                default:
                    setl_kind_cd = XEnum.SetlKindCdEnum.N41;
                    break;
            }
        }

        req.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(setl_kind_cd));
        req.Add(Setl.setl_no, setl_no);
        req.Add(Setl.apv_shp_cd, "1");
        req.Add(Setl.apv_dt, Cmf.Today());
        req.Add(Setl.apv_no, AppNo);
        req.Add(Setl.vanc_cd, getId());
        req.Add(Setl.vanc_tid, tid);
        req.Add(Setl.cdco_nm, CardName);
        req.Add(Setl.issu_cd, PurchCode);
        req.Add(Setl.issu_nm, CardName);
        req.Add(Setl.buco_cd, PurchCode);
        req.Add(Setl.buco_nm, PurchName);

        if (bcqr.length() > 0)
            req.Add(Setl.apv_type, "BCQR");

        return null;
    }

    @Override
    public String RequestKakaoPay(XDictionary req) {
        req.Add("bcqr", req.Get(Setl.setl_no));
        return RequestCard(req);
    }

    @Override
    public String RequestZeroPay(XDictionary req) {
        return "현재 지원되지 않는 밴사 입니다.";
    }

    @Override
    public String RequestTax(XDictionary req) {
        Clear();

        String setl_no;
        boolean isApp = req.Get(Hdr.trsc_dv_cd).equals("0");
        String appdt = req.Get(Hdr.cash_vou_apv_dt);
        String appno = req.Get(Hdr.cash_vou_apv_no);
        String dvcd = req.Get(Hdr.cash_vou_dv_cd);
        setl_no = req.Get(Hdr.cash_vou_setl_no).trim();
        if (setl_no.contains("*")) setl_no = "";
        int payamt = (int)req.Get(Hdr.cash_vou_apv_amt, 0.0);
        int taxfree = (int)req.Get(Hdr.cash_vou_adtx, 0.0);
        if (taxfree < 0 || taxfree >= payamt) taxfree = 0;
        if (isApp == false) taxfree = 0;

        String[] result = new String[]{null};

        _seq++;

        ArrayList<String> comps = new ArrayList<String>();
        boolean isDv1 = dvcd.equals("1");
        comps.add(isApp ? (isDv1 ? "26" : "27") : (isDv1 ? "28" : "29"));

        comps.add("B" + (payamt - taxfree));
        comps.add("D");
        comps.add("P");
        if (!isApp) comps.add("Q" + appdt.substring(4));
        comps.add("R");
        if (!isApp) comps.add("Y" + (isApp ? "0" : "1")); // 발행 구분
        comps.add("S" + taxfree); // 부가세
        comps.add("T");
        if (!isApp) comps.add("a" + appno);
        comps.add("b");
        comps.add("n");
        comps.add("k");

        if (setl_no.indexOf("0100001234") == 0 || setl_no.indexOf("010****234") == 0)
            comps.add("qM" + "0100001234"); // 자진발급
        else
            comps.add("qM" + setl_no); // 소득공제

        comps.add("x");

        String request = TextUtils.join("\u001c", comps) + "\u0003";

        request = "\u0002" + request + (char) Cmf.GetLrc(request, _encode);
        byte[] bytes = request.getBytes();

        FrmLoading.Show(true, false, "현금영수증" + (isApp ? "승인" : "취소"), "현금영수증" + (isApp ? "승인" : "취소") + " 요청 중입니다.", "",
                MainActivity.getTop(), new FrmLoading.OnCancelEventHandler() {
                    @Override
                    public void Run() {
                        Clear();
                    }
                });

        String ipaddress;

        if (Cmf.IsNumber(Envi.Comm.Van.getTermid()) && Envi.Comm.Van.getTermid().split("=",-1).length == 4)
            ipaddress = Envi.Comm.Van.getTermid();
        else
            ipaddress = Envi.Comm.Van.getIPAddress();

        boolean isSuccess = Shake(ipaddress, (int)Envi.Comm.Van.getPort(), bytes, bytes.length, result);

        UIForm.Done();

        if (isSuccess == false) return result[0];

        String[] output = result[0].split("\u001c", -1);

        if (output[0].length() < 17) return "수신전문 오류입니다.";

        String MsgIndicator = output[0].substring(2, 14),
                ReplyCode = output[0].substring(14, 17),
                ReplyMsg = "",
                AppNo = "";
        String TrackData = "";

        for (int k = 1; k < output.length; ++k) {
            switch (output[k].substring(0, 1)) {
                case "a":
                    AppNo = output[k].substring(1);
                    break;
                case "g":
                    ReplyMsg = output[k].substring(1);
                    break;
                case "q":
                    TrackData = output[k].substring(1);
                    break;
            }
        }

        if (!ReplyCode.equals("000")) {

            return ReplyMsg;
        }

        req.Add(Hdr.cash_apv_st_cd, "Y");
        req.Add(Hdr.cash_vou_apv_dt, Cmf.Today());
        req.Add(Hdr.cash_vou_apv_no, AppNo);
        if (setl_no.length() == 0) req.Add(Hdr.cash_vou_setl_no, TrackData);

        return null;
    }

    @Override
    public String RequestCheck(XDictionary req) {
        Clear();
        return "";
    }

    @Override
    public String RequestPin() {
        Clear();
        return "";
    }

    @Override
    public String RequestSign(int totalprice) {
        Clear();
        return "";
    }

    @Override
    public String RequestBin() {
        Clear();
        return "";
    }

    @Override
    public boolean RequestPrint(String req) {
        Clear();

        String ipaddress;
        byte[] tx = Cmf.ToByte(req);
        int sz = tx.length;

        if (Envi.Device.Printer.getIPAddress().length() > 0)
            ipaddress = Envi.Device.Printer.getIPAddress();
        else
            ipaddress = Envi.Comm.Van.getIPAddress();

        boolean isSuccess = SendRaw(ipaddress, (int)Envi.Comm.Van.getPort(), tx, sz);

        if (isSuccess == false) {
            Param.LastMessage = "프린터 전송에 실패하였습니다.";
            return false;
        }

        return true;
    }

    @Override
    public boolean RequestDownload() {
        return true;
    }

    @Override
    public boolean RequestIntegrity() {
        return true;
    }
    //endregion "Functions"


}
