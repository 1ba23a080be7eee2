package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brararen.nxpos.Common.Cmf;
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

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class KsnetApproval extends Approval {
    public static int _seq = 0;
    public static String _encode = "ksc5601";
    public static byte[] Response = null;
    public static int ResponseCode = -1;

    @Override
    public String getId() {
        return XEnum.VanEnum.KSNET.toString();
    }

    @Override
    public boolean Initialize() {
        return true;
    }

    @Override
    public boolean Clear() {
        return true;
    }

    public byte[] KSCATApproval(final String request) {
        String packagename = "com.ksnet.kscat_a";

        try {
            FrmLoading._cancelDelegate = new FrmLoading.OnCancelEventHandler() {
                @Override
                public void Run() {
                    Intent hIntent = new Intent(Cmf.Instance, MainActivity.class);
                    hIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Cmf.Instance.startActivity(hIntent);
                }
            };

            ResponseCode = -1;
            Response = null;

            byte[] reqbytes = getBytes(request);

            ComponentName cn = new ComponentName(packagename, packagename + ".PaymentIntentActivity");

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            i.setComponent(cn);
            i.putExtra("Telegram", reqbytes);
            i.putExtra("TelegramLength", reqbytes.length);

            Cmf.Instance.startActivityForResult(i, 1986);

            // 응답 대기
            while(ResponseCode < 0) { Cmf.Sleep(100); }
            return Response;
        }
        catch(Exception e) {
            Intent goToMarket = Cmf.Instance.getPackageManager().getLaunchIntentForPackage(packagename);
            if(goToMarket == null){
                // 앱이 설치되어 있지 않으면 마켓으로 이동
                goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMarket.setData(Uri.parse("market://details?id=" + packagename));
                Cmf.Instance.startActivity(goToMarket);
            }
            return null;
        }
    }

    public String getString(byte[] buffer, int offset, int length) {
        try {
            return new String(buffer, offset, length, _encode);
        }
        catch(UnsupportedEncodingException e) {
            return "";
        }
    }
    public byte[] getBytes(String strValue) {
        try {
            return strValue.getBytes(_encode);
        }
        catch(UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public String RequestCard(XDictionary req) {
        Envi.getPinPad().Clear();

        String smsg = null;

        ERROR_HANDLE:
        try {
            boolean isApp = req.Get(Setl.trsc_dv_cd).equals("0");
            String tid = req.Get(Setl.vanc_tid);
            String vflag = req.Get(Setl.apv_flag);
            double setl_amt = req.Get(Setl.setl_amt,0.0);
            double vat = req.Get(Setl.vat,0.0);
            if(vat < 0 || vat >= setl_amt) vat = 0;

            String request = "";
            request += "\u0002";    // STX
            request += "IC";        // 거래구분
            request += "01";        // 업무구분
            request += isApp ? "0200" : "0420";          // 전문구분(취소는 0420)
            request += "N";         // 거래형태
            request += Cmf.PadRight(tid, 10, ' ');      // 단말기번호
            request += "HSLM";      // 업체정보
            request += Cmf.Pad(++_seq, "000000000000");       // 전문일련번호
            request += vflag.equals("1") ? "S" : " ";      // PosEntryMode
            request += "                    "; // 거래고유번호 - 승인은 빈값
            request += "                    "; // 암호화하지않은카드번호
            request += " ";         // 암호화여부 - 빈값 사용
            request += "################"; // SW모델번호(고정)
            request += "################"; // CATorReader모델번호(고정)
            request += "                                        "; // 암호화정보(고정-빈값)
            request += "                                     "; // TrackII(고정-빈값)
            request += "\u001C";    // FS Character
            request += Cmf.Pad(req.Get(Setl.itlm_mms_cnt,0.0), "00");        // 할부개월수
            request += Cmf.Pad(setl_amt, "000000000000");      // 총거래요청금액
            request += "000000000000";      // 봉사료
            request += Cmf.Pad(vat, "000000000000");       // 부가세
            request += "000000000000";      // 공급가액
            request += "000000000000";      // 면세금액
            request += "AA";                     // Working Key Index
            request += "0000000000000000";                      // 비밀번호
            String appdt = req.Get(Setl.apv_dt);
            String appno = req.Get(Setl.apv_no);
            if(isApp) {
                request += "            ";      // 원거래승인번호
                request += "      ";                       // 원거래승인일자
            }
            else {
                request += Cmf.PadRight(appno, 12, ' ');
                request += appdt.substring(2);
            }
            request += Cmf.PadRight("", 163, ' ');                    // 빈값
            request += req.Get(Setl.setl_amt,0.0) >= Envi.Basic.Sale.getSIgnAmt() ? " " : "X";
            request += "\u0003";    // ETX
            request += "\r";

            request = Cmf.Pad(request.length(), "0000") + request;
            LogWriter.Write("카드승인요청", request);

            byte[] respbytes = KSCATApproval(request);
            if(respbytes == null) return (smsg = "신용승인 요청 실패!");

            LogWriter.Write("카드승인응답", getString(respbytes, 0, respbytes.length));

            String code = getString(respbytes, 41, 4);
            if(!code.equals("0000")) {
                String err = getString(respbytes, 62, 16).trim()
                        + " " + getString(respbytes, 78, 16).trim();
                smsg = err;
                break ERROR_HANDLE;
            }

            req.Add(Setl.apv_shp_cd, "1");
            req.Add(Setl.apv_dt,  "20" + getString(respbytes, 49, 6).trim());
            req.Add(Setl.apv_no, getString(respbytes, 94, 12).trim());
            String setl_no = getString(respbytes, 336, 30).trim();
            req.Add(Setl.setl_no, Cmf.PadRight(setl_no, 16, '#'));
            req.Add(Setl.vanc_cd, getId());
            req.Add(Setl.vanc_tid, getString(respbytes, 14, 10).trim());
            req.Add(Setl.cdco_nm, getString(respbytes, 143, 16).trim());    // 카드사명
            req.Add(Setl.cdco_nm, getString(respbytes, 143, 16).trim());    // 카드사명
            req.Add(Setl.issu_cd, getString(respbytes, 141,  2).trim());    // 발급사코드
            req.Add(Setl.issu_nm, getString(respbytes, 143, 16).trim());    // 발급사명
            req.Add(Setl.buco_cd, getString(respbytes, 159,  2).trim());    // 매입사코드
            req.Add(Setl.buco_nm, getString(respbytes, 161, 16).trim());    // 매입사명
        }
        catch(Exception e) {
            smsg = e.getMessage();
            LogWriter.Error(e);
        }
        finally {
            UIForm.Done();
        }
        return smsg;
    }

    @Override
    public String RequestZeroPay(XDictionary req) {
        Envi.getPinPad().Clear();

        String smsg = null;

        ERROR_HANDLE:
        try {
            boolean isApp = req.Get(Setl.trsc_dv_cd).equals("0");
            String tid = req.Get(Setl.vanc_tid);
            String setl_no = req.Get(Setl.setl_no);
            String appdt = req.Get(Setl.apv_dt);
            String appno = req.Get(Setl.apv_no);

            double setl_amt = req.Get(Setl.setl_amt,0.0);
            double vat = req.Get(Setl.vat,0.0);
            if(vat < 0 || vat >= setl_amt) vat = 0;

            String request = "";
            request += "\u0002";    // STX
            request += "AP";        // 거래구분
            request += "01";        // 업무구분
            request += isApp ? "0200" : "0420";     // 전문구분
            request += "N";         // 거래형태
            request += Cmf.PadRight(tid, 10, ' ');
            request += "HSLM";
            request += Cmf.Pad(++_seq, "000000000000");      // 전문일련번호
            request += "B";         // POS Entry Mode
            request += isApp ? "                    " : Cmf.PadRight(Cmf.Substring(appno, 30,20), 20, ' ');    // 거래고유번호
            request += Cmf.PadRight(setl_no, 50, ' ');
            request += Cmf.Pad(setl_amt, "000000000000");     //  총거래요청금액
            request += "000000000000";      // 봉사료
            request += Cmf.Pad(vat, "000000000000");     // 부가세
            request += "000000000000";      // 공급가액
            request += "410";
            if(isApp) {
                request += "                              ";
                request += "      ";
            }
            else {
                request += Cmf.PadRight(Cmf.Substring(appno, 0,30), 30, ' ');
                request += appdt.substring(2);
            }
            request += "ZP";
            request += "      ";
            request += "                                                  ";
            request += "  ";
            request += "                              ";
            request += "    ";
            request += "                    ";
            request += Cmf.PadRight("", 100, ' ');
            request += "\u0003";    // ETX
            request += "\r";

            request = Cmf.Pad(request.length(), "0000") + request;
            LogWriter.Write("제로페이승인요청", request);

            byte[] respbytes = KSCATApproval(request);
            if(respbytes == null) return (smsg = "제로페이승인요청실패!");

            LogWriter.Write("제로페이승인요청", getString(respbytes, 0, respbytes.length));

            String code = getString(respbytes, 41, 4);
            if(!code.equals("0000")) {      //0000 아니면 에러로 판단
                String err = getString(respbytes, 175, 100).trim()
                        + " " + getString(respbytes, 143, 16).trim()
                        + " " + getString(respbytes, 159, 16).trim();
                smsg = err;
                break ERROR_HANDLE;
            }

            req.Add(Setl.apv_shp_cd, "1");
            req.Add(Setl.apv_dt,  "20" + getString(respbytes, 49, 6).trim());
            req.Add(Setl.apv_no, getString(respbytes, 93, 50));

            req.Add(Setl.vanc_cd, getId());
            req.Add(Setl.vanc_tid, getString(respbytes, 14, 10).trim());
            req.Add(Setl.cdco_nm, getString(respbytes, 334, 16).trim());
            req.Add(Setl.issu_cd, getString(respbytes, 295, 2).trim());      //발급사코드
            req.Add(Setl.issu_nm, getString(respbytes, 297, 16).trim());     //발급사명
            req.Add(Setl.buco_cd, getString(respbytes, 313, 2).trim());      //매입사코드
            req.Add(Setl.buco_nm, getString(respbytes, 315, 16).trim());     //매입사명
        }
        catch(Exception e) {
            smsg = e.getMessage();
            LogWriter.Error(e);
        }
        finally {
            UIForm.Done();
        }
        return smsg;
    }

    @Override
    public String RequestKakaoPay(XDictionary req) {
        String trsc = req.Get(Setl.trsc_dv_cd).equals("0") ? "승인" : "취소";
        FrmLoading.Show("카카오페이" + trsc, "카카오페이" + trsc + " 요청중 입니다.");
        Envi.getPinPad().Clear();
        String smsg = null;

        ERROR_HANDLE:
        try {
            boolean isApp = req.Get(Setl.trsc_dv_cd).equals("0");
            String tid = req.Get(Setl.vanc_tid);
            req.Get(Setl.apv_flag);
            String setl_no = req.Get(Setl.setl_no);

            double setl_amt = req.Get(Setl.setl_amt,0.0);
            double vat = req.Get(Setl.vat,0.0);
            if(vat < 0 || vat >= setl_amt) vat = 0;

            String request;
            byte[] respbytes;

            // 설정하지 않은 필드는 빈값으로 연결됨
            String[] comps = new String[50];
            Arrays.fill(comps, "");

            comps[Tag.길이]                  = "";
            comps[Tag.STX]                   = "\u0002";            // STX

            comps[Tag.거래구분]              = "PC";                // 거래구분

            comps[Tag.업무구분]              = "11";                // 업무구분

            comps[Tag.전문구분]              = isApp ? "0200" : "0420";             // 전문구분(취소는 0420)

            comps[Tag.거래형태]              = "N";                 // 거래형태

            comps[Tag.단말기번호]            = Cmf.PadRight(tid, 10, ' ');          // 단말기번호

            comps[Tag.업체정보]              = "HSLM";              // 업체정보

            comps[Tag.전문일련번호]          = Cmf.Pad(++_seq, "000000000000");       // 전문일련번호

            comps[Tag.PosEntryMode]          = "B";

            comps[Tag.거래고유번호]          = "                    ";
            comps[Tag.암호화하지않은카드번호] = "                    ";

            comps[Tag.암호화여부]            = "9";

            comps[Tag.SW모델번호]            = "################";
            comps[Tag.CATorReader모델번호]   = "################";
            comps[Tag.암호화정보]            = "                                        ";

            comps[Tag.TrackII] = Cmf.PadRight(setl_no, 37, ' ');   // TrackII 에 바코드정보

            comps[Tag.FS]                    = "\u001C";            // FS Character

            comps[Tag.할부개월]              =  Cmf.Pad(req.Get(Setl.itlm_mms_cnt,0.0),"00"); // 할부개월

            comps[Tag.총금액]                =  Cmf.Pad(setl_amt, "000000000000");      // 총거래요청금액
            comps[Tag.봉사료]                =  "000000000000";    // 봉사료
            comps[Tag.부가세]                =  Cmf.Pad(vat, "000000000000");     // 부가세
            comps[Tag.공급금액]              =  "000000000000";    // 공급금액
            comps[Tag.면세금액]              =  "000000000000";    // 면세금액

            comps[Tag.WorkingKeyIndex]       =  "  ";              // Working Key Index
            comps[Tag.비밀번호]              =  "                ";              // 비밀번호

            String appdt = req.Get(Setl.apv_dt);
            String appno = req.Get(Setl.apv_no);
            if(isApp) {
                comps[Tag.원거래승인번호]        = "            ";          // 원거래승인번호
                comps[Tag.원거래승인일자]        = "      ";          // 원거래승인일자
            }
            else {
                comps[Tag.원거래승인번호]        = Cmf.PadRight(appno, 12, ' ');          // 원거래승인번호
                comps[Tag.원거래승인일자]        = appdt.substring(2);           // 원거래승인일자
            }
            comps[Tag.사용자정보]            = "             ";              // 사용자정보

            comps[Tag.가맹점ID]              =  "  ";                          // 가맹점ID

            comps[Tag.가맹점사용필드]        =  "                              ";                          // 가맹점사용필드

            comps[Tag.Reserved]              =  "KKOM";              // KKOM 고정 값 설정

            comps[Tag.KSNETReserved]         =  "                    ";

            comps[Tag.동글구분]              =  " ";
            comps[Tag.매체구분]              =  " ";
            comps[Tag.이통사구분]            =  " ";
            comps[Tag.신용카드종류]          =  " ";

            comps[Tag.filler]                =  "                              ";                              // 빈값

            comps[Tag.DCC환율조회Data]       =  "                                                            "; // 빈값

            comps[Tag.거래형태에의한Data]     = "";

            comps[Tag.전자서명유무]            = req.Get(Setl.setl_amt,0.0) >= Envi.Basic.Sale.getSIgnAmt() ? " " : "N";      // 서명 대상이면 " " 서명 대상외는 "N"

            comps[Tag.ETX]                   = "\u0003";    // ETX
            comps[Tag.CR]                    = "\r";

            request = TextUtils.join("", comps);    // 전체 필드들 연결
            request = Cmf.Pad(request.length(), "0000") + request; // 길이 넣기
            LogWriter.Write("카카오페이조회요청", request);

            respbytes = KSCATApproval(request);
            if(respbytes == null) return (smsg = "카카오페이조회요청실패!");
            LogWriter.Write("카카오페이조회요청", getString(respbytes, 0, respbytes.length));

            String code = getString(respbytes, 41, 4);
            if(!code.equals("0000")) {
                String err = getString(respbytes, 62, 16).trim()
                        + " " + getString(respbytes, 78, 16).trim();
                smsg = err;
                break ERROR_HANDLE;
            }

            String vantr = getString(respbytes, 106, 20).trim();
            int dc = Cmf.ToInt(getString(respbytes, 195,  9).trim());  // 쿠폰할인금액
            String trid = getString(respbytes, 231, 20).trim();
            String otc = getString(respbytes, 251, 40).trim();
            String type = getString(respbytes, 296, 10).trim();
            getString(respbytes, 306, 30).trim();

            if(type.equals("CARD")) {
                if(dc > 0) comps[Tag.총금액] = Cmf.Pad(setl_amt - dc, "000000000000");      // 할인금액을 총거래요청금액에서 빼기

                String apvtrid = Cmf.PadRight(trid, 16, ' ');
                apvtrid += "KKOM";      // KKOM 고정
                apvtrid += Cmf.Pad(req.Get("card_dc_amt", dc),"00000000");
                apvtrid += "00000000";
                apvtrid += Cmf.Today();    // 오늘날짜
                apvtrid += vantr;

                comps[Tag.거래구분]              =  "MS";                // 거래구분변경[PC=>MS]

                comps[Tag.업무구분]              =  "01";                // 업무구분변경[11=>01]

                comps[Tag.PosEntryMode]          =  "B";
                comps[Tag.TrackII] = Cmf.PadRight(otc, 37, ' ');

                comps[Tag.DCC환율조회Data]       =  Cmf.PadRight(apvtrid, 60, ' ');
            }
            else {
                comps[Tag.거래구분]     = "PC";
                comps[Tag.업무구분]     = "02";
                comps[Tag.PosEntryMode] = isApp ? "B" : "T";
            }

            String request1 = TextUtils.join("", comps);    // 전체 필드들 연결

            request1 = Cmf.Pad(request1.length(), "0000") + request1; // 길이 넣기
            LogWriter.Write("카카오페이승인요청", request1);

            byte[] respbytes1 = KSCATApproval(request1);
            if(respbytes1 == null) return (smsg = "카카오페이승인요청실패!");
            LogWriter.Write("카카오페이승인요청", getString(respbytes1, 0, respbytes1.length));

            code = getString(respbytes1, 41, 4);
            if(!code.equals("0000")) {
                String err = getString(respbytes1, 62, 16).trim()
                        + " " + getString(respbytes1, 78, 16).trim();
                smsg = err;
                break ERROR_HANDLE;
            }

            req.Add(Setl.setl_kind_cd, "013");

            req.Add(Setl.apv_shp_cd, "1");
            req.Add(Setl.apv_dt,  "20" + getString(respbytes1, 49, 6).trim());
            req.Add(Setl.apv_no, getString(respbytes1, 94, 12).trim());
            req.Add(Setl.vanc_cd, getId());
            req.Add(Setl.vanc_tid, getString(respbytes1, 14, 10).trim());

            req.Add(Setl.cdco_nm, getString(respbytes1, 143, 16).trim());    // 카드사명
            req.Add(Setl.cdco_nm, getString(respbytes1, 143, 16).trim());    // 카드사명
            req.Add(Setl.issu_cd, getString(respbytes1, 141,  2).trim());    // 발급사코드
            req.Add(Setl.issu_nm, getString(respbytes1, 143, 16).trim());    // 발급사명
            req.Add(Setl.buco_cd, getString(respbytes1, 159,  2).trim());    // 매입사코드
            req.Add(Setl.buco_nm, getString(respbytes1, 161, 16).trim());    // 매입사명

            req.Add("card_dc_amt", dc);
            req.Add("otc", otc);
            req.Add("apv_type", type);
        }
        catch(Exception e) {
            smsg = e.getMessage();
            LogWriter.Error(e);
        }
        finally {
            UIForm.Done();
        }
        return smsg;
    }

    @Override
    public String RequestTax(XDictionary req) {
        Envi.getPinPad().Clear();

        String smsg = null;

        ERROR_HANDLE:
        try {
            boolean isApp = req.Get(Hdr.trsc_dv_cd).equals("0");

            String request = "";
            String setl_no = req.Get(Hdr.cash_vou_setl_no).trim();
            if(setl_no.indexOf("0100001234") == 0 || setl_no.indexOf("010****234") == 0) setl_no = "0100001234";
            if(setl_no.indexOf("*") >= 0) setl_no = "";

            double cash_vou_apv_amt = req.Get(Hdr.cash_vou_apv_amt,0.0);
            double cash_vou_adtx = req.Get(Hdr.cash_vou_adtx,0.0);
            if(cash_vou_adtx < 0 || cash_vou_adtx >= cash_vou_apv_amt) cash_vou_adtx = 0;

            request += "\u0002";    // STX
            request += "HK";        // 거래구분
            request += "01";        // 업무구분
            request += isApp ? "0200" : "0420";     // 전문구분
            request += "N";         // 거래형태
            request += Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' ');
            request += "HSLM";
            request += Cmf.Pad(++_seq, "000000000000");
            request += "K";
            request += "                    ";
            request += "                    ";
            request += "9";
            request += "################";
            request += "################";
            request += "                                        ";
            request += Cmf.PadRight(setl_no, 37, ' ');
            request += "\u001C";
            request += isApp ? "0" : "1";       // 승인/취소
            request += (req.Get(Hdr.cash_vou_dv_cd).equals("1") ? "0" : "1");    // 0:소득공제, 1:지출증빙용
            request += Cmf.Pad(cash_vou_apv_amt, "000000000000");  // 거래금액 총액
            request += "000000000000";  // 봉사료
            request += Cmf.Pad(cash_vou_adtx, "000000000000");     // 부가세
            request += Cmf.Pad(req.Get(Hdr.cash_vou_apv_amt,0.0)-cash_vou_adtx, "000000000000");     // 공급금액
            request += "000000000000";  // 면세금액
            request += "AA";
            request += "0000000000000000";
            String appdt = req.Get(Hdr.cash_vou_apv_dt);
            String appno = req.Get(Hdr.cash_vou_apv_no);
            if(isApp) {
                request += "            ";      // 원거래승인번호
                request += "      ";                       // 원거래승인일자
            }
            else {
                request += Cmf.PadRight(appno, 12, ' ');
                request += appdt.substring(2);
            }
            request += Cmf.PadRight("", 163, ' ');
            request += "N";         // 전자서명 없음
            request += "\u0003";    // ETX
            request += "\r";

            request = Cmf.Pad(request.length(), "0000") + request;
            LogWriter.Write("현금승인요청", request);

            byte[] respbytes = KSCATApproval(request);
            if(respbytes == null) return (smsg = "현금승인요청실패!");

            LogWriter.Write("현금승인요청", getString(respbytes, 0, respbytes.length));

            String code = getString(respbytes, 41, 4);
            if(!code.equals("0000")) {      //0000 아니면 에러로 판단
                String err = getString(respbytes, 62, 16).trim()
                        + " " + getString(respbytes, 78, 16).trim();
                smsg = err;
                break ERROR_HANDLE;
            }

            req.Add(Hdr.cash_apv_st_cd, "Y");
            req.Add(Hdr.cash_vou_apv_dt, "20" + getString(respbytes, 49, 6).trim());
            req.Add(Hdr.cash_vou_apv_no, getString(respbytes, 94, 12).trim());
            if(setl_no.length() == 0) {
                req.Add(Hdr.cash_vou_setl_no, getString(respbytes, 336, 30).trim());
            }
        }
        catch(Exception e) {
            smsg = e.getMessage();
            LogWriter.Error(e);
        }
        finally {
            UIForm.Done();
        }
        return smsg;
    }

    @Override
    public String RequestCheck(XDictionary req) {
        Envi.getPinPad().Clear();

        String smsg = "";

        try {
            // ********************* 수표조회요청 ******************************

            String request = "";

            request += "\u0002";    // STX
            request += "CH";                // 거래구분
            request += "05";                // 업무구분(수표조회요청은 05)
            request += "0200";              // 전문구분
            request += "N";                 // 거래형태
            request += Cmf.PadRight(Envi.Comm.Van.getTermid(), 10, ' ');      // 단말기번호
            request += "HSLM";              // 업체정보
            request += Cmf.Pad(++_seq, "000000000000");          // 전문일련번호
            request += " ";                 // PosEntryMode
            request += "                    ";    // 거래고유번호 - 승인은 빈값
            request += "                    ";            // 암호화하지않은카드번호
            request += " ";                // 암호화여부
            request += "################";  // SW모델번호
            request += "################";  // CATorReader모델번호
            request += "                                        ";  // 암호화정보
            String trkii = req.Get("no6").substring(2) + req.Get("no1") + req.Get("no2") +
                    req.Get("no3") + req.Get("no4") + req.Get("no5");
            request += Cmf.PadRight(trkii, 37, ' ');  // TrackII
            request += "\u001C";           // FS Character
            request += "00";                // 할부개월수
            switch((int)req.Get("no5", 0.0)) {
                case 13: request += "000000100000"; break;  // 10만원권
                case 14: request += "000000300000"; break;  // 30만원권
                case 15: request += "000000500000"; break;  // 50만원권
                case 16: request += "000001000000"; break;  // 100만원권
                default: request += "000000000000"; break;
            }    // 총금액
            request += "000000000000";      // 봉사료
            request += "000000000000";      // 부가세
            request += "000000000000";      // 공급가액
            request += "000000000000";      // 면세금액
            request += "AA";                     // Working Key Index
            request += "0000000000000000";          // 비밀번호

            request += "            ";      // 원거래승인번호
            request += "      ";            // 원거래승인일자
            request += Cmf.PadRight("", 163, ' ');        // 빈값
            request += " ";
            request += "\u0003";         // ETX
            request += "\r";

            request = Cmf.Pad(request.length(), "0000") + request;
            LogWriter.Write("수표조회요청", request);

            byte[] respbytes = KSCATApproval(request);
            if(respbytes == null) return (smsg = "수표조회요청실패!");

            LogWriter.Write("수표조회요청", getString(respbytes, 0, respbytes.length));

            // 거래 성공 0000 아니면 모두 에러로 간주 처리
            if(getString(respbytes, 41, 4).equals("0000"))
                smsg = "정상수표입니다.";
            else smsg = getString(respbytes, 62, 16).trim() + " " + getString(respbytes, 78, 16).trim();
        }
        catch(Exception e) {
            smsg = e.getMessage();
            LogWriter.Error(e);
        }
        finally {
            UIForm.Done();
        }
        return smsg;
    }

    @Override
    public String RequestPin() {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }
    @Override
    public String RequestSign(int amount) {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }
    @Override
    public String RequestBin() {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return null;
    }
    @Override
    public boolean RequestPrint(String request) {
        Param.LastMessage = "Not Implemented Yet";
        UIForm.Done();
        return false;
    }

    public static class Tag {
        public static int 길이 = 0;
        public static int STX = 1;
        public static int 거래구분 = 2;
        public static int 업무구분 = 3;
        public static int 전문구분 = 4;
        public static int 거래형태 = 5;
        public static int 단말기번호 = 6;
        public static int 업체정보 = 7;
        public static int 전문일련번호 = 8;
        public static int PosEntryMode = 9;
        public static int 거래고유번호 = 10;
        public static int 암호화하지않은카드번호 = 11;
        public static int 암호화여부 = 12;
        public static int SW모델번호 = 13;
        public static int CATorReader모델번호 = 14;
        public static int 암호화정보 = 15;
        public static int TrackII = 16;
        public static int FS = 17;
        public static int 할부개월 = 18;
        public static int 총금액 = 19;
        public static int 봉사료 = 20;
        public static int 부가세 = 21;
        public static int 공급금액 = 22;
        public static int 면세금액 = 23;
        public static int WorkingKeyIndex = 24;
        public static int 비밀번호 = 25;
        public static int 원거래승인번호 = 26;
        public static int 원거래승인일자 = 27;
        public static int 사용자정보 = 28;
        public static int 가맹점ID = 29;
        public static int 가맹점사용필드 = 30;
        public static int Reserved = 31;
        public static int KSNETReserved = 32;
        public static int 동글구분 = 33;
        public static int 매체구분 = 34;
        public static int 이통사구분 = 35;
        public static int 신용카드종류 = 36;
        public static int filler = 37;
        public static int DCC환율조회Data = 39;
        public static int 거래형태에의한Data = 40;
        public static int 전자서명유무 = 41;
        public static int ETX = 42;
        public static int CR = 43;
    }
}
