package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.EvetDetl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

public class FrmSale extends UIForm {
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;
    public static EvetDetl currentEvetDetl = null;
    public static XDictionary Itm = new XDictionary();
    public UIGroup grpSum = null;
    public UIListView lvDetl = null;
    public UIListView lvSetl = null;
    public UIGroup grpMember = null;

    public void ToggleReceiptPrint(){
        Envi.setReceiptOn(!Envi.getReceiptOn());
        setStatusText(Envi.getReceiptOn() ? "영수증출력이 활성화(ON) 되었습니다." : "영수증출력이 비활성화(OFF) 되었습니다.");
        OnIdle(this);
    }

    public static void PrintReceipt(XDictionary trsc, boolean isJrnOnly){
        PrintReceipt(XEnum.CommEnum.Local, trsc, isJrnOnly);
    }
    public static void PrintReceipt(XEnum.CommEnum method, XDictionary trsc, boolean isJrnOnly) {
        String trsc_kind_cd = trsc.Get(Hdr.trsc_kind_cd, "00");
        // Kinds 00, 10 and 43 share the base print query, and any other kind has its code appended
        // to the query name. A missing kind counts as "00".
        ResultSet rs = (method == XEnum.CommEnum.Local) ? DB.Query("$출력업무/거래출력" + ((trsc_kind_cd.equals("00") || trsc_kind_cd.equals("10") || trsc_kind_cd.equals("43")) ? "" : trsc_kind_cd), trsc) :
                Server.Query("$출력업무/거래출력" + ((trsc_kind_cd.equals("00") || trsc_kind_cd.equals("10") || trsc_kind_cd.equals("43")) ? "" : trsc_kind_cd), trsc);
        Printer.PrintResultSet(rs);
        // The copy count comes from currentHdr's kind, not from trsc. For kind N43, a delivery
        // quantity of 3 prints the same buffer three times.
        int delivery_print_qnt = (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43 ? (int)Envi.Basic.Sale.getDeliveryPrintQnt() : 1);
        for(int i = 0 ; i < delivery_print_qnt ; i++) Printer.Flush(Printer.Buffer.toString(), isJrnOnly);
        // The buffer is emptied after every print so the next receipt starts blank.
        Printer.Buffer.setLength(0);
    }

    public boolean ReprintReceipt(boolean IsForPrevious){
        if(IsForPrevious){
            // Picks the newest kind 0 or 10 transaction of the current business date, ordered by
            // actual date and time joined into one string.
            ResultSet rs = DB.Query("select * from ps_sum where trsc_dt = '"+ Envi.getTrscDt() +"' and (cast(trsc_kind_cd as numeric) = 0 or cast(trsc_kind_cd as numeric) = 10) order by actl_trsc_dt||actl_trsc_tm desc limit 1");
            if(rs.Data.Count() == 0){
                setStatusText("직전출력할 거래내역이 없습니다.");
                return false;
            }
            PrintReceipt(rs.Row(0), false);
            return true;
        }else{
            FrmTrscList.EnterProc proc = new FrmTrscList.EnterProc() {
                @Override public boolean Run(String btn, FrmTrscList frm) {
                    switch (btn){
                        case "조회":
                        case "enter":
                        case "loaded":
                            frm.Query();
                            return false;
                        case "출력":
                        case "간이출력":
                            if(frm.lv.SelectedIndex < 0){
                                frm.setStatusText("출력할 거래내역을 먼저 선택해주세요.");
                                return false;
                            }
                            if(btn.equals("간이출력") && frm.lv.getSelectedData().Get(Hdr.trsc_kind_cd).equals(Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00))) {
                                // PrintReceipt clears Printer.Buffer when it finishes, so the
                                // buffer is saved here and appended back afterwards, leaving it as
                                // it was for a later full reprint.
                                String backupBuffer = Printer.Buffer.toString();
                                // The simple layout applies only to kind N00 rows, and print_type
                                // is set back to normal afterwards so the selected row keeps the
                                // normal layout.
                                frm.lv.getSelectedData().Add("print_type", "simple");
                                FrmSale.PrintReceipt(XEnum.CommEnum.Both, frm.lv.getSelectedData(), false);
                                frm.lv.getSelectedData().Add("print_type", "normal");
                                Printer.Buffer.append(backupBuffer);
                            }else{
                                int delivery_print_qnt = (frm.lv.getSelectedData().Get(Hdr.trsc_kind_cd).equals(Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N43)) ? (int)Envi.Basic.Sale.getDeliveryPrintQnt() : 1) ;
                                // A reprint puts a centered, bold, double-width "[재발행]" header
                                // before the buffered text. Kind N43 rows print the configured
                                // delivery copy count, and all other kinds print once.
                                for(int i = 0 ; i < delivery_print_qnt ; i++) Printer.Flush(Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, "[재발행]") + Printer.Buffer.toString());
                            }
                            // Returning false keeps the list open, and only "종료" closes it.
                            return false;
                        case "종료":
                            return true;
                        default:
                            return false;
                    }
                }
            };
            return FrmTrscList.Show("영수증재발행", proc, true, "$매출업무/거래조회팝업.jsn",
                    "[{alias:'출력'},{alias:'간이\n출력'},{alias:'종료'}]",
                    "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(), "pos_no", Envi.getPosNo(),
                    "setl_kind_cd", "", "trsc_dv_cd", "", "trsc_kind_cd", "");
        }
    }

    public boolean LoadTrn(XDictionary data){
        ResultSet rs = Server.Query("$매출업무/거래호출", data);
        if(rs.ResultCode != Comm.CommStatusEnum.Success){
            setStatusText(rs.ErrorMessage);
            return false;
        }
        // The result must hold at least a header set, a detail set and a settlement set, and the
        // header set must have exactly one row.
        if(rs.Data.Count() < 3){
            setStatusText("호출된 거래정보에 오류가 있습니다.");
            return false;
        }
        if(rs.Data.Row(0).Count() != 1){
            setStatusText("호출된 거래정보에 오류가 있습니다.");
            return false;
        }
        // The status fields are reset before the header is copied into currentHdr.
        rs.Data.Row(0).Row(0).Add(Hdr.send_flag, "0");
        rs.Data.Row(0).Row(0).Add(Hdr.st_cd, "0");
        rs.Data.Row(0).Row(0).Add(Hdr.st_time, "");
        currentHdr.Set(rs.Data.Row(0).Row(0));
        currentDetl.Cursor = -1;
        currentDetl.Set(rs.Data.Row(1));
        if(currentDetl.Count() > 0) lvDetl.Select(0);
        currentSetl.Cursor = -1;
        currentSetl.Set(rs.Data.Row(2));
        if(currentSetl.Count() > 0) lvSetl.Select(0);
        for(int i = 0 ; i < currentSetl.Count() ; i++){
            XDictionary setl = currentSetl.Row(i);
            // The original settlement kind is kept under a "_bak" key so that it survives later
            // changes.
            setl.Add(Setl.setl_kind_cd + "_bak", setl.Get(Setl.setl_kind_cd));
        }
        // Event details are an optional fourth result set.
        if(rs.Data.Count() >= 4){
            currentEvetDetl.Cursor = -1;
            currentEvetDetl.Set(rs.Data.Row(3));
        }
        SuspendLayout();
        lvDetl.Refresh(false, -1);
        lvSetl.Refresh(false, -1);
        grpMember.Refresh(false);
        grpSum.Refresh(false);
        ApplyEvetItm(false);
        ResumeLayout();
        return true;
    }

    //호출거래 조회
    public boolean SaleByTrn(XDictionary data){
        // Loading is allowed only into an empty sale with no items, payments or member.
        if(currentDetl.Count() > 0 || currentSetl.Count() > 0 || currentHdr.getMemberNo().length() > 0){
            setStatusText("거래 진행중에 영수증 상품을 불러올 수 없습니다.");
            return false;
        }
        StartTran();
        ResultSet rs = Server.Query("$매출업무/신규거래호출", data);
        if(rs.ResultCode != Comm.CommStatusEnum.Success){
            setStatusText(rs.ErrorMessage);
            return false;
        }
        if(rs.Data.Count() < 1){
            setStatusText("호출된 거래정보에 오류가 있습니다.");
            return false;
        }
        rs.Data.Row(0).Row(0).Add(Hdr.send_flag, "0");
        rs.Data.Row(0).Row(0).Add(Hdr.st_cd, "0");
        rs.Data.Row(0).Row(0).Add(Hdr.st_time, "");
        XDictionary hdr = rs.Data.Row(0).Row(0);
        if(!hdr.Get(Hdr.trsc_kind_cd).equals(Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00))){
            setStatusText("영수증 상품등록은 정상거래만 가능합니다.");
            return false;
        }

        // Member lookup uses the current sale's kind, not the loaded header's kind.
        if(!QueryMember(hdr.Get(Hdr.member_no), "", "", currentHdr.getTrscKindCd(), true)){
            return false;
        }
        for (int i = 0; i < rs.Data.Count() ; i++) {
            XDictionary detl = rs.Row(i);
            String ScanCode = ToScanCode(detl.Get(Detl.scan_code));
            Itm.Add(ScanCode, detl);
            QueryItm(detl.Get(Detl.scan_code), "", null, detl.Get(Detl.qnt, 0d), detl.Get("prc", 0d));
        }
        return true;
    }
}
