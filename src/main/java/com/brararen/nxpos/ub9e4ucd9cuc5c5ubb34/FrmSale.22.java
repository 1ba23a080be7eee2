package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Sql;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

public class FrmSale extends UIForm {

    public UIButton lblTap = null;
    public UIGroup grpTop = null;
    public UIListView lvSetl = null;

    public static Hdr currentHdr = null;
    public static Detl Detl = null;
    public static XDictionary Itm = new XDictionary();
    public static boolean NeedToStartTran = false;

    public ArrayList<XDictionary> Layouts = null;
    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;
    public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;

    /**
     * In a kiosk program this only flips between Kiosk and Touch for the session. Otherwise it
     * flips Keyboard/Touch and saves the choice to the environment.
     */
    public void ToggleLayout() {
        if (Envi.Basic.Program.getMainInterface() == XEnum.MainInterfaceEnum.Kiosk) {
            XEnum.KioskProcessEnum lastProc = KioskProcess;
            // Cleared before SwapLayout so the step differs from the current one and is not
            // skipped. The transition then counts as backward (-1), which skips the scale check
            // and the points prompt.
            KioskProcess = XEnum.KioskProcessEnum.None;
            MainInterface = MainInterface == XEnum.MainInterfaceEnum.Kiosk ? XEnum.MainInterfaceEnum.Touch : XEnum.MainInterfaceEnum.Kiosk;
            if(MainInterface == XEnum.MainInterfaceEnum.Kiosk)
            {
                // Coming back to item entry, the new baseline is what still sits on the scale plus
                // what was already scanned. This keeps later removed-weight calculations
                // consistent.
                if(lastProc == XEnum.KioskProcessEnum.AddDetl && Envi.Device.POSScale.getUse() == XEnum.UseEnum.True)
                    TotalWeight = MainActivity.RightWeight + ScannedWeight;
            }
            SwapLayout(lastProc);
        } else {
            MainInterface =
                    MainInterface == XEnum.MainInterfaceEnum.Keyboard ? XEnum.MainInterfaceEnum.Touch : XEnum.MainInterfaceEnum.Keyboard;
            Envi.Basic.Program.setMainInterface(MainInterface);
            Envi.Save(false);
            SwapLayout(KioskProcess);
        }
    }


    public void SwapLayout(XEnum.KioskProcessEnum newProc) {
        SwapLayout(newProc, null);
    }

    /**
     * Layouts is loaded once in a fixed order: 0 Touch, 1 Keyboard, 2..5 the kiosk steps. The
     * kiosk step's enum value is used directly as the list index.
     */
    public void SwapLayout(XEnum.KioskProcessEnum newProc, JobHandler job) {
        if (Layouts == null) {
            Layouts = Cmf.XDictionaryList(
                    Cmf.ToDictionary("$frm/매출업무/FrmSale.jsn")
                    , Cmf.ToDictionary("$frm/매출업무/FrmSaleII.jsn")
                    , Cmf.ToDictionary("$frm/고객화면/FrmSaleDD01.jsn")
                    , Cmf.ToDictionary("$frm/고객화면/FrmSaleDD02.jsn")
                    , Cmf.ToDictionary("$frm/고객화면/FrmSaleDD03.jsn")
                    , Cmf.ToDictionary("$frm/고객화면/FrmSaleDD04.jsn")
            );
        }

        // Direction of the layout transition: 0 on first load, -1 from no process, else the step difference
        int proceeding = !IsLoaded ?
                0 : KioskProcess == XEnum.KioskProcessEnum.None ? -1 : Cmf.GetXEnumInt(newProc) - Cmf.GetXEnumInt(KioskProcess);

        // The non-kiosk layouts only record the step and pass a direction of 1 or -1 once loaded,
        // or 0 on first load.
        if (MainInterface== XEnum.MainInterfaceEnum.Touch) {
            lvSetl.setShowHeader(false);
            grpTop.Skew = 0;
            KioskProcess = newProc;

            Cmf.Toast();
            setStatusText("");

            ApplyLayout(Layouts.get(0), IsLoaded ? 1 : 0);
            lblTap.setIsFocusable(true);
            return;
        }
        if (MainInterface==XEnum.MainInterfaceEnum.Keyboard) {
            lvSetl.setShowHeader(false);
            grpTop.Skew = 0;
            KioskProcess = newProc;

            ApplyLayout(Layouts.get(1), !IsLoaded ? 0 : -1);
            Cmf.Toast();
            setStatusText("");

            lblTap.setIsFocusable(false);

            return;
        }

        lvSetl.setShowHeader(true);
        grpTop.Skew = 10;
        NeedToStartTran = false;
        if(newProc == XEnum.KioskProcessEnum.None)
            newProc = XEnum.KioskProcessEnum.Start;

        // Re-entering the current kiosk step does nothing, so the layout is not re-applied.
        if(KioskProcess == newProc) return;
        // The scale check and the points prompt run only when moving forward. Going back never
        // blocks.
        if(proceeding > 0){
            if(!CheckScale(newProc)) return;
            if(newProc == XEnum.KioskProcessEnum.Login){
                if (!FrmMessage.IsYes("포인트를 적립하시겠습니까?")) {
                    // Declining points logs in with the representative member number. Login itself
                    // moves the kiosk to item entry, so this call returns without applying the
                    // Login layout.
                    Login(Envi.getRepMemberNo());
                    return;
                }
            }
        }

        KioskProcess = newProc;
        int idx = Cmf.GetXEnumInt(newProc);
        if (MainActivity.IsDev)
            Layouts.set(idx, Cmf.ToDictionary("$frm/고객화면/FrmSaleDD0" + (idx - 1) + ".jsn"));

        Cmf.Toast();
        if(newProc == XEnum.KioskProcessEnum.Start && Envi.Device.POSScale.getUse() == XEnum.UseEnum.True)
            setStatusText("결제할 상품을 오른편에 놓아주세요.");
        else setStatusText("");

        ApplyLayout(Layouts.get(idx), proceeding, job);
    }

    public UIMenu _mnOSP = null;
    public XDictionary _mnOSPData = null;
    String _dev_unist = "01012345678";

    /**
     * Clears the transaction first, so a failed lookup still leaves the sale empty. currentHdr
     * must be set, because its transaction kind goes to the member query.
     */
    public boolean Login(String mbr){
        ClearTrn();

        if(mbr.length() == 0 )
        {
            if(!MainActivity.IsDev) {
                setStatusText("회원번호 또는 전화번호를 입력해주세요.");
                return false;
            }
            mbr =_dev_unist;
        }

        String memberNo = "";
        String memberName = "";
        String phone = "";
        // Input is classified in order: a configured member-number prefix with the exact length,
        // then any non-digit text as a name, then 10 or 11 digits as a phone number. Anything else
        // is rejected.
        if(Envi.Basic.Sale.getMemberNoPrefix().length() > 0
                && Cmf.HasPrefix(mbr, Envi.Basic.Sale.getMemberNoPrefix())
                && mbr.length() == Envi.Basic.Sale.getMemberNoLength())
        {
            memberNo = mbr;
        }
        else if(!Cmf.IsDigit(mbr)) memberName = mbr;
        else if(mbr.length() == 0)
        {
            memberNo = Envi.getRepMemberNo();
        }
        else if(Cmf.HasPrefix(mbr, Envi.Basic.Sale.getMemberNoPrefix()) && mbr.length() == Envi.Basic.Sale.getMemberNoLength())
        {
            memberNo = mbr;
        }
        else if (10 <= mbr.length() && mbr.length() <= 11)
        {
            phone = mbr;
        }

        if(memberNo.length() == 0 && memberName.length() == 0 && phone.length() == 0){
            setStatusText("회원번호 또는 전화번호를 입력해주세요.");
            return false;
        }


        if(!QueryMember(memberNo, memberName, phone, currentHdr.getTrscKindCd()) )
            return false;

        _mnOSPData = LoadOSPData();
        _mnOSP.Data = _mnOSPData;


        if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
            SwapLayout(XEnum.KioskProcessEnum.AddDetl);
        }

        // No greeting is shown for the representative member used when points are declined.
        if (!mbr.equals(Envi.getRepMemberNo())) {
            lblStatus.setText (currentHdr.getMemberName() + " 회원님 반갑습니다");
        }

        return true;
    }

    /**
     * With no argument this clears the message: the toast in kiosk mode, the status line
     * otherwise.
     */
    public void Toast(String...msg)
    {
        if( MainInterface == XEnum.MainInterfaceEnum.Kiosk)
        {
            if(msg.length > 0)
                Cmf.Toast(msg[0]);
            else Cmf.Toast();
        }
        else setStatusText(msg.length > 0 ? msg[0]: "");
    }

    public static XDictionary ScannedItem = null;
    public static int TotalWeight = 0;
    public static int ScannedWeight = 0;
    public static int CurrentWeight = 0;
    public static void ClearScale()
    {
        ScannedItem = null;
        TotalWeight = 0;
        ScannedWeight = 0;
        CurrentWeight = 0;
    }
    public static void InitScale()
    {
        ClearScale();
        // The weight already on the right side becomes the total that must be scanned off.
        TotalWeight = MainActivity.RightWeight;
    }
    public boolean CheckScale(XEnum.KioskProcessEnum newProc)
    {
        if(MainInterface != XEnum.MainInterfaceEnum.Kiosk || Envi.Device.POSScale.getUse() != XEnum.UseEnum.True) return true;

        switch (newProc)
        {
            case Start:
                break;
            case Login:
            case AddDetl:
                // Item entry cannot start until at least WeightMargin rests on the right side.
                if(MainActivity.RightWeight < WeightMargin)
                {
                    setStatusText("결제할 상품을 오른편에 놓아주세요.");
                    return false;
                }
                InitScale();
                setStatusText("");
                break;
            case AddSetl:
                // Everything placed on the scale must have been scanned before payment
                if(MainActivity.RightWeight > Envi.Device.POSScale.getMarginOfError())
                {
                    Toast("남은 상품을 모두 스캔해주세요.");
                    return false;
                }
                // Example: TotalWeight 1200 and ScannedWeight 1185 pass with a margin of error of
                // 20.
                if (Math.abs(TotalWeight - ScannedWeight) > Envi.Device.POSScale.getMarginOfError()) {
                    Toast("남은 상품을 모두 스캔해주세요.");
                    return false;
                }
                setStatusText("");
                break;
            default:
                break;
        }

        return true;
    }

    public static double MarginRate = 0.05;
    public static int WeightMargin = 10;
    /**
     * Returns the item's stored weight, or 0 for an unknown item. A uprc of 0 only reads the
     * weight. Price-code barcodes set the weight locally without registering it. Other items store
     * the measured weight only if none is known yet or the screen is not in kiosk mode.
     */
    public int GetItemWeight(String code, int uprc)
    {
        String scanCode = ToScanCode(code);

        ScannedItem = null;
        GetItm(scanCode);
        if (Itm.ContainsKey(scanCode))
            ScannedItem = Itm.Row(scanCode);

        if(ScannedItem == null) return 0;
        if(uprc == 0) return ScannedItem.i("weight");

        if(Cmf.IsStartedWith(code, Envi.getPriceCodePrefix()) >= 0)
        {
            ScannedItem.Add("weight", uprc);
        }
        else if(ScannedItem.i("weight") == 0 || MainInterface != XEnum.MainInterfaceEnum.Kiosk)
        {
            ScannedItem.Add("weight", uprc);

            // Register the measured weight for this item on the server
            ResultSet rs = Server.ExecuteRS("$고객화면/중량정보등록.sql"
                    , "str_code", Envi.getStrCode()
                    , "scan_code", scanCode
                    , "weight", "" + uprc);

            // A failed registration is only logged; the measured weight is still returned.
            if(rs.ResultCode != Comm.CommStatusEnum.Success)
                LogWriter.Error("중량정보등록" + rs.ErrorMessage);
        }
        return ScannedItem.i("weight");
    }

    public void KioskScanned(UIForm sender, ScannedEventArgs e) {

        // Codes starting with "$" bypass the step and weight checks.
        if(e.Code.indexOf("$") == 0){
            FrmSale_Scanned(sender, e); return;
        }
        if(KioskProcess != XEnum.KioskProcessEnum.AddDetl) {
            return;
        }
        if (Envi.Device.POSScale.getUse() != XEnum.UseEnum.True) {
            FrmSale_Scanned(sender, e);
            return;
        }



        // Weight taken off the scale since the last scanned item
        CurrentWeight = TotalWeight - (MainActivity.RightWeight + ScannedWeight);
        // Example: TotalWeight 1500, right side 900, ScannedWeight 400 gives 200 removed. Under
        // WeightMargin means nothing was lifted off before scanning.
        if(CurrentWeight < WeightMargin) {
            Toast(ScannedWeight > WeightMargin ?
                    "다음 상품을 하나씩 스캔해 주세요." : "오른편 상품을 하나씩 스캔해 주세요.");
            return;
        }

        int weight = GetItemWeight(e.Code, CurrentWeight);
        // The tolerance is the larger of the margin of error and 5% of the known weight. Example:
        // weight 400 with margin 10 allows 20, so a measured 350 is rejected as more than one
        // item.
        if(weight > 0 && Math.abs(weight - CurrentWeight)
                > Math.max(Envi.Device.POSScale.getMarginOfError(), weight * MarginRate )) {
            Toast("상품(" + ScannedItem.Get("itm_name") + ") 하나만 스캔해 주세요.");
            return;
        }

        double ItemQnt= Detl.Sum(com.brararen.nxpos.event.Detl.qnt);
        FrmSale_Scanned(sender, e);
        // Weight is credited only if the scan actually raised the quantity total, so rejected
        // scans leave ScannedWeight unchanged.
        if (Detl.Sum(com.brararen.nxpos.event.Detl.qnt) > ItemQnt) {
            ScannedWeight += CurrentWeight;

            if (MainActivity.RightWeight > WeightMargin)
                Toast("다음 상품을 스캔해 주세요.");
            else if (MainInterface == XEnum.MainInterfaceEnum.Kiosk && ScannedWeight > WeightMargin && TotalWeight > WeightMargin
                    && Math.abs(ScannedWeight - TotalWeight) < WeightMargin)
                UIButton_Click(null, "다음화면", null);
            else Toast();

            CurrentWeight = 0;
        }
    }

    public void FrmSale_ScaleChanged() {
        // Scale events are ignored unless the program is configured for kiosk, even while the
        // screen is temporarily in Touch.
        if (Envi.Basic.Program.getMainInterface() != XEnum.MainInterfaceEnum.Kiosk) {
            return;
        }
        switch (KioskProcess) {
            case AddDetl:
                CurrentWeight = TotalWeight - (MainActivity.RightWeight + ScannedWeight);

                // More weight than expected on the right means an unscanned item was added or a
                // scanned one was put back.
                if (MainActivity.RightWeight + ScannedWeight - TotalWeight > Envi.Device.POSScale.getMarginOfError()) {
                    Toast("구입하지 않을 상품 또는 이미 스캔한 상품은\n\n오른편에서 치워주세요.");
                }
                else if (CurrentWeight > Envi.Device.POSScale.getMarginOfError())
                    Toast("상품을 스캔해 주세요.");
                else Toast();
                break;
            case Start:
                // Placing goods on the scale starts a kiosk session without a button press.
                if (MainInterface == XEnum.MainInterfaceEnum.Kiosk && MainActivity.RightWeight >= Envi.Device.POSScale.getMarginOfError() )
                {
                    UIButton_Click(null, "시작하기", null);
                }
                break;
        }
    }

    class  EvetItmProperty {
        public String Query1 = "";
        public String Query2 = "";
        public String Query3 = "";
        public String MsgQuery = "";
        /**
         * Loads ps_evet_m into memory and rebuilds the working tables on every construction, so
         * earlier work rows never survive.
         */
        public EvetItmProperty() {
            DB.ToMemory(getEvetPath(), "ps_evet_m");
            DB.ExecuteTo(getEvetPath()
                    , "drop table detl;/drop table detl0;/drop table map1;/drop table map2;/drop table map3;/drop table map4;/drop table map5;/drop table map6;/drop table map6;/create table if not exists detl (seq numeric, itm_code text, dc_yn text, qnt numeric, sale_uprc numeric, norm_sale_amt numeric, sale_amt numeric, primary key(seq));/create table if not exists detl0 (itm_code text, dc_yn text, qnt numeric, amt numeric, sale_uprc numeric, sale_amt numeric, primary key(itm_code));/create table if not exists map1 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, ptx_yn text, itm_code text, qnt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, sale_amt numeric, cnd numeric, primary key(evet_id, evet_seq_no));/create table if not exists map2 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, xqnt numeric, xamt numeric, sqnt numeric, pqnt numeric, pamt numeric, cnd numeric, primary key(evet_id, evet_seq_no, itm_code, seq));/create table if not exists map3 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, amt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, vamt numeric, times numeric, dummy numeric, primary key(evet_id, evet_seq_no, grp_type, itm_code, seq));/create table if not exists map4 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, amt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, vamt numeric, times numeric, dummy numeric, tot_dc numeric, dc numeric, primary key(evet_id, evet_seq_no, grp_type, itm_code, seq));/create index if not exists idx_ps_evet_m_01 on ps_evet_m (cp_yn);/create index if not exists idx_detl_01 on detl (seq);/create index if not exists idx_detl0_01 on detl0 (seq);/create index if not exists idx_map2_01 on map2 (cp_yn);/create index if not exists idx_map2_02 on map2 (itm_code);/");
            Query1 = Sql.Get("$매출업무/행사적용1.sqlite");
            Query2 = Sql.Get("$매출업무/행사적용2.sqlite");
            Query3 = Sql.Get("$매출업무/행사적용3.sqlite");
            MsgQuery = Sql.Get("$매출업무/믹스앤매치권유메세지.sqlite");
        }

        /**
         * Empties the working tables and drops only the coupon rows (cp_yn 'Y') from ps_evet_m,
         * keeping the regular events.
         */
        public boolean Clear() {

            return DB.ExecuteTo(getEvetPath(), "delete from detl;|delete from detl0;|delete from map1;|delete from map2;|delete from map3;|delete from map4;|delete from ps_evet_m where cp_yn = 'Y';|");

        }
    }

    public enum FormWindowState {
        Normal,
        Minimized,
        Maximized
    }
}
