package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;
import android.util.Size;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

public class FrmSale extends UIForm {

    // ────────────────────────────────────────────────────────
    // 필드
    // ────────────────────────────────────────────────────────

    public static Hdr   currentHdr  = null;
    public static Detl  currentDetl = null;
    public static Setl  currentSetl = null;

    public static boolean NeedToStartTran = false;

    public UIButton btnFn6 = null, btnFn12 = null, btnFn18 = null, btnFn24 = null, btnFn30 = null,
                    btnFn5 = null, btnFn11 = null, btnFn17 = null, btnFn23 = null, btnFn29 = null,
                    btnFn4 = null, btnFn10 = null, btnFn16 = null, btnFn22 = null, btnFn28 = null,
                    btnFn3 = null, btnFn9  = null, btnFn15 = null, btnFn21 = null, btnFn27 = null,
                    btnFn2 = null, btnFn8  = null, btnFn14 = null, btnFn20 = null, btnFn26 = null,
                    btnFn1 = null, btnGroup2 = null, btnGroup1 = null, btnGroup3 = null, btnGroup4 = null,
                    btnGroup5 = null, btnGroup6 = null, btnItem2 = null, btnItem1 = null,
                    btnItem3 = null, btnItem4 = null, btnItem5 = null, btnItem6 = null,
                    btnFn7 = null, btnFn13 = null, btnFn19 = null, btnFn25 = null,
                    btnItem8 = null, btnItem7 = null, btnItem9 = null, btnItem10 = null, btnItem11 = null, btnItem12 = null;

    public UITextBox txtInput = null;

    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

    public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;

    public UIMenu _mnOSP = null;
    public XDictionary _mnOSPData = null;

    private UIMenu _mnFn = null;
    private XDictionary _mnFnData = null;

    // ────────────────────────────────────────────────────────
    // IsPosible — 현재 페이지에서 조작이 가능한 메뉴인지 체크
    // ────────────────────────────────────────────────────────

    boolean IsPosible(String action, UIForm frm) {
        // A disposed form can't show status text, so messages go to this sale form instead.
        if (frm.Disposed) frm = this;

        if (Envi.Basic.Sale.getUseCashierClose()==XEnum.UseEnum.False && action.equals("교대정산")) {
            frm.setStatusText("교대정산을 사용할 수 없도록 설정되어있습니다.");
            return false;
        }

        var trscKindCd = Cmf.GetXEnumString(currentHdr.getTrscKindCd());
        var trscKindNm = Cmf.GetXEnumName(currentHdr.getTrscKindCd());
        // Maps a payment name to its settlement kind code; both gift certificate names share 93.
        // Any other action comes back unchanged, which is how the next check tells payment buttons
        // from other buttons.
        var setlKindCd = Cmf.Decode(action, "현금", "01", "카드", "33", "상품권", "93",
                            "자사상품권", "93", "포인트", "18", "외상", "04", "제로페이", "40",
                            "네이버페이", "41", "카카오페이", "42");

        if (!setlKindCd.equals(action)) {   // 결제 입력중 결제수단

            var acceptable = true;

            // If an "acceptable" list exists for this transaction kind, the payment must be on it.
            // The "fobidden" list is checked whenever the first test doesn't reject.
            if (Mst.CD.Row("acceptable").ContainsKey(trscKindCd) && !Mst.CD.Row("acceptable").Row(trscKindCd).ContainsKey(setlKindCd))
                acceptable = false;
            else if (Mst.CD.Row("fobidden").ContainsKey(trscKindCd) && Mst.CD.Row("fobidden").Row(trscKindCd).ContainsKey(setlKindCd))
                acceptable = false;

            if (!acceptable) {
                frm.setStatusText(trscKindNm + " 중에 " + action + "할 수 없습니다.");
                return false;
            }
        }
        else {  // 거래 입력중 결제수단 이외 버튼
            switch (currentHdr.getTrscKindCd()) {
                case N39:
                    // Before any settlement is entered, pressing the button named after the
                    // current N39 transaction kind is always allowed.
                    if (currentSetl.Count() == 0 && action.equals(trscKindNm)) return true;

                    // The first array element is the value tested against the remaining entries.
                    if (!Cmf.IsOneOf(new String[]{action, "거래취소", "결제취소"})) {
                        frm.setStatusText(trscKindNm + " 중에 " + action + "할 수 없습니다.");
                        return false;
                    }

                    break;
                default:
                    break;
            }
        }

        // A transaction counts as in progress once it has a detail row, a settlement row, or a
        // non-zero credit receipt amount.
        if ((currentDetl.Count() > 0 || currentSetl.Count() > 0 || currentHdr.getCredRcvAmt() != 0D)   // 거래정보 있을때는
                && Cmf.IsOneOf(new String[]{action, "반품", "현금영수증", "포인트적립", "정산입금", "경상비입금", "경상비출금", "기금입금", "재사용병회수", "외상입금",
                                    "본부입금", "출자금증자", "선수금입금", "회원등록", "주문조회"})) {  // 이 메뉴들은 불가
            frm.setStatusText("거래 진행중에 " + action + "할 수 없습니다.");
            return false;
        }
        else if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N45 && action.equals("회원조회")) {   // N45 거래중에는 회원조회 가능
            return true;
        }
        else {
            if (Envi.Basic.Sale.getUseDiscount() == XEnum.UseEnum.False
                    && Cmf.IsOneOf(new String[]{action, "전체금액할인", "전체%할인", "금액할인", "%할인"})) {
                frm.setStatusText(action + "기능이 제한된 포스 입니다.");
                return false;
            }
            else if (Envi.Basic.Sale.getUseHold() == XEnum.UseEnum.False
                    && action.equals("보류")) {
                frm.setStatusText(action + "기능이 제한된 포스 입니다.");
                return false;
            }
            else if (currentSetl.Count() > 0 && Cmf.IsOneOf(new String[]{action, "회원조회",
                                                        "상품조회", "상품등록", "상품취소", "수량변경", "-상품", "계산종료", "거래취소",
                                                        "전체금액할인", "전체%할인", "금액할인", "%할인", "금액할증", "보류", "특별품예약", "예약품등록"})) {  // 결제 정보 등록 이후 다른 작업 불가
                frm.setStatusText("결제등록 후 " + action + "할 수 없습니다.");
                return false;
            }
            else if (currentHdr.getTotDcAmt() > 0D && Cmf.IsOneOf(new String[]{action, "상품조회",  // 전체할인 이후
                                                        "상품등록", "상품취소", "수량변경", "-상품"})) {  // 상품작업 불가
                frm.setStatusText("전체할인 후 " + action + "할 수 없습니다.");
                return false;
            }
            else if (getReTrn() && action.equals("상품등록")) {   // 반품 이후
                frm.setStatusText("반품 후 재등록시 " + action + "할 수 없습니다.");
                return false;
            }

            return true;
        }
    }

    // ────────────────────────────────────────────────────────
    // 입력 버퍼 처리
    // ────────────────────────────────────────────────────────

    public void FrmSale_Scanned(UIForm sender, UIForm.ScannedEventArgs e) {

        // Opens the pending transaction before the code is processed, so the scan lands in it.
        if (NeedToStartTran) StartTran();

        if (e.Code.indexOf("$") == 0) {    // $로 시작하는 바코드 (로그인용)

            // On touch and keyboard POS a $ barcode is ignored and is not marked handled.
            if (!Cmf.IsOneOf(Envi.Basic.Program.getMainInterface(), XEnum.MainInterfaceEnum.Kiosk)) return;   // 터치포스나 키보드 포스는 패스

            if (!e.Code.equals("$300651")) {    // $300651 이외에는 로그인 처리

                ResultSet rs = Server.Query("$공통업무/로그인", "reason", "login",
                                    "str_code", Envi.getStrCode(), "emp_no", e.Code.substring(1));

                if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                    FrmMessage.Error(rs.ErrorMessage);
                    return;
                }

                Envi.UserInfo = rs.Row(0);
                // The login row has no POS number, so it is added before the employee is stored.
                Envi.UserInfo.Add("pos_no", Envi.getPosNo());
                DB.Set("EmpNo", Envi.getEmpNo());
                DB.Set("EmpName", Envi.getEmpName());
            }

            ToggleLayout();
            return;
        }

        if (e.Code.length() == 2) { // 두자리 단축키

            // For example, shortcut "05" selects index 4.
            int selectedIndex = Cmf.ToInt(e.Code) - 1;   // 01 ~ 99의 단축키를 0 ~ 98의 인덱스로 변환

            if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Touch, XEnum.MainInterfaceEnum.Kiosk)) {

                // Layout is suspended so both menu levels are redrawn once, after the page list is
                // rebuilt.
                SuspendLayout();

                _mnOSP.Select(0, selectedIndex);

                _mnOSP.StartNums[0].clear();

                // Keeps every page start up to the selected index, so the last entry is the page
                // holding the selection. This assumes the starts are ascending; e.g. starts [0, 6,
                // 12] and index 8 give [0, 6].
                for (int start : _mnOSP.TotalStartNums[0]) {

                    if (selectedIndex < start) break;

                    _mnOSP.StartNums[0].add(start);
                }

                // An index before the first page start leaves the list empty; page 0 is used then.
                if (_mnOSP.StartNums[0].size() == 0) _mnOSP.StartNums[0].add(0);

                _mnOSP.Refresh(0); _mnOSP.Refresh(1);

                ResumeLayout();
            }
            else if (MainInterface == XEnum.MainInterfaceEnum.Keyboard) {

                var dt = _mnOSPData = LoadOSPData();

                _mnOSP.Data = dt;

                _mnOSP.Select(0, selectedIndex);

                FrmOSP.Show(new FrmOSP.EnterProc() {
                    @Override
                    public boolean Run(String cmd, FrmOSP frm) {

                        switch (cmd) {
                            case "selected":
                                QueryItm(frm.lv.getSelectedData().Get("scan_code"), "", null, 1);
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                }, _mnOSPData, _mnOSP.SelectedIndex(0));
            }

            return;
        }

        // Any other scan goes through the same path as typed input.
        txtInput.setText(e.Code);

        EnterProc();

        e.Handled = true;
    }

    public void EnterProc() {

        if (NeedToStartTran) StartTran();

        txtInput.Focus();

        try {

            var code = txtInput.getText();

            if (KioskProcess == XEnum.KioskProcessEnum.Login) {
                Login(code); return;
            }
            else if (code.length() > 0 && code.length() <=3 && Cmf.IsNumber(code) && Cmf.ToDouble(code) < 1000) { // 000~999 숫자 : 수량변경
                UIButton_Click(null, "수량변경", null); return;
            }

            var member_no = ""; var member_name = ""; var phone = "";
            var scan_code = ""; var itm_name = "";

            if (Envi.Basic.Sale.getMemberNoPrefix().length() > 0
                    && Cmf.HasPrefix(code, Envi.Basic.Sale.getMemberNoPrefix())
                    && code.length() == Envi.Basic.Sale.getMemberNoLength()) {
                            member_no = code;
            }
            else if (currentHdr.getMemberNo().length() == 0) {  // 회원번호 입력이 없는 경우

                // Text that isn't alphanumeric, such as a typed name, is searched as a member
                // name.
                if (!Cmf.IsAlphaNumeric(code)) member_name = code;
                else if (code.length() == 0) member_no = Envi.getRepMemberNo();
                else if (Cmf.HasPrefix(code, Envi.Basic.Sale.getMemberNoPrefix())
                            && code.length() == Envi.Basic.Sale.getMemberNoLength()) {
                                member_no = code;
                }
                else if (code.indexOf("010") == 0 && code.length() == 11) phone = code;   // 전화번호 11자리
                else if (4 == code.length()) phone = code;   // 전화번호 4자리

                else {  // 그 외 : 영수증 바코드, 상품 또는 회원 코드
                    // 영수증바코드 조회
                    var data = Cmf.ParseReceiptNo(code);

                    // A code that parses as a receipt number recalls that sale, and item lookup is
                    // skipped.
                    if (data != null) { SaleByTrn(data); return; }

                    scan_code = code;

                    // When no member number prefix is set, a 7 to 11 character code could be an
                    // item or a phone number, so the server is asked for both.
                    if (7 <= code.length() && code.length() <= 11
                            && Envi.Basic.Sale.getMemberNoPrefix().length() == 0) {

                        var rs = Server.Query("$매출업무/코드조회"
                                            , Detl.scan_code, Cmf.PadLeft(code, 13)
                                            , "hp_no", code);

                        // A single match is used directly; several matches let the user choose; no
                        // match leaves the code as an item scan.
                        if (rs.Data.Count() == 1) {

                            if (rs.Row(0).Get("type").equals(Cmf.GetXEnumString(XEnum.CodeTypeEnum.ITEM)))
                                scan_code = rs.Row(0).Get("code");
                            else
                                member_no = rs.Row(0).Get("code");
                        }
                        else if (rs.Data.Count() > 1) {

                            // One-element arrays let the list callback write results that the
                            // anonymous class could not assign to locals. If nothing is chosen
                            // they keep their earlier values.
                            String[] scan_codes = {scan_code}, member_nos = {member_no};

                            FrmList.Show(new Size(600, 600), false, "입력대상을 선택해주세요.", new FrmList.EnterProc() {
                                @Override
                                public boolean Run(String cmd, FrmList frm) {

                                    switch (cmd) {
                                        case "selected":
                                            if (frm.lv.getSelectedData().Get("type").equals(Cmf.GetXEnumString(XEnum.CodeTypeEnum.ITEM)))
                                                scan_codes[0] = frm.lv.getSelectedData().Get("code");
                                            else
                                                member_nos[0] = frm.lv.getSelectedData().Get("code");
                                            return true;
                                        default:
                                            break;
                                    }

                                    return false;
                                }
                            }, rs.Data, "$매출업무/코드조회.jsn");

                            scan_code = scan_codes[0];
                            member_no = member_nos[0];
                        }

                        // Once a member is found the code is not also treated as an item.
                        if (member_no.length() > 0) scan_code = "";
                    }
                }
            }
            else {  // 회원번호 입력이 있는 경우

                if (!Cmf.IsAlphaNumeric(code)) itm_name = code;
                else if (code.indexOf(Envi.Basic.Sale.getItmCouponPrefix()) == 0
                            && code.length() == Envi.Basic.Sale.getItmCouponLength())
                    UIButton_Click(null, "상품쿠폰", null);  // 상품 쿠폰
                else if (code.indexOf(Envi.Basic.Sale.getSetlCouponPrefix()) == 0
                            && code.length() == Envi.Basic.Sale.getSetlCouponLength())
                    UIButton_Click(null, "상품쿠폰", null);  // 결제 쿠폰 : 상품쿠폰과 동일하게 처리
                else if (Envi.Basic.Sale.getGiftCertPrefix().length() > 0
                            && code.indexOf(Envi.Basic.Sale.getGiftCertPrefix()) == 0
                            && code.length() == Envi.Basic.Sale.getGiftCertLength())
                    UIButton_Click(null, "상품권", null);  // 상품권
                else if (code.indexOf("010") == 0 && code.length()==11) phone = code;   // 전화번호 11자리
                else if (code.length() == 4) phone = code;   // 전화번호 4자리
                else if (code.length() > 4) {
                    // 영수증 바코드
                    if (code.length() == 18 || code.length() == 22) {
                        var data = Cmf.ParseReceiptNo(code);
                        if (data != null) {
                            setStatusText("거래중에 영수증을 호출할 수 없습니다."); return;
                        }
                    }

                    scan_code = code;
                }
            }

            // Cleared before the lookups. The finally block also clears it on every early return
            // and on exceptions.
            txtInput.setText("");

            // Member input takes precedence over item input.
            if (member_no.length() > 0 || member_name.length() > 0 || phone.length() > 0)
                QueryMember(member_no, member_name, phone, currentHdr.getTrscKindCd(), true);
            else if (scan_code.length() > 0 || itm_name.length() > 0)
                QueryItm(scan_code, itm_name, null, 1);

        } catch (Exception ex) { LogWriter.Error(ex);
        } finally { txtInput.setText(""); }
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {

        switch (msg) {
            case 10428:     // 취소(escape) 처리
                UIButton_Click(null, "escape", "escape");
            break;
            case 786:       // 화면 전환
                ToggleLayout();
            break;
            case 10431:     // 입력 처리
                EnterProc();
            break;
            default:
                break;
        }
    }

    public void LoadOSP() {

        if (_mnOSP == null) {
            // The menu object is built once; each later call only reloads and rebinds its data.
            _mnOSP = new UIMenu(this,
                    Cmf.UIControlList(btnGroup1, btnGroup2, btnGroup3, btnGroup4, btnGroup5, btnGroup6),
                    Cmf.UIControlList(btnItem1, btnItem2, btnItem3, btnItem4, btnItem5, btnItem6, btnItem7, btnItem8,
                            btnItem9, btnItem10, btnItem11, btnItem12)
            );
        }

        _mnOSPData = LoadOSPData();

        _mnOSP.FixArrow[0] = false; _mnOSP.FixArrow[1] = true;

        _mnOSP.Bind(_mnOSPData);
    }

    public void LoadMenuFns() {

        // Buttons, layout data and validation are set up only on the first call; later calls just
        // rebind.
        if (_mnFn == null) {

            (_mnFn = new UIMenu(this, Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5,
                    btnFn6, btnFn7, btnFn8, btnFn9, btnFn10,
                    btnFn11, btnFn12, btnFn13, btnFn14, btnFn15,
                    btnFn16, btnFn17, btnFn18, btnFn19, btnFn20,
                    btnFn21, btnFn22, btnFn23, btnFn24, btnFn25,
                    btnFn26, btnFn27, btnFn28, btnFn29, btnFn30))).setIsFocusable(true);

            _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn");

            // Validation reaches top-level entries and their direct childs only; deeper levels are
            // not checked.
            for(int i=0; i<_mnFnData.Count(); i++) {

                var row = _mnFnData.Row(i);

                ValidateFn(row);

                if (row.ContainsKey("childs")) {
                    for (int k=0; k<row.Row("childs").Count(); k++) {
                        var sub = row.Row("childs").Row(k);
                        ValidateFn(sub);
                    }
                }
            }
        }

        // Twice the first family's size minus two; e.g. a size of 30 gives 58.
        _mnFn.MaxCount = _mnFn.Families[0].size() * 2 - 2;
        _mnFn.Bind(_mnFnData);
    }
}
