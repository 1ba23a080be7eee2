package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.Control.UIWebView;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.uae30ud0c0uc5c5ubb34.FrmNotice;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmDownload;

public class FrmSale extends UIForm {

    //========================================================================================
    // Fields
    //========================================================================================
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;
    public static XDictionary Itm = new XDictionary();
    public static boolean NeedToStartTran = false;
    public UITextBox txtInput = null;
    public UIListView lvDetl = null;
    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

    //동작 프로세스(키오스크)
    public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;
    //메뉴 OSP 관련 객체
    public UIMenu _mnOSP = null;
    public XDictionary _mnOSPData = null;
    private UIMenu _mnFn = null;


    //========================================================================================
    // Functions
    //========================================================================================

    //판매화면의 버튼/명령 처리
    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {

        //토스트 표시 중에는 화면 이동 명령만 받는다
        if (Cmf.IsToasting) {
            // While a toast is showing, only the screen navigation actions get through; they
            // dismiss the toast first. Every other click is dropped.
            if (Cmf.IsOneOf(action, "이전화면", "다음화면")) {
                Cmf.Toast();
            } else {
                return false;
            }
        }
        if (sender != null) {
            // In edit mode a menu click edits the button itself instead of running its action.
            if (sender.Menu == _mnFn && _mnFn.EditMode) {
                EditMenuFn(sender);
                return false;
            } else if (sender.Menu == _mnOSP && _mnOSP.EditMode) {
                EditOSP(sender);
                return false;
            }
            if (sender.Data != null) {
                // A button's "alias" entry overrides the action text, so the switch below
                // dispatches on the alias.
                action = sender.Data.Get("alias", action);
            }
        }
        // When the previous transaction is marked finished, any action first opens a new one.
        // "직전출력" is exempt so the last receipt can still be reprinted before the transaction is
        // reset.
        if (NeedToStartTran && !"직전출력".equals(action)) {
            StartTran();
        }

        if (Cmf.IsOneOf(action, "◀", "▶")) {
            return false;
        } else if (tag != null && tag.equals("X")) {
            if (this.KioskProcess == XEnum.KioskProcessEnum.Start) {
                tag = "계산종료";
                action = tag;
            } else {
                return false;
            }
        }
        if (this.MainInterface == XEnum.MainInterfaceEnum.Touch && tag != null && tag.equals("edit")) {
            //편집 모드
            this.ToggleEditMode(true);
            return false;
        }

        if (sender != null) {

            if (sender.Menu == this._mnFn) {

                if (sender.Data != null && sender.Data.ContainsKey("children")) {

                    // A function button with children opens a submenu instead of running an
                    // action.
                    return FrmMenu.ShowX(this, action, true, sender.Data.Row("children"));
                }

            } else if (sender.Menu == this._mnOSP) {

                // Depth 1 is an OSP item and is queried with quantity 1.0. Every OSP click returns
                // true here and never reaches the action switch below.
                if (sender.Depth == 1) {
                    //OSP 품목 선택 시
                    QueryItm(sender.Data.Get("scan_code"), "", null, 1.0);
                    return true;

                } else if (this.MainInterface == XEnum.MainInterfaceEnum.Keyboard && sender.Depth == 0) {
                    //OSP 선택 창 (키보드에서만, Touch 에서는 그냥 무시!)

                    FrmOSP.Show(new FrmOSP.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmOSP frm) {
                            boolean result = false;

                            switch (cmd) {
                                case "selected":
                                    //선택된 OSP품목으로 처리된다.
                                    QueryItm(frm.lv.getSelectedData().Get("scan_code"), "", null, 1.0);
                                    result = true;
                                    break;
                            }
                            return result;
                        }
                    }, this._mnOSPData, this._mnOSP.SelectedIndex(0));
                }
                return true;
            }
        }

        // The permission check runs against the form that holds the button, or this form when
        // there is no sender.
        UIForm containerForm = sender != null && sender.ParentForm != null ? sender.ParentForm : this;
        if (!IsPosible(action, containerForm)) {
            return false;
        }

        try {
            // The member check only applies before any payment has been received and only for
            // transaction kinds N00 and N10. A transaction already partly paid is never asked
            // again.
            if (currentHdr.getRcvdAmt() == 0d && Cmf.IsOneOf(currentHdr.getTrscKindCd(), XEnum.TrscKindCdEnum.N00, XEnum.TrscKindCdEnum.N10)) {
                //신규 거래에 대해서만 회원 구분 메시지 처리
                switch (action) {
                    case "현금":
                    case "외상":
                    case "카드":
                    case "카드결제":
                    case "제로페이":
                    case "네이버페이":
                    case "카카오페이":
                    case "포인트":
                    case "포인트사용":
                    case "상품권":
                        // A member number equal to the representative member number marks a
                        // non-member sale.
                        if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo())) {
                            //비회원건 판단
                            switch (Envi.Basic.Sale.getMemberEntryOpt()) {
                                // Popup opens the member lookup but still goes on to the payment
                                // below.
                                case Popup:
                                    //회원조회창 자동팝업
                                    QueryMember("", "", "", this.currentHdr.getTrscKindCd());
                                    break;
                                case Warning:
                                    //비회원으로 거래할건지 의향을 물어보도록 처리
                                    if (!FrmMessage.IsYes("비회원으로 판매 하시겠습니까?")) {
                                        return false;
                                    }
                                    break;
                                case WarningAndPopup:
                                    //비회원으로 거래할건지 의향을 물어보도록 처리 및 부동의 시, 회원조회창 팝업
                                    if (!FrmMessage.IsYes("비회원으로 판매 하시겠습니까?")) {
                                        QueryMember("", "", "", this.currentHdr.getTrscKindCd());
                                        return false;
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }

            double[] amount;
            switch (action) {
                case "영업관리":

                    boolean[] isCompleted = new boolean[1];
                    Cmf.BeginInvoke(new NXRunnable() {
                        @Override
                        public void run() {

                            // The admin page is loaded only once. On first load the view is made
                            // visible from the Loaded handler, after the page has finished
                            // loading.
                            if (!MainActivity.WebView.IsLoaded) {
                                FrmLoading.Show("Loading...",
                                        "영업관리 프로그램 로딩중입니다.");
                                MainActivity.WebView.Loaded = new UIWebView.LoadedHandler() {
                                    @Override
                                    public void Run(UIWebView webView) {
                                        MainActivity.WebView.setVisibility(true);
                                    }
                                };
                                MainActivity.WebView.loadUrl("http://pos-admin.example:9000/cris/frame/login.html");
                            } else {
                                MainActivity.WebView.setVisibility(true);
                            }
                        }
                    });
                    Cmf.Wait(isCompleted);
                    break;
                case "주차":
                    if (Envi.StorM.getParkUrl().length() == 0) {
                        FrmMessage.Show("주차관련 정보가 등록되어있지 않습니다.");
                    } else {
                        // The parking URL is passed only when the web view is not already showing
                        // it. Otherwise null is passed.
                        MainActivity.WebView.ShowDialog(MainActivity.WebView._url.indexOf(Envi.StorM.getParkUrl()) < 0 ? Envi.StorM.getParkUrl() : null);
                    }
                    break;
                case "비고등록":
                    Remark();
                    break;
                case "공지사항":
                    FrmNotice.Show("공지사항", Envi.getNotices());
                    break;
                case "돈통열기":
                    Printer.OpenCashDrawer();
                    break;
                case "핀패드":

                    if (!Envi.getPinPad().Request(Cmf.Handle, false)) {
                        this.setStatusText(Param.LastMessage);
                    }
                    break;
                case "계산종료": {
                    // Held transactions must be cleared before the sale screen can be closed.
                    if (MainActivity.getHolded() > 0) {
                        this.setStatusText("등록된 보류 거래를 먼저 처리해 주세요.");
                        return false;
                    }

                    String imsi = action;
                    if (sender instanceof UIButton) {
                        // Line breaks and spaces are stripped from the button caption so the
                        // prompt reads naturally. "계산\n종료" gives "계산종료하시겠습니까?".
                        imsi = sender.getText().replaceAll("\r" + "|" + "\n" + "| ", "");
                    }
                    // An empty transaction closes without confirmation. Otherwise the user must
                    // confirm.
                    if ((currentDetl.Count() == 0 && currentSetl.Count() == 0 && currentHdr.getRecvAmt() == 0)
                            || FrmMessage.IsYes(imsi + "하시겠습니까?")) {
                        setDialogResult(DialogResult.Cancel);
                    }
                    break;
                }
                case "거래취소":
                    // No confirmation is asked when the current transaction has no member number.
                    if (currentHdr.getMemberNo().length() == 0 || FrmMessage.IsYes("신규 등록하시겠습니까?")) {
                        StartTran();
                    }
                    break;
                case "재고조회": {

                    FrmListPrompt.Show("재고조회", new FrmListPrompt.EnterProc() {
                                @Override
                                public boolean Run(String cmd, FrmListPrompt frm) {
                                    boolean result = false;
                                    switch (cmd) {
                                        case "loaded":
                                            break;
                                        case "조회":
                                        case "enter":
                                            frm.Query();
                                            break;
                                        case "출력":
                                            if (frm.lv.SelectedIndex >= 0) {
                                                // The POS number is added to the selected row before
                                                // it is sent as the print query. The print buffer is
                                                // cleared after flushing so the next print starts
                                                // empty.
                                                frm.lv.getSelectedData().Add("pos_no", Envi.getPosNo());
                                                Printer.PrintResultSet(Server.Query("$출력업무/상품출력", frm.lv.getSelectedData()));
                                                Printer.Flush(Printer.Buffer.toString());
                                                Printer.Buffer.setLength(0);
                                            } else {
                                                frm.setStatusText("출력할 상품을 먼저 선택해주세요.");
                                            }
                                            break;
                                    }
                                    return result;
                                }
                            }, false, "$매출업무/재고조회팝업.jsn", "[{alias:'출력'}]",
                            Hdr.trsc_dt, Envi.getTrscDt());
                    break;
                }
                case "판매내역조회": {

                    FrmTrscList.Show("판매내역조회", new FrmTrscList.EnterProc() {
                                @Override
                                public boolean Run(String cmd, FrmTrscList frm) {
                                    boolean result = false;
                                    switch (cmd) {
                                        case "loaded":
                                            break;
                                        case "조회":
                                        case "enter":
                                            frm.Query();
                                            break;
                                        case "출력":
                                            if (frm.lv.SelectedIndex >= 0) {
                                                // The reprint banner is inserted at the front of the
                                                // buffer so it heads the reprinted receipt.
                                                Printer.Buffer.insert(0,
                                                        Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, "[재발행]")
                                                );
                                                result = Printer.Flush();

                                            } else {
                                                frm.setStatusText("출력할 거래내역을 먼저 선택해주세요.");
                                            }
                                            break;
                                    }
                                    return result;
                                }
                            }, true, "$매출업무/판매내역조회.jsn", "[{alias:'출력'}]",
                            "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(),
                            Hdr.member_no, currentHdr.getMemberNo(), "trsc_dv_cd", "",
                            "trsc_kind_cd", "");
                    break;
                }
                case "주문조회":
                    QueryOrder();
                    break;
                case "상품취소":
                    // The cursor is moved to the selected line first so getScanCode reads that
                    // line. The line's entry in Itm is then dropped along with the list row.
                    if (lvDetl.SelectedIndex >= 0 && lvDetl.SelectedIndex < currentDetl.Count()) {
                        currentDetl.Cursor = lvDetl.SelectedIndex;
                        if (Itm.ContainsKey(currentDetl.getScanCode())) {
                            Itm.Remove(currentDetl.getScanCode());
                        }
                    }
                    lvDetl.Remove();
                    break;
                case "단가변경": {
                    String imsi = action;
                    if (sender instanceof UIButton) {
                        imsi = sender.getText().replaceAll("\r" + "|" + "\n" + "| ", "");
                    }
                    if (lvDetl.SelectedIndex < 0) {
                        this.setStatusText(imsi + "할 상품을 먼저 선택해주세요.");
                        return false;
                    }
                    // Setting the cursor makes the following getters and setters address the
                    // selected line.
                    currentDetl.Cursor = lvDetl.SelectedIndex;

                    // A one-element array lets the prompt callback hand the entered price back to
                    // this method.
                    amount = new double[1];
                    if (!FrmPrompt.Show(imsi + " - " + currentDetl.getItmName(), null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {

                            // Enter with a price of 0 is rejected and keeps the prompt open.
                            if (cmd.equals("enter")) {
                                amount[0] = frm.grp.Get("amount", 0.0);
                                if (amount[0] == 0) {
                                    frm.setStatusText("단가를 입력해주세요");
                                    return false;//단가가 0일 경우 명령전달 안함.
                                } else {
                                    return true;
                                }
                            } else if (frm.grp.Families.getControl("amount").getEnabled() == false) {
                                return false;
                            }

                            double value = 0d;
                            switch (cmd) {
                                case "5만원":
                                    value = 50000;
                                    break;
                                case "만원":
                                    value = 10000;
                                    break;
                                case "5천원":
                                    value = 5000;
                                    break;
                                case "천원":
                                    value = 1000;
                                    break;
                            }
                            // Quick buttons only fill the field, for example "5천원" sets 5000.
                            // Returning false keeps the prompt open until enter.
                            if (value > 0d) {
                                frm.grp.Set("amount", value);
                            }
                            return false;
                        }
                    }, "$매출업무/단가입력.jsn", "[{alias:'5만원'},{alias:'만원'},{alias:'5천원'},{alias:'천원'}]",
                            "itm_name", currentDetl.getItmName(), "amount", currentDetl.getNormSaleUprc())) {
                        // A cancelled prompt leaves the price unchanged.
                        return false;
                    }
                    currentDetl.setNormSaleUprc(amount[0]);
                    lvDetl.Refresh(currentDetl.Cursor);
                    break;
                }
                case "수량변경": {
                    if (lvDetl.SelectedIndex < 0) {
                        return false;
                    }
                    if (!Cmf.IsNumber(this.txtInput.getText())) {
                        this.setStatusText("숫자만 입력해주세요.");
                        return false;
                    }

                    double qnt = Cmf.ToDouble(this.txtInput.getText());
                    //수량은 9999가 최대.
                    if (qnt > 9999D) {
                        this.setStatusText("수량이 너무 많습니다.");
                        return false;
                    }

                    currentDetl.Cursor = lvDetl.SelectedIndex;
                    // A quantity of 0 adds one to the line instead of setting it, so 3 becomes 4.
                    // Any other number replaces the quantity. Only the upper bound of 9999 is
                    // checked here.
                    currentDetl.setQnt(qnt == 0 ? (currentDetl.getQnt() + 1) : qnt);
                    lvDetl.Refresh(currentDetl.Cursor);
                    break;
                }
                case "-상품":
                    if (lvDetl.SelectedIndex < 0)
                        return false;

                    currentDetl.Cursor = lvDetl.SelectedIndex;
                    // Flipping the sign toggles the line between sale and cancel. Quantity 2
                    // becomes -2 with CnclFg 1, and a second press restores 2 with CnclFg 0.
                    currentDetl.setQnt(-currentDetl.getQnt());
                    currentDetl.setCnclFg(currentDetl.getQnt() < 0 ? 1.0 : 0);
                    lvDetl.Refresh(currentDetl.Cursor);
                    break;
                case "상품조회":
                    QueryItm("", "", null, 1.0);
                    break;
                case "NLU":
                    NLU();
                    break;
                case "%할인":
                    if (lvDetl.SelectedIndex < 0) {
                        this.setStatusText("할인할 상품을 선택해주세요.");
                        return false;
                    }
                    // Percent goes in the second argument and amount in the third. An index of -1,
                    // as used by "전체%할인", applies the discount to every line.
                    ApplyItmDc(lvDetl.SelectedIndex, this.txtInput.getText(), "");
                    break;
                case "금액할인":
                    if (lvDetl.SelectedIndex < 0) {
                        this.setStatusText("할인할 상품을 선택해주세요.");
                        return false;
                    }
                    ApplyItmDc(lvDetl.SelectedIndex, "", this.txtInput.getText());
                    break;
                case "전체%할인":
                    ApplyItmDc(-1, this.txtInput.getText(), "");
                    break;
                case "전체금액할인":
                    // The whole-transaction amount discount goes through ApplyDc, not the per-line
                    // ApplyItmDc.
                    ApplyDc("", this.txtInput.getText());
                    break;
                case "상품쿠폰":
                    ItmCoupon();
                    break;
                case "현금":
                    Cash();
                    break;
                case "외상":
                    Tab();
                    break;
                case "카드":
                case "카드결제":
                    Card();
                    break;
                case "제로페이":
                    ZeroPay();
                    break;
                case "네이버페이":
                    NaverPay();
                    break;
                case "카카오페이":
                    KakaoPay();
                    break;
                case "포인트":
                case "포인트사용":
                    Point();
                    break;
                case "상품권":
                    GiftCert();
                    break;
                case "수표조회":
                    VerifyCheck();
                    break;
                case "현금영수증":
                    PostTax();
                    break;
                case "포인트적립":
                    PostAccPoint();
                    break;
                case "결제취소":
                    CancelApproval();
                    break;
                case "영수증재발행":
                    ReprintReceipt(false);
                    break;
                case "직전출력":
                    ReprintReceipt(true);
                    break;
                case "배송전표":
                    ToggleDelivery();
                    break;
                case "영수증On/Off":
                    ToggleReceiptPrint();
                    break;
                case "정산입금": {
                    int holded = MainActivity.getHolded();
                    // Held transactions only produce a warning here and do not block settlement.
                    if (holded > 0) {
                        FrmMessage.Show("보류가 " + Cmf.ToAmount(holded) + "건 있습니다.");
                    }

                    // A fresh transaction is started before closing. The drawer opens and the form
                    // closes with OK only when CloseSale succeeds.
                    StartTran();
                    if (CloseSale(false)) {
                        Printer.OpenCashDrawer();
                        setDialogResult(DialogResult.OK);
                    }
                }
                break;
                case "경상비입금":
                case "경상비출금":
                    // true means a deposit and false a withdrawal.
                    Expenses(action.equals("경상비입금"));
                    break;
                case "외상입금":
                    EtcIO(XEnum.TrscKindCdEnum.N39);
                    break;

                //키오스크 단계
                case "시작하기":
                    SwapLayout(XEnum.KioskProcessEnum.Login);
                    break;

                case "이전화면":
                case "이전":
                    if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
                        switch (KioskProcess) {
                            case Login:
                                //(키오스크)아이디 입력 단계에서 초기화면으로
                                this.Clear();
                                SwapLayout(XEnum.KioskProcessEnum.Start);
                                break;

                            case AddDetl:
                                //(키오스크)상품 추가 단계에서 초기화면으로
                                if (currentDetl.Count() > 0) {
                                    if (!FrmMessage.IsYes("현재 입력중인 상품정보를 모두 삭제하고\n\n초기화면으로 이동하시겠습니까?")) {
                                        // Declining keeps the kiosk on the item step and reports
                                        // the click as handled.
                                        return true;
                                    }
                                }
                                this.Clear();
                                SwapLayout(XEnum.KioskProcessEnum.Start);
                                break;

                            case AddSetl:
                                //(키오스크)지불 추가 단계에서 상품추가 단계로
                                if (currentSetl.Count() > 0) {
                                    FrmMessage.Show("이미 결제된 지불내역이 있습니다.\n\n이전단계로 이동하려면 결제된 지불내역을 먼저 취소해주세요.");
                                    return true;
                                }
                                SwapLayout(XEnum.KioskProcessEnum.AddDetl);
                                break;
                        }
                    }
                    break;

                case "다음화면":
                case "다음":
                    if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
                        switch (KioskProcess) {
                            case Login:
                                this.Login(this.txtInput.getText());
                                break;
                            case AddDetl:

                                //(키오스크)상품 추가 단계에서 지불추가 단계로
                                if (currentDetl.Count() == 0) {
                                    this.setStatusText("결제할 상품을 스캔해 주세요.");
                                    return false;
                                }
                                SwapLayout(XEnum.KioskProcessEnum.AddSetl);
                                break;
                        }
                    }
                    break;

                case "우편번호찾기":
                    GetPostNo(sender.Group);
                    break;
                case "상품찾기":
                    if (this.txtInput.getText().length() == 0) {
                        this.setStatusText("찾을 물품의 검색어를 입력해주세요.");
                        this.txtInput.Focus();
                        return false;
                    }
                    QueryItm("", this.txtInput.getText(), null, 1.0, 0.0, new XDictionary[0]);
                    break;
                case "회원조회":
                    QueryMember("", "", "", currentHdr.getTrscKindCd(), true);
                    break;
                case "반품":
                    Refund();
                    break;
                case "보류":
                    Hold();
                    break;
                case "자료수신":

                    FrmDownload frmDownload = new FrmDownload(this);
                    frmDownload.ShowDialog(true);

                    // After new data is received, NLU, presets, OSP items, function menus and
                    // events are reloaded so the screen uses the new data.
                    Mst.LoadNLU();

                    LoadPRESET();
                    LoadOSP();
                    LoadMenuFns();

                    DB.ToMemory(this.getEvetPath(), "ps_evet_m");

                    break;
                default:
                    // An unrecognised action from the function menu is shown to the user as a
                    // message with the action name.
                    if (sender != null && sender.Menu == this._mnFn && action.length() > 0) {
                        FrmMessage.Show(action);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception from an action is logged and swallowed. The method then falls through
            // and returns true as if the action had completed.
            LogWriter.Error(ex);
        }
        finally {
            // Runs on every path through the try, including the early "return false" exits inside
            // the switch. An invalid quantity or a missing selection therefore also wipes what the
            // user typed.
            this.txtInput.setText("");
        }
        // Only reached when the try block did not return early. After a handled action the
        // function menu steps back one page if it is past the first page, so it does not stay on a
        // sub-page.
        if (_mnFn.PageIndex(0) > 0) {
            _mnFn.PrevPage(0);
        }
        return true;
    }
}
