package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.ImageLibrary;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.UpdateApp;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.Font;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.Control.UIWebView;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.uae30ud0c0uc5c5ubb34.FrmNotice;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;
import com.brararen.nxpos.uc815uc0b0uc5c5ubb34.FrmClose;
import com.brararen.nxpos.uc815uc0b0uc5c5ubb34.FrmExpenses;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmDownload;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.EvetDetl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Sql;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum.SetlKindCdEnum;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The sale screen. Transaction state is held in static fields shared by every instance, and
 * FrmSale_Load registers the instance as MainActivity.SaleWnd.
 *
 * Sale entry form. currentHdr, currentDetl and currentSetl are static, so every instance shares one current
 * transaction.
 *
 * Sale screen that builds the current transaction and records cash, tab and card settlements
 * against it.
 *
 * The transaction being edited lives in static fields, so every FrmSale instance reads and writes
 * the same header, detail and settlement rows.
 */
public class FrmSale extends UIForm {

    /**
     * Window states; _windowState holds one of these and starts at Normal.
     */
    public enum FormWindowState {
        Normal,
        Minimized,
        Maximized
    }

    public FrmSale() {
    }

    /**
     * Lets another form own this one; the owner goes straight to the UIForm constructor, and all
     * setup waits for Initialize.
     */
    public FrmSale(UIForm ownerForm) {
        super(ownerForm);
    }

    @Override
    public String getJsn() {
        // Path of the touch layout; SwapLayout loads the same path as Layouts entry 0, the layout
        // it applies for the touch interface.
        return "$frm/매출업무/FrmSale.jsn";
    }


    /**
     * Header of the transaction being edited. It is null until InitTrn creates it, and ClearTrn,
     * DataSum and the bindings in FrmSale_Load all dereference it, so InitTrn must run first.
     */
    public static Hdr currentHdr = null;
    /**
     * Detail lines of the sale. Getters and setters act on the row chosen by Cursor, so every
     * method here sets Cursor before it reads or writes a line; ClearTrn empties it and EndTran
     * appends the Detl4 rows to it before storing.
     */
    public static Detl currentDetl = null;
    /**
     * Rows that ApplyEvetItm builds from the second event result set, marked disabled with row
     * color Text3 and shown in lvDetl4; EndTran copies them into currentDetl so they are stored
     * with the sale.
     */
    public static Detl Detl4 = null;
    /**
     * Settlement rows; DataSum sums their setl_amt, chmo and schg_acml_amt into the header, and
     * each payment method appends one row and then calls EndTran.
     */
    public static Setl currentSetl = null;
    /**
     * Event detail rows: ApplyEvetItm reloads them from the third event script when a discount
     * changed, LoadTrn restores them from a fourth result set, and EndTran numbers and stores them
     * with the sale.
     */
    public static EvetDetl currentEvetDetl = null;
    /**
     * While true DataSum returns at once. ApplyEvetItm raises it while writing several event
     * fields into one line and lowers it before the last setter, so the line is recomputed once;
     * Refund raises it around LoadTrn so the stored amounts load as recorded.
     */
    public static boolean IsHoldingDataSum = false;
    /**
     * Copy of the first row of the last GetMemberInfo result; PostAccPoint lays it back over the
     * header after loading an earlier sale.
     */
    public static XDictionary Member = new XDictionary();
    /**
     * Item rows keyed by the code ToScanCode produces. GetItm hands out clones of these with
     * cncl_fg reset, SaleByTrn seeds it with receipt rows, the item-cancel action drops an entry,
     * and ClearTrn empties it.
     */
    public static XDictionary Itm = new XDictionary();
    /**
     * Coupon rows keyed by scan code; ApplyItmCoupon removes an entry once it has given its
     * discount to a line, so each coupon reaches one line only.
     */
    public static XDictionary ItmCp = new XDictionary();
    /**
     * Emptied by GetMemberInfo on every member lookup and by ClearTrn.
     */
    public static ArrayList<XDictionary> RsvScl = new ArrayList<XDictionary>();
    /**
     * Set when a finished sale is left on screen (EndTran with the Hold or HalfClear display
     * option) or by Clear(); the next scan, Enter or button press calls StartTran first, except
     * the 직전출력 button, so the old sale stays visible until then.
     */
    public static boolean NeedToStartTran = false;
    /**
     * Holds the event SQL scripts; created in FrmSale_Load, and a throwaway instance is built by
     * ApplyEvetItm when emptying its detl table fails.
     */
    static EvetItmProperty _evetItmProperty = null;
    /**
     * Header dc_tot_amt as of the last ApplyEvetItm run; when the header value differs on the next
     * run, the summary and event details are refreshed even if no line changed.
     */
    public static double DcTotAmt = 0.00d;
    /**
     * Re-entry guard: the setters DataSum calls may fire DataChanged again, and this flag makes
     * those nested calls return at once; it is reset in a finally block so an exception cannot
     * leave it set.
     */
    public static boolean isDataSumming = false;
    /**
     * Last known answer to whether detail lines exist; FrmSale_DataChanged logs only when it
     * flips.
     */
    public static boolean _isThereDetl = true;
    /**
     * Fixed at false here, so ApplyEvetItm always takes its date from Envi.getTrscDt, GetMember
     * always runs member directives, and IsPosible never refuses 상품등록 on this ground.
     */
    public static boolean getReTrn() {
        return false;
    }

    /**
     * True when the header carries a member number that is not the representative number
     * QueryMember treats as non-member (비회원).
     */
    public static boolean getIsValidMemberEntered() {
        return IsValidMember(currentHdr.getMemberNo());
    }

    /**
     * Share of an item's stored weight allowed as scan error in KioskScanned; a stored weight of
     * 400 allows max(MarginOfError, 20).
     */
    public static double MarginRate = 0.05d;
    /**
     * Smallest weight treated as something: CheckScale needs at least this much on the scale
     * before Login or AddDetl, and KioskScanned needs at least this much taken off before it
     * accepts a scan.
     */
    public static int WeightMargin = 10;
    /**
     * Scale reading captured by InitScale when the kiosk enters Login or AddDetl, or rebuilt by
     * ToggleLayout; it is the total weight the customer has to scan off.
     */
    public static int TotalWeight = 0;
    /**
     * Sum of the weights credited to scanned items; KioskScanned adds CurrentWeight each time a
     * scan really raised the quantity.
     */
    public static int ScannedWeight = 0;
    /**
     * Weight taken off the scale since the last accepted scan: TotalWeight − (RightWeight +
     * ScannedWeight), so 1000 − (600 + 0) gives 400.
     */
    public static int CurrentWeight = 0;
    /**
     * Item row found by the last GetItemWeight call, or null; KioskScanned reads its itm_name for
     * the mismatch message.
     */
    public static XDictionary ScannedItem = null;

    /**
     * The control fields below are filled by OnLoad from UIControlsIndex under the alias equal to
     * the field name and stay null until then.
     */
    public UIButton lblTap = null;
    public UILabel lblTitle = null;
    /**
     * btnFn1 to btnFn30 make up the function menu _mnFn built in LoadMenuFns; EditMenuFn,
     * BackToDefault and ToggleEditMode swap which of them the menu uses.
     */
    public UIButton btnFn6 = null;
    public UIButton btnFn12 = null;
    public UIButton btnFn18 = null;
    public UIButton btnFn24 = null;
    public UIButton btnFn30 = null;
    public UIButton btnFn5 = null;
    public UIButton btnFn11 = null;
    public UIButton btnFn17 = null;
    public UIButton btnFn23 = null;
    public UIButton btnFn29 = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn10 = null;
    public UIButton btnFn16 = null;
    public UIButton btnFn22 = null;
    public UIButton btnFn28 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn9 = null;
    public UIButton btnFn15 = null;
    public UIButton btnFn21 = null;
    public UIButton btnFn27 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn8 = null;
    public UIButton btnFn14 = null;
    public UIButton btnFn20 = null;
    public UIButton btnFn26 = null;
    public UIButton btnFn1 = null;
    /**
     * btnGroup1 to 6 are the first level and btnItem1 to 12 the second level of the item menu
     * _mnOSP built in LoadOSP.
     */
    public UIButton btnGroup2 = null;
    public UIButton btnGroup1 = null;
    public UIButton btnGroup3 = null;
    public UIButton btnGroup4 = null;
    public UIButton btnGroup5 = null;
    public UIButton btnGroup6 = null;
    public UIButton btnItem2 = null;
    public UIButton btnItem1 = null;
    public UIButton btnItem3 = null;
    public UIButton btnItem4 = null;
    public UIButton btnItem5 = null;
    public UIButton btnItem6 = null;
    public UIButton btnFn7 = null;
    public UIButton btnFn13 = null;
    public UIButton btnFn19 = null;
    public UIButton btnFn25 = null;
    public UIButton btnItem8 = null;
    public UIButton btnItem7 = null;
    public UIButton btnItem9 = null;
    public UIButton btnItem10 = null;
    public UIButton btnItem11 = null;
    public UIButton btnItem12 = null;
    public UIGroup grpTop = null;
    /**
     * Shared input box: EnterProc and most button actions read their argument from it, and both
     * EnterProc and UIButton_Click clear it in finally blocks.
     */
    public UITextBox txtInput = null;
    public UIGroup grpSum = null;
    /**
     * Bound to currentDetl in FrmSale_Load; its remove cell asks before deleting a line.
     */
    public UIListView lvDetl = null;
    /**
     * Bound to currentSetl; its remove cell runs the 결제취소 action.
     */
    public UIListView lvSetl = null;
    /**
     * Bound to Detl4; hidden until ApplyEvetItm has rows for it, then sized to at most three rows
     * above lblMessage.
     */
    public UIListView lvDetl4 = null;
    public UIButton btnNum7 = null;
    public UIButton btnNum4 = null;
    public UIButton btnNum5 = null;
    public UIButton btnNum8 = null;
    public UIButton btnNum1 = null;
    public UIButton btnNum2 = null;
    public UIButton btnNum3 = null;
    public UIButton btnNum6 = null;
    public UIButton btnNum9 = null;
    public UIButton btnEnter = null;
    public UIButton btnNum10 = null;
    public UIButton btnNum11 = null;
    public UIButton btnNum0 = null;
    public UIButton btnNum00 = null;
    public UIButton btnNumDot = null;
    public UILabel lblMessage = null;
    public UIGroup grpMember = null;
    /**
     * Six layout dictionaries loaded on the first SwapLayout call: touch, keyboard and four kiosk
     * layouts; kiosk steps index it by their enum number.
     */
    public ArrayList<XDictionary> Layouts = null;
    /**
     * Interface the form is showing; set from configuration in FrmSale_Load and flipped by
     * ToggleLayout, while the Scanned handler and ToggleLayout test the configured value instead.
     */
    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;
    //동작 프로세스(키오스크)
    public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;
    /**
     * Throttle for OnIdle: starting at 100 lets the first call through, after which the work past
     * the check runs once every 100 calls.
     */
    public int _tmTick = 100;
    public FormWindowState _windowState = FormWindowState.Normal;
    public Rect _rect = new Rect(0, 0, 0, 0);
    /**
     * Business date masked once when the form is built; OnIdle appends the current time to it for
     * the top bar.
     */
    String _trscDt = Cmf.DateMask(Envi.getTrscDt());
    /**
     * Lets OnIdle show the closing-time warning at most once for this form.
     */
    boolean isAlreadyWarnedForCloseLimitTime = false;
    /**
     * Notice level that OnIdle last applied to the 공지사항 button color.
     */
    int NoticeLevel = 0;
    //메뉴 OSP 관련 객체
    public UIMenu _mnOSP = null;
    /**
     * Group and item tree bound to _mnOSP; each group row has alias, name and a children
     * dictionary of item rows.
     */
    public XDictionary _mnOSPData = null;
    private UIMenu _mnFn = null;
    /**
     * Function menu tree loaded from the 기본메뉴레이아웃.jsn layout; rows with children open submenus.
     */
    private XDictionary _mnFnData = null;
    private ArrayList<Integer> _mnFnStartNum = new ArrayList<>();
    private XDictionary _subMenu = null;
    private int _defaultMenuColor = 0;
    private int _previousSelectedGroupIndex = -1;
    private int _previousSelectedFnIndex = -1;
    private UIControl _firstVisibleSelectedControl = null;
    private Point _selectStart = new Point(-1, -1);
    private FrmSaleMenuFnEdit _frmSaleMenuFnEdit = null;
    XDictionary _dxParentFrom = null;
    XDictionary _dxParentTo = null;
    int _dxDepth = -1;
    int _dxFrom = -1;
    int _dxTo = -1;
    UIControl _holdControl = null;
    int _holdTick = -1;
    String _dev_unist = "01000000000";

    @Override
    public void OnLoad() {
        lblTap = (UIButton) UIControlsIndex.get("lblTap");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
        btnFn6 = (UIButton) UIControlsIndex.get("btnFn6");
        btnFn12 = (UIButton) UIControlsIndex.get("btnFn12");
        btnFn18 = (UIButton) UIControlsIndex.get("btnFn18");
        btnFn24 = (UIButton) UIControlsIndex.get("btnFn24");
        btnFn30 = (UIButton) UIControlsIndex.get("btnFn30");
        btnFn5 = (UIButton) UIControlsIndex.get("btnFn5");
        btnFn11 = (UIButton) UIControlsIndex.get("btnFn11");
        btnFn17 = (UIButton) UIControlsIndex.get("btnFn17");
        btnFn23 = (UIButton) UIControlsIndex.get("btnFn23");
        btnFn29 = (UIButton) UIControlsIndex.get("btnFn29");
        btnFn4 = (UIButton) UIControlsIndex.get("btnFn4");
        btnFn10 = (UIButton) UIControlsIndex.get("btnFn10");
        btnFn16 = (UIButton) UIControlsIndex.get("btnFn16");
        btnFn22 = (UIButton) UIControlsIndex.get("btnFn22");
        btnFn28 = (UIButton) UIControlsIndex.get("btnFn28");
        btnFn3 = (UIButton) UIControlsIndex.get("btnFn3");
        btnFn9 = (UIButton) UIControlsIndex.get("btnFn9");
        btnFn15 = (UIButton) UIControlsIndex.get("btnFn15");
        btnFn21 = (UIButton) UIControlsIndex.get("btnFn21");
        btnFn27 = (UIButton) UIControlsIndex.get("btnFn27");
        btnFn2 = (UIButton) UIControlsIndex.get("btnFn2");
        btnFn8 = (UIButton) UIControlsIndex.get("btnFn8");
        btnFn14 = (UIButton) UIControlsIndex.get("btnFn14");
        btnFn20 = (UIButton) UIControlsIndex.get("btnFn20");
        btnFn26 = (UIButton) UIControlsIndex.get("btnFn26");
        btnFn1 = (UIButton) UIControlsIndex.get("btnFn1");
        btnGroup2 = (UIButton) UIControlsIndex.get("btnGroup2");
        btnGroup1 = (UIButton) UIControlsIndex.get("btnGroup1");
        btnGroup3 = (UIButton) UIControlsIndex.get("btnGroup3");
        btnGroup4 = (UIButton) UIControlsIndex.get("btnGroup4");
        btnGroup5 = (UIButton) UIControlsIndex.get("btnGroup5");
        btnGroup6 = (UIButton) UIControlsIndex.get("btnGroup6");
        btnItem2 = (UIButton) UIControlsIndex.get("btnItem2");
        btnItem1 = (UIButton) UIControlsIndex.get("btnItem1");
        btnItem3 = (UIButton) UIControlsIndex.get("btnItem3");
        btnItem4 = (UIButton) UIControlsIndex.get("btnItem4");
        btnItem5 = (UIButton) UIControlsIndex.get("btnItem5");
        btnItem6 = (UIButton) UIControlsIndex.get("btnItem6");
        btnFn7 = (UIButton) UIControlsIndex.get("btnFn7");
        btnFn13 = (UIButton) UIControlsIndex.get("btnFn13");
        btnFn19 = (UIButton) UIControlsIndex.get("btnFn19");
        btnFn25 = (UIButton) UIControlsIndex.get("btnFn25");
        btnItem8 = (UIButton) UIControlsIndex.get("btnItem8");
        btnItem7 = (UIButton) UIControlsIndex.get("btnItem7");
        btnItem9 = (UIButton) UIControlsIndex.get("btnItem9");
        btnItem10 = (UIButton) UIControlsIndex.get("btnItem10");
        btnItem11 = (UIButton) UIControlsIndex.get("btnItem11");
        btnItem12 = (UIButton) UIControlsIndex.get("btnItem12");
        grpTop = (UIGroup) UIControlsIndex.get("grpTop");
        txtInput = (UITextBox) UIControlsIndex.get("txtInput");
        grpSum = (UIGroup) UIControlsIndex.get("grpSum");
        lvDetl = (UIListView) UIControlsIndex.get("lvDetl");
        lvSetl = (UIListView) UIControlsIndex.get("lvSetl");
        lvDetl4 = (UIListView) UIControlsIndex.get("lvDetl4");
        btnNum7 = (UIButton) UIControlsIndex.get("btnNum7");
        btnNum4 = (UIButton) UIControlsIndex.get("btnNum4");
        btnNum5 = (UIButton) UIControlsIndex.get("btnNum5");
        btnNum8 = (UIButton) UIControlsIndex.get("btnNum8");
        btnNum1 = (UIButton) UIControlsIndex.get("btnNum1");
        btnNum2 = (UIButton) UIControlsIndex.get("btnNum2");
        btnNum3 = (UIButton) UIControlsIndex.get("btnNum3");
        btnNum6 = (UIButton) UIControlsIndex.get("btnNum6");
        btnNum9 = (UIButton) UIControlsIndex.get("btnNum9");
        btnEnter = (UIButton) UIControlsIndex.get("btnEnter");
        btnNum10 = (UIButton) UIControlsIndex.get("btnNum10");
        btnNum11 = (UIButton) UIControlsIndex.get("btnNum11");
        btnNum0 = (UIButton) UIControlsIndex.get("btnNum0");
        btnNum00 = (UIButton) UIControlsIndex.get("btnNum00");
        btnNumDot = (UIButton) UIControlsIndex.get("btnNumDot");
        lblMessage = (UILabel) UIControlsIndex.get("lblMessage");
        grpMember = (UIGroup) UIControlsIndex.get("grpMember");
    }

    @Override
    public int getIdleTimeout() {
        return 180;
    }
    @Override
    public void Initialize(Object... args) {
        FrmSale_Load();
    }

    private void FrmSale_Load() {
        MainActivity.SaleWnd = this;
        _id = getClassName() + ":";
        {
            Timeout = new TimeoutHandler() {
                @Override
                public void Run(UIForm frm) {
                    FrmSale p = (FrmSale) frm;
                    if (p.MainInterface != XEnum.MainInterfaceEnum.Kiosk)
                        return;
                    if ((p.KioskProcess == XEnum.KioskProcessEnum.Start) || (currentSetl.Count() > 0)) {
                        return;
                    }
                    boolean isSub = false;
                    for (UIForm sub : MainActivity.Stacks) {
                        if (isSub) {
                            sub.setDialogResult(DialogResult.Cancel);
                        }
                        if (sub == frm) {//나 자신이 호출한 화면들은 전부 취소시킨다.
                            isSub = true;
                        }
                    }
                    FrmMessage.Show("입력 시간이 초과되었습니다.\n\n입력이 없으면 10초 후 초기화면으로 이동합니다.", 10);
                    if (UIForm.IdleCount >= frm.getIdleTimeout()) {
                        StartTran();
                    }
                }
            };
            Closed = new OnClosedHandler() {
                @Override
                public boolean Run(UIForm frm, DialogResult result) {
                    FrmSale.this.Clear();
                    Envi.UserInfo.Clear();
                    return false;
                }
            };
            ScaleChanged = new ScaleChangedHandler() {
                @Override
                public void Run(UIForm sender) {
                    FrmSale.this.FrmSale_ScaleChanged();
                }
            };
            Scanned = new ScannedHandler() {
                @Override
                public void Run(UIForm sender, ScannedEventArgs e) {
                    if(Envi.Basic.Program.getMainInterface() == XEnum.MainInterfaceEnum.Kiosk)
                        KioskScanned(sender, e);
                    else
                        FrmSale_Scanned(sender, e);
                }
            };

            KbdWdgeScannable = false;
        }

        {

            lblTap.setIsFocusable(true);

            Mst.LoadNLU();
            LoadPRESET();

            LoadOSP();
            LoadMenuFns();
            {
                lvDetl.setSingleHeader(true);
                lvDetl.DataChanged = new Trn.DataChangedEventHandler() {
                    @Override
                    public void Run(java.lang.Object sender, Trn.DataChangedEventArgs args) {
                        FrmSale.this.FrmSale_DataChanged(sender, args);
                    }
                };
                lvDetl.OnCellClicked = new UIControl.OnCellClickedHandler() {
                    @Override
                    public void Run(int x, int y, String alias, Object value) {
                        if (!alias.equals("remove")) {
                            return;
                        }
                        int rowIndex = y;

                        currentDetl.Cursor = rowIndex;
                        if (FrmMessage.IsYes("선택하신 물품을 삭제하시겠습니까?\n\n" + currentDetl.getItmName() + "\n수량 : " + Cmf.ToAmount(currentDetl.getQnt()))) {
                            lvDetl.Remove();
                        }
                    }
                };
                lvDetl.Bind(currentDetl);
            }
            {
                lvDetl4.setShowHeader(false);
                lvDetl4.options.selectMode = UIListView.SelectMode.Disabled;
                lvDetl4.Bind(Detl4);
                lvDetl4.setVisible(false);
            }
            {
                lvSetl.setShowHeader(false);
                lvSetl.DataChanged = new Trn.DataChangedEventHandler() {
                    @Override
                    public void Run(java.lang.Object sender, Trn.DataChangedEventArgs args) {
                        FrmSale.this.FrmSale_DataChanged(sender, args);
                    }
                };
                lvSetl.OnCellClicked = new UIControl.OnCellClickedHandler() {
                    @Override
                    public void Run(int x, int y, String alias, Object value) {
                        if (!alias.equals("remove")) {
                            return;
                        }
                        FrmSale.this.UIButton_Click(null, "결제취소", null);
                    }
                };
                lvSetl.Bind(currentSetl);
            }
            {
                // 회원번호
                this.grpMember.DataChanged = new Trn.DataChangedEventHandler() {
                    @Override
                    public void Run(java.lang.Object sender, Trn.DataChangedEventArgs args) {
                        FrmSale.this.FrmSale_DataChanged(sender, args);
                    }
                };

                this.grpMember.Bind(currentHdr);
                this.grpMember.setSize(this.grpMember.getWidth(), this.grpMember.getHeight() - 1);

                // Wide enough: show this device's IP address as a barcode
                UIControl minimize = this.grpMember.Families.getControl("minimize");
                if (minimize.getWidth() > 200) {
                    minimize.Data = new XDictionary();
                    minimize.Data.Add("checked", "false");
                    minimize.TextAlign = Drawing.EmAlign.TopLeft;
                    minimize.setFont(new Font(Drawing.Free3of9FontFamily, 70.0F, 0));
                    String[] ips = Device.GetIPAdress().split("[.]", -1);
                    String ip = Cmf.Format("%03d%03d%03d%03d", Cmf.ToInt(ips[0]), Cmf.ToInt(ips[1]), Cmf.ToInt(ips[2]), Cmf.ToInt(ips[3]));
                    minimize.setText("*IP" + ip + "*");

                    XDictionary prop = new XDictionary();
                    prop.Add("alias", "minimize");
                    prop.Add("defaults", minimize.getText());
                    currentHdr.Properties.Add("minimize", prop);
                }
            }
            {
                //금액
                grpSum.Bind(currentHdr);
            }
        }

        OnIdle(null);
        _evetItmProperty = new EvetItmProperty();

        ClearTrn();

        {
            txtInput.PassiveKeypad = true;
        }

        FocusInput();

        if ((MainInterface = Envi.Basic.Program.getMainInterface()) == XEnum.MainInterfaceEnum.Kiosk)
            SwapLayout(XEnum.KioskProcessEnum.Start);
        else
            SwapLayout(XEnum.KioskProcessEnum.None);


    }

    public void FocusInput() {
        txtInput.Focus();
    }

    @Override
    public void OnIdle(Object sender) {
		try {
			if (sender instanceof XDictionary) {
				RefreshTitle();

				if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
					String stage = Cmf.Format("stage%02d", Cmf.GetXEnumInt(KioskProcess));
					if (grpTop.Families.ContainsKey(stage)) {
						UIControl control = grpTop.Families.c(stage);
						int headerColor = Drawing.ParseColor("Header");
						int selectedColor = Drawing.ParseColor("Button3");
						for (int i = 0; i < grpTop.Families.Count(); i++) {
							grpTop.Families.c(i).setBackColor(headerColor);
						}
						control.setBackColor(selectedColor);
					}
					return;
				}
			}

			if (MainActivity.IsDev && Envi.Device.POSScale.getUse() == XEnum.UseEnum.True) {
				// 오른쪽 무게
				lblMessage.setSubColor(Drawing.EmAlign.BottomRight, Color.GRAY);
				lblMessage.setSubText(Drawing.EmAlign.BottomRight, Cmf.PadLeft(MainActivity.RightWeight + "", 6, ' '));
			}

			if (++_tmTick < 100) {
				return;
			}

			_tmTick = 0;
			if (Envi.IsThereEmergencyUpdate > 0) {
				Envi.IsThereEmergencyUpdate--;
			}

			if (_mnOSP.EditMode) {
				ChkHold();
			}

			if (IsStandBy) {
				return;
			}
			if (sender == null) {
				Envi.setReceiptOn(Envi.Print.Receipt.getOn() == XEnum.UseEnum.True);
			}

			String trscDt = _trscDt + " " + Cmf.getTime("HH:mm");
			String network = Comm.Online ? "####ffffffOnline" : "####ff0000Offline";
			if (Device.getHostIPAddress().length() > 0) {
				network = network + "#";
			}
			String delivery = "";
			if (Envi.getDeliveryOn()) {
				delivery = "배송ON";
			} else {
				delivery = Envi.getReceiptOn() ? "영수증ON" : "영수증OFF";
			}
			String suspend = "";
			suspend = Cmf.Format("보류 %d건", MainActivity._holded);
			String trscSeqNo = Cmf.Pad(Envi.TrscSeqNo[0], "00000");

			if (sender == null) {
				RefreshTitle();
				grpTop.Bind("trsc_dt", trscDt,
						"str_name", Envi.StorM.getStrName(),
						"emp_name", Envi.getEmpName(),
						"network", network,
						"pos_no", Cmf.ToInt(Envi.getPosNo()) + " POS",
						"trsc_seq_no", trscSeqNo,
						"send_status", MainActivity.SendStatus,
						"suspend", suspend,
						"delivery", delivery);
				return;
			} else {
				String oldTrscDt = grpTop.Get("trsc_dt");
				if (oldTrscDt.length() > 10) {
					oldTrscDt = oldTrscDt.substring(10);
				}
				if (!trscDt.equals(oldTrscDt)) {
					grpTop.Set("trsc_dt", (Cmf.ToInt(Envi.getTrscDt()) < Cmf.ToInt(Cmf.Today()) ? "####ff0000" : "####ffffff") + trscDt);
				}
				if (!MainActivity.SendStatus.equals(grpTop.Get("send_status"))) {
					grpTop.Set("send_status", MainActivity.SendStatus);
				}
				if (!trscSeqNo.equals(grpTop.Get("trsc_seq_no"))) {
					grpTop.Set("trsc_seq_no", trscSeqNo);
				}
				if (!network.equals(grpTop.Get("network"))) {
					grpTop.Set("network", network);
				}
				if (!grpTop.Get("delivery").equals(delivery)) {
					grpTop.Set("delivery", delivery);
				}
				if (!grpTop.Get("suspend").equals(suspend)) {
					grpTop.Set("suspend", suspend);
				}
			}

			if (!isAlreadyWarnedForCloseLimitTime && Envi.getCloseLimit() != 0) {
				if (Cmf.ToDouble(Cmf.getTime("yyyyMMddHHmm")) >= Envi.getCloseLimit()) {
					isAlreadyWarnedForCloseLimitTime = true;
					FrmMessage.Show("마감 제한시간(" + Cmf.Mask(Envi.Basic.Sale.getCloseTimeLimit(), "##:##") + ")이 넘었습니다.\n\n일 마감을 해 주시기 바랍니다.");
				}
			}				
			if (NoticeLevel != Envi.NoticeLevel) {
				NoticeLevel = Envi.NoticeLevel;

				for (int i = 0; i < _mnFnData.Count(); i++) {
					XDictionary row = _mnFnData.Row(i);
					if (row.Get("alias").equals("공지사항")) {
						if (!row.ContainsKey("backupcolor")) {
							row.Add("backupcolor", row.Get("color"));
						}
						row.Add("color", Envi.NoticeLevel == 30 ? "Point5" : (Envi.NoticeLevel == 20 ? "Cancel" : row.Get("backupcolor")));
						break;
					}
				}
				_mnFn.SuspendLayout();
				_mnFn.Refresh(0);
				_mnFn.ResumeLayout();
			}
			if (Envi.IsThereEmergencyUpdate == 0 && MainActivity.getTop() == this && currentHdr.getMemberNo().length() == 0 && currentDetl.Count() == 0 && currentSetl.Count() == 0 && IdleCount > 30) {
				if (Envi.EmergencyLevel != 0 || FrmMessage.IsYes("긴급 프로그램 업데이트가 있습니다.\r\n\r\n업데이트를 실행 하시겠습니까?")) {
					FrmLoading.Show("업데이트를 다운로드 중입니다.");

					DBToServer();
					LogWriter.JrnToServer();

					if (UpdateApp.Execute()) {
						Envi.IsUpdating = true;
					} else {
						IdleCount = 0;
					}
					FrmLoading.Done();

				} else {
					Envi.IsThereEmergencyUpdate = 60;
				}
			}
		} catch (Exception e) {}
    }

	void RefreshTitle() {
		String title;
		if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
			title = Cmf.GetXEnumName(currentHdr.getTrscKindCd());
		} else if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
			title = "반품등록";
		} else {
			title = "매출등록";
		}
		if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Test) {
			title = title + "\r\n[테스트]";
		}
		if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Dev) {
			title = title + "\r\n[개발]";
		}
		if (!lblTitle.getText().equals(title)) {
			int cr;
			if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
				cr = Drawing.ParseColor("Text3");
			} else {
				cr = Drawing.ParseColor(currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "Point3" : "Header");
			}
			lblTitle.setText(title);
			lblTitle.setBackColor(cr);
			lblTap.setBackColor(cr);
			grpTop.SuspendLayout();

			for (int i = 0; i < grpTop.Families.Count(); i++) {
				UIControl control = grpTop.Families.c(i);
				control.setBackColor(cr);
			}
			grpTop.ResumeLayout();
		}
	}

    @Override
	public void OnShown() {
        if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True) {
			FrmDualDisplay.Start();
        }

        // With a one-character sale password, run offline item lookups over up to 100 items with promotions off
        if (Envi.Basic.Sale.getPassword().length() == 1) {
			XEnum.UseEnum bk = Envi.Basic.Sale.getPromotion();
			Envi.Basic.Sale.setPromotion(XEnum.UseEnum.False);
			ResultSet rs = DB.Query("select scan_code from am074tbl where norm_sale_uprc > 0 limit 100");
			for (int i = 0; i < rs.Data.Count(); i++) {
				Comm.Online = false;
				QueryItm(rs.Row(i).Get("scan_code"), "", null, 1.0);
			}
			Comm.Online = true;
			Envi.Basic.Sale.setPromotion(bk);
        }
    }

    public static boolean IsValidMember(String member_no) {
        return member_no.length() > 0 && !member_no.equals(Envi.getRepMemberNo());
    }

    XDictionary GetMemberInfo(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd) {
    	FrmSale.RsvScl.clear();

    	ResultSet rs = Server.Query((phone == null || phone.length() == 0) ? "$매출업무/회원상세조회" : "$매출업무/회원전화번호상세조회", Hdr.member_no, member_no, Hdr.member_name, member_name, Hdr.phone, phone, Hdr.trsc_kind_cd, Cmf.GetXEnumString(trsc_kind_cd));
    	if (rs.ResultCode != Comm.CommStatusEnum.Success) {
			setStatusText(rs.ErrorMessage);
    		return null;
    	}
    	Member = Cmf.Clone(rs.Row(0));
    	return rs.Data;
    }

	XDictionary GetMember(final String member_no, final String member_name, final String phone, final XEnum.TrscKindCdEnum trsc_kind_cd) {
	
		XDictionary member = GetMemberInfo(member_no, member_name, phone, trsc_kind_cd);
		if (member == null) {
			return null;
		}
		if (!getReTrn() && member.Count() == 1) {
			XDictionary data = member.Row(0);
			String[] stss = data.Get("sts").split("[|]", -1);
			String[] msgs = data.Get("msg").split("[|]", -1);
			for (int k = 0; k < stss.length; k++) {
				final String sts = stss[k];
				final String msg = msgs[k];
				if (sts.length() == 0) {
				} else if (sts.length() > 1) {
					if (FrmMessage.IsYes("@" + msg)) {
						Server.Execute("$" + sts, Cmf.ToPost("", data));
					}

				} else if (sts.equals("3")) {
					if (FrmMessage.IsYes("@" + msg)) {
						ResultSet gifts = Server.Query("$매출업무/이용장려품조회.sql", "member_no", data.Get("member_no"));
						if (gifts.ResultCode == Comm.CommStatusEnum.Success && gifts.Data.Count() > 0) {
							int idx = -1;
							for (int i = 0; i < gifts.Data.Count(); i++) {
								XDictionary row = gifts.Data.Row(i);
								idx = currentDetl.Add(row);
								currentDetl.Cursor = idx;
								currentDetl.setQnt(1.0);
								lvDetl.Refresh(idx);
							}
							if (idx >= 0) {
								lvDetl.Select(idx);
							}
						}
					}

				} else if (sts.equals("4")) {
					if (FrmMessage.IsYes("@" + msg)) {
						data.Add(Hdr.cred_rcv_amt, Double.valueOf(data.Get("due_cred_rcv_amt", 0.0)));
					}

                } else {
					if (msg.length() > 0) {
						FrmMessage.Show("@" + msg);
					}
					if (sts.equals("0")) {
						return null;

					} else if (sts.equals("2")) {
						return null;
					}
				}
			}
		}

		return member;
	}

	boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd) {
		return QueryMember(member_no, member_name, phone, trsc_kind_cd, false);
	}

    boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd, boolean check_holded) {
        if (!IsPosible("회원조회")) return false;
        boolean autoQuery = false;
        String corp_fg = Envi.getCorpFg();
        if (member_no.equals(Envi.getRepMemberNo())) {
            currentHdr.setMemberNo(member_no);
            currentHdr.setMemberName("비회원");
            currentHdr.setMemberGroup("");
            grpMember.Refresh(false);
            return true;
        }
        if (member_no.length() > 0 || member_name.length() > 0 || phone.length() > 0) {
            if (check_holded && FindHolded(member_no)) return true;

            // 회원정보를 자동조회한다
            XDictionary member = GetMember(member_no, member_name, phone, trsc_kind_cd);
            if (member == null) return false;

            // 회원번호로 조회된 회원이 없는 경우
            if (member_no.length() > 0 && member.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            // 키오스크에서 전화번호로 조회된 회원이 없는 경우
            if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) && phone.length() > 0 && member.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            // 회원이 한 명인 경우에는 즉시 설정에 반영한다
            if (member.Count() == 1) {
                if (check_holded && FindHolded(member.Row(0).Get(Hdr.member_no))) return true;
                currentHdr.Set(member.Row(0)); // 1건조회인 경우 곧바로 세팅한다
                grpMember.Refresh();
                return true;
            } else {
                autoQuery = member.Count() > 1;
            }
        }

        // 키오스크에서는 회원 목록에서 선택하게 한다
        if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)) {
            ResultSet rs = Server.Query("$고객화면/회원조회팝업.jsn"
                    , "member_no", member_no
                    , "member_name", member_name
                    , "phone", phone
            );

            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                setStatusText(rs.ErrorMessage);
                return false;
            }

            if (rs.Data.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            if (rs.Data.Count() == 1) {
                // 1건조회인 경우 곧바로 세팅한다
                XDictionary unist = GetMember(rs.Data.Row(0).Get(Hdr.member_no), "", "", trsc_kind_cd);
                if (unist == null) return false;
                currentHdr.Set(unist.Row(0));
                grpMember.Refresh();
                return true;
            }

            return FrmList.Show(new Size(800, 600), false, "회원을 선택해주세요.", new FrmList.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmList frm) {
                    switch (cmd) {
                        case "selected":
                            XDictionary data = frm.lv.getSelectedData();
                            XDictionary unist = GetMember(data.Get(Hdr.member_no), "", "", trsc_kind_cd);
                            if (unist == null) return false;
                            if (unist.Count() == 0) {
                                frm.setStatusText("조회된 회원이 없습니다.");
                                return false;
                            }
                            currentHdr.Set(unist.Row(0)); // 선택 설정한다
                            grpMember.Refresh();
                            return true;
                    }
                    return false;
                }
            }, rs.Data, "$고객화면/회원조회팝업.jsn");
        }

        final boolean _autoQuery = autoQuery;
        boolean ret = FrmListPrompt.Show("회원 조회", new UIForm.ScannedHandler() {
            @Override
            public void Run(UIForm sender, ScannedEventArgs e) {
                e.Handled = true;
                FrmListPrompt frm = (FrmListPrompt) sender;
                frm.grp.Set("member_no", e.Code);
                frm.UIButton_Click(null, "enter", "enter");
            }
        }, new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                if (cmd.equals("loaded") && _autoQuery) {
                    frm.Query();
                    if (frm.lv.Data.Count() == 1) {
                        frm.lv.Select(0);
                        cmd = "selected"; // 단건조회인 경우 자동선택 기능을 적용 후 선택작업을 진행한다
                    }
                }
                switch (cmd) {
                    case "enter":
                        frm.Query();
                        return false;
                    case "조회":
                        frm.Query();
                        return false;
                    case "selected":
                        XDictionary data = frm.lv.getSelectedData();
                        if (check_holded && FindHolded(data.Get(Hdr.member_no))) return true;

                        // 회원 정보를 재조회한다
                        XDictionary member = GetMember(data.Get(Hdr.member_no), "", "", trsc_kind_cd);
                        if (member == null) return false;
                        if (member.Count() == 0) {
                            frm.setStatusText("조회된 회원이 없습니다.");
                            return false;
                        }

                        currentHdr.Set(member.Row(0)); // 선택 설정한다
                        grpMember.Refresh();
                        return true;
                    case "비회원":
                        XEnum.TrscKindCdEnum trscKindCd = currentHdr.getTrscKindCd();
                        XEnum.TrscDvCdEnum trscDvCd = currentHdr.getTrscDvCd();
                        currentHdr.Clear();
                        currentHdr.setTrscKindCd(trscKindCd);
                        currentHdr.setTrscDvCd(trscDvCd);
                        QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd());
                        return true;
                }
                return false;
            }
        }, true, "$매출업무/회원조회팝업.jsn", "[{alias:'clear', name:'비회원'}]", "corp_fg", corp_fg, "member_no", member_no, "member_name", member_name, "hp_no", phone);
        ApplyEvetItm(); // 이벤트 상품을 적용한다
        return ret;
    }

    String ToScanCode(String scan_code) {
        String key = scan_code;
        if (scan_code.length() > 0) {
            // 가격코드 바코드인 경우 상품코드 부분만 사용한다
            int k = Cmf.IsStartedWith(scan_code, Envi.getPriceCodePrefix());
            if (k >= 0) {
                key = Cmf.ToScanCode(scan_code.substring(0, Envi.getPriceCodeLength().get(k)));
            }

            // 할인 바코드인 경우 상품코드 부분을 추출한다
            if (scan_code.indexOf(Envi.Basic.Sale.getDCBarcodePrefix()) == 0 && scan_code.length() == Envi.Basic.Sale.getDCBarcodeLength()) {
                key = Cmf.Substring(scan_code, 2, 13);
            }

            if (Cmf.IsDigit(key) && key.length() < 13) {
                key = Cmf.PadLeft(key, 13);
            }
        }
        return key;
    }

    XDictionary GetItm(String scan_code) {
        String key = ToScanCode(scan_code);

        // 캐시된 상품정보가 있으면 복사본을 반환한다
        if (Itm.ContainsKey(key)) {
            XDictionary data = Cmf.Clone(Itm.Row(key));
            data.Add("cncl_fg", 0);
            return data;
        }

        ResultSet rs;
        if (key.length() > 0) {
            rs = Server.Query("$매출업무/상품스캔조회", "scan_code", key, "member_no", currentHdr.getMemberNo());
        } else {
            rs = Server.Query("$매출업무/상품OSP조회", "scan_code", key, "member_no", currentHdr.getMemberNo());
        }
        if (rs.ResultCode != Comm.CommStatusEnum.Success) {
            setStatusText(rs.ErrorMessage);
            return null;
        }

        if (rs.Data.Count() == 0) {
            Device.Speech("미등록 상품입니다.");
            setStatusText("미등록 상품입니다.");
            FrmMessage.Show("미등록 상품입니다.");
            return null;
        }

        if (rs.Row(0).Get(Detl.end_ind).equals(Cmf.GetXEnumString(XEnum.EndIndEnum.N))) {
            setStatusText("취급중단상품입니다.");
            return null;
        }
        Itm.Add(key, Cmf.Clone(rs.Row(0)));
        return rs.Row(0);
    }

    boolean QueryItm(String scan_code, String itm_name, XDictionary data, double qnt, XDictionary... extras) {
        return QueryItm(scan_code, itm_name, data, qnt, -1, extras);
    }

    boolean QueryItm(String scan_code, final String itm_name, XDictionary data, final double qnt, double norm_sale_uprc, XDictionary... extras) {
        if (!IsPosible("상품등록")) return false;
        if (currentHdr.getMemberNo().length() == 0) {
            if (!QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd())) return false;
        }

        if (scan_code.length() > 0) {
            if (data == null) {
                data = GetItm(scan_code);
                if (data == null) return false;
            }
            final double[] price = {data.Get(Detl.norm_sale_uprc, 0.0)}; // 익명 클래스에서 값을 바꿀 수 있도록 배열로 둔다

            // 가격코드 바코드인 경우 바코드의 가격을 사용한다
            int k = Cmf.IsStartedWith(scan_code, Envi.getPriceCodePrefix());
            if (k >= 0) {
                price[0] = Cmf.ToDouble(
                        Cmf.Substring(scan_code
                                , Envi.getPriceCodeLength().get(k)
                                , scan_code.length() - Envi.getPriceCodeLength().get(k) - 1)
                );
            }

            // 할인 바코드로 할인금액을 계산한다
            if (scan_code.indexOf(Envi.Basic.Sale.getDCBarcodePrefix()) == 0 && scan_code.length() == Envi.Basic.Sale.getDCBarcodeLength()) {
                switch (Cmf.Substring(scan_code, 15, 1)) {
                    case "2": // 율할인
                        data.Add(Detl.scan_dc_amt, Math.ceil(price[0] * Cmf.ToDouble(
                                        Cmf.Substring(scan_code
                                                , 15 + 1
                                                , (int) Envi.Basic.Sale.getDCBarcodeLength() - 15 - 1)
                                ) / 100)
                        );
                        break;
                    default:
                        data.Add(Detl.scan_dc_amt, price[0] - Cmf.ToDouble(Cmf.Substring(scan_code, 15 + 1, (int) Envi.Basic.Sale.getDCBarcodeLength() - 15 - 1)));
                }
            }

            if (price[0] == 0) {
                if (0 < norm_sale_uprc) {
                    price[0] = norm_sale_uprc;
                } else {
                    if (!FrmPrompt.Show("단가입력", null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {
                            if (cmd.equals("enter")) {
                                price[0] = frm.grp.Get("amount", 0.0);
                                if (price[0] == 0) {
                                    frm.setStatusText("단가를 입력해주세요");
                                    return false;
                                }
                                return true;
                            } else if (frm.grp.Families.c("amount").getEnabled()) {
                                double amt = 0;
                                switch (cmd) {
                                    case "5만원":
                                        amt = 50000;
                                        break;
                                    case "만원":
                                        amt = 10000;
                                        break;
                                    case "5천원":
                                        amt = 5000;
                                        break;
                                    case "천원":
                                        amt = 1000;
                                        break;
                                }
                                if (amt > 0) {
                                    frm.grp.Set("amount", amt);
                                }
                            }
                            return false;
                        }
                    }, "$매출업무/단가입력.jsn", "[{alias:'5만원'},{alias:'만원'},{alias:'5천원'},{alias:'천원'}]"
                            , "itm_name", data.Get(Detl.itm_name)
                            , "amount", 0
                    )) return false;
                }
            }

            if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True && FrmDualDisplay.Instance == null)
                FrmDualDisplay.Start();

            price[0] = Cmf.RemainderOpt(price[0]);
            data.Add(Detl.norm_sale_uprc, price[0]);
            data.Add(Detl.sale_uprc, price[0] - data.i(Detl.scan_dc_amt));
            UIScreen.IsSuspended = true;
            int idx = lvDetl.IndexOf(data);
            boolean isNewRow = idx < 0;
            if (idx >= 0) {
                currentDetl.Cursor = idx;
                currentDetl.setQnt(currentDetl.getQnt() + qnt);
            } else {
                idx = currentDetl.Add(data);
                currentDetl.Cursor = idx;
                currentDetl.setQnt(qnt);
                currentDetl.setBarcode(scan_code);
            }
            lvDetl.Refresh(idx);
            lvDetl.Select(idx);
            ApplyItmCoupon(); // 상품 쿠폰을 적용한다
            UIScreen.IsSuspended = false;

            if (isNewRow) {
                ResultSet rs = DB.Query("$매출업무/행사알림메세지.sqlite", "scan_code", currentDetl.getScanCode());
                Device.Speech(rs.Row(0).Get("msg"));
            }
            return true;
        }

        // 스캔코드가 없는 경우 상품 조회 화면을 띄운다
        if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
            setStatusText("미등록 상품입니다.");
            return false;
        }

        return FrmListPrompt.Show("상품 조회", new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                if (cmd.equals("loaded")) {
                    if (itm_name.length() > 0) {
                        frm.Query();
                        if (frm.lv.Data.Count() == 1) {
                            frm.lv.Select(0);
                        }
                    }
                }

                UIControl img = frm.grp.Families.c("img");
                switch (cmd) {
                    case "disposed":
                        img.setIconImage(null);
                        return true;
                    case "img":
                        frm.setBitmap(img.getIconImage());
                        return false;
                    case "enter":
                        img.setIconImage(null);
                        frm.Query();
                        if (frm.lv.Data.Count() == 1)
                            frm.lv.select(4, 0, true, true, -1, -1);
                        return false;
                    case "조회":
                        img.setIconImage(null);
                        frm.Query();
                        if (frm.lv.Data.Count() == 1)
                            frm.lv.select(4, 0, true, true, -1, -1);
                        return false;
                    case "selected":
                        XDictionary selected = frm.lv.getSelectedData();
                        if (selected == null) return false;
                        if (frm.lv.cursor.x() == 3) { // 출력
                            selected.Add("pos_no", Envi.getPosNo());
                            Printer.PrintResultSet(Server.Query("$출력업무/상품출력", selected));
                            Printer.Flush(Printer.Buffer.toString());
                            Printer.Buffer.setLength(0);
                        } else if (frm.lv.cursor.x() == 4) { // 이미지
                            img.ProjectIconImageToSecondDisplay = true;
                            String url = selected.Get("url");
                            ImageLibrary.load(img, url);
                        } else {
                            QueryItm(selected.Get("scan_code"), "", null, 1.0);
                            return true;
                        }
                        return false;
                }
                return false;
            }
        }, false, "$매출업무/상품조회팝업.jsn", null, "itm_name", itm_name);
    }

    void NLU() {
        String nlu_no = txtInput.getText();
        String scan_code = Mst.NLU.Row(nlu_no).Get("scan_code");
        if (scan_code.length() == 0) return;

        if (!IsPosible("상품등록")) return;
        if (currentHdr.getMemberNo().length() == 0) {
            if (!QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd())) return;
        }

        ScannedEventArgs args = new ScannedEventArgs(scan_code);
        FrmSale_Scanned(this, args);
        if (args.Handled && ActiveControl instanceof UITextBox) {
            ActiveControl.setText(ActiveControl._prevText);
        }
    }

	void GetGiftCert(String code) {
		double[] amount = new double[] { 0 };
		String s = ParseGiftCert(code, amount);
		if (s.length() == 0) {
			this.setStatusText("유효한 상품권 번호가 아닙니다.");
			return;
		}
		XDictionary data = new XDictionary();
		data.Add(Detl.scan_code, s);
		data.Add(Detl.itm_name, Cmf.ToAmount(amount[0]) + "원권 상품권");
		data.Add(Detl.qnt, 1);
		data.Add(Detl.cncl_fg, 0);
		data.Add(Detl.norm_sale_uprc, amount[0]);
		data.Add(Detl.sale_uprc, amount[0]);
		data.Add(Detl.norm_sale_amt, amount[0]);
		data.Add(Detl.sale_amt, amount[0]);
		int idx = lvDetl.IndexOf(data);
		if (idx >= 0) {
			this.setStatusText("기등록된 상품권 번호입니다.");
			lvDetl.Select(idx);
			lvDetl.ScrollToRow(idx);
			return;
		}
		ResultSet rs = Server.ExecuteRS(
				"$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, s,
				"flag", "SALE");
		if (rs.ResultCode != Comm.CommStatusEnum.Success) {
			this.setStatusText(rs.ErrorMessage);
			return;
		}
		idx = currentDetl.Add(data);
		currentDetl.Cursor = idx;
		currentDetl.setQnt(1.0);
		lvDetl.Refresh(idx);
		lvDetl.Select(idx);
	}

	/**
	 * 상품할인
	 * @param idx 행 번호, 음수이면 전체 행
	 * @param amt 할인금액
	 * @param rate 할인율
	 */
	void ApplyItmDc(int idx, String rate, String amt) {
		if (!Cmf.IsNumber(rate + amt)) {
			this.setStatusText("숫자만 입력해주세요.");
			return;
		}
		int l;
		int s = Math.max(idx, 0);
		if (idx < 0) {
			l = currentDetl.Count();
		} else {
			l = idx + 1;
		}
		for (int i = s; i < l; i++) {
			currentDetl.Cursor = i;
			if (currentDetl.getDcFlag() == XEnum.DcEnum.N) {
				if (idx >= 0) {
					this.setStatusText("할인이 불가능한 상품입니다..");
					return;
				} else {
					continue;
				}
			}
			double drate;
			double damt;
			if (rate.length() > 0) {
				drate = Cmf.ToDouble(rate);
				damt = Cmf.Truncate(currentDetl.getNormSaleUprc() * drate / 100.0);
			} else {
				damt = (currentDetl.getNormSaleUprc() == 0) ? 0
						: Cmf.ToDouble(amt);
				drate = (currentDetl.getNormSaleUprc() == 0) ? 0
						: (int) (damt * 100.0 / currentDetl.getNormSaleUprc());
			}
			if (drate > Envi.Basic.Sale.getDcLimit()) {
				this.setStatusText("최대할인율 " + Envi.Basic.Sale.getDcLimit()
						+ "%를 초과할 수 없습니다.");
				return;
			} else {
				currentDetl.setItmDcRate(drate);
				currentDetl.setItmDcAmt(damt);
			}
		}
		lvDetl.Refresh(idx);
	}

	void ApplyDc(String rate, String amt) {
		if (!Cmf.IsNumber(rate + amt)) {
			this.setStatusText("숫자만 입력해주세요.");
			return;
		}
		double todc = currentDetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Detl.norm_sale_amt, 0.0)
						* (x.Get(Detl.dc_flag).equals(Cmf.GetXEnumString(XEnum.DcEnum.Y)) ? 1
								: 0);
			}
		});
		double drate;
		double damt;
		if (rate.length() > 0) {
			drate = Cmf.ToDouble(rate);
			damt = Cmf.Truncate(todc * drate / 100.0);
		} else {
			damt = (todc == 0) ? 0 : Cmf.ToDouble(amt);
			drate = (todc == 0) ? 0 : (int) (damt * 100.0 / todc);
		}
		if (drate > Envi.Basic.Sale.getDcLimit()) {
			this.setStatusText("최대할인율 " + Envi.Basic.Sale.getDcLimit()
					+ "%를 초과할 수 없습니다.");
			return;
		}
		currentDetl.Cursor = -1;// init
		currentDetl.Add(Detl.itm_dc_rate, 0);
		currentDetl.Add(Detl.itm_dc_amt, 0);
		ArrayList<Integer> dcs = new ArrayList<Integer>();
		for (int k = 0; k < currentDetl.Count(); k++) {
			currentDetl.Cursor = k;
			if (currentDetl.getDcFlag() != XEnum.DcEnum.N) {
				dcs.add(k);
			}
		}
		double remains = damt;
		for (int k = 0; k < dcs.size(); k++) {
			currentDetl.Cursor = dcs.get(k);
			currentDetl.setTotDcRate(drate);
			if (k < dcs.size() - 1) {
				currentDetl.setTotDcAmt((int) (currentDetl.getNormSaleAmt()
						* damt / todc));
				remains -= currentDetl.getTotDcAmt();
			} else {
				currentDetl.setTotDcAmt(remains);
			}
		}
		lvDetl.Refresh(-1);
	}

	void ApplyItmCoupon() {
		for (int k = 0; k < currentDetl.Count(); k++) {
			currentDetl.Cursor = k;
			if (currentDetl.getItmDcAmt() == 0.0) {
				XDictionary cp = ItmCp.Row(currentDetl.getScanCode());
				if (cp.Count() > 0) {
					currentDetl.setCouponCode(cp.Get(Detl.coupon_code));
					currentDetl.setCouponQnt(1.0);
					currentDetl.setCouponDcAmt(cp.Get(Detl.coupon_dc_amt, 0.0));
					ItmCp.Remove(currentDetl.getScanCode());
					lvDetl.Refresh(k);// update
				}
			}
		}
	}

	boolean ItmCoupon() {
		if (currentHdr.getMemberNo().length() == 0) {
			this.setStatusText("회원을 먼저 조회해주세요.");
			return false;
		}
		if (!FrmPrompt.Show("상품쿠폰", new UIForm.ScannedHandler() {
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.UIButton_Click(null, "enter", "enter");
			}
		}, new FrmPrompt.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmPrompt frm) {
				if (!cmd.equals("enter") && !cmd.equals("loaded"))
					return false;
				String coupon_bcd = frm.grp.Get(Setl.setl_no);
				if (coupon_bcd.length() == 0) {
					frm.setStatusText("쿠폰번호를 입력해주세요");
					return false;
				}
				ResultSet cp = Server.Query("$매출업무/쿠폰조회.sql",
						Hdr.member_no, currentHdr.getMemberNo(), "coupon_bcd",
						coupon_bcd);
				if (cp.ResultCode != Comm.CommStatusEnum.Success) {
					frm.setStatusText(cp.ErrorMessage);
					return false;
				}
				if (cp.Count() == 0) {
					frm.setStatusText("유효한 쿠폰번호가 아닙니다");
					return false;
				}
				cp.UpdateTo(getEvetPath(), "ps_evet_m");
				ApplyEvetItm();
				return true;
			}
		}, "[{name:'쿠폰번호'},{alias:'setl_no', editable:'true'}]", null,
				Setl.setl_no, txtInput.getText())) {
			return false;
		} else
			return true;
	}

	void ApplyEvetItm() {
		this.ApplyEvetItm(true);
	}

	public static String getEvetPath() {
		return MainActivity.IsDev ? Device.RootPath + "/pos.db" : ":memory:";
	}

    // Recalculates event discounts for the current sale in the event database
    // and shows the resulting event items in the lower list.
    void ApplyEvetItm(boolean ck_again) {
    	boolean already_have_changed = false;

    	try {

            if (!

                ((Cmf.IsOneOf(currentHdr.getTrscKindCd(), XEnum.TrscKindCdEnum.N00, XEnum.TrscKindCdEnum.N10) == true)
                &&
                (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0)
                &&
                (currentHdr.getMemberNo().length() > 0)
                )
                ) {
                return;
            }
            if (!ck_again) return;
                      
            Detl4.Clear();

    		String query = "";

    		if (DB.ExecuteTo(getEvetPath(), 
    				"delete from detl;|"
    				) == false) {
    			new EvetItmProperty();
    		}

    		query = "delete from detl;|";
    		
    		for (int i = 0; i < currentDetl.Count(); i++) {
    			currentDetl.Cursor = i;
    			query = query

    			+ "insert into detl values (" 
    			+ (i + 1) 
    			+ ", '" + currentDetl.getItmCode() + "'" 
    			+ ", '" + currentDetl.getDcFlag() + "'" 
    			+ ", " + currentDetl.getQnt() 
    			+ ", " + currentDetl.getNormSaleUprc()  
    			+ ", " + currentDetl.getNormSaleAmt()  
    			+ ", " + (currentDetl.getSaleAmt() + currentDetl.getEvetDcAmt00())  
    			+ ");|";
    		}
    		
    		query = query + _evetItmProperty.Query1;
    	
    		if (DB.ExecuteTo(getEvetPath(), 
    			query,
    				
    			"hhmm",
    			Cmf.getTime("HHmm"),
    			"yyyymmdd",
    			getReTrn() ? Cmf.Substring(currentHdr.getTrNo(), 0, 8) : Envi.getTrscDt(),

    			Hdr.member_group,
    			currentHdr.getMemberGroup()
    										
    			) == false) {
    		
	            this.setStatusText(Param.LastMessage); 
	                    
	            return;
    		}

    		ResultSet rs1 = DB.QueryTo(getEvetPath(), 
    			_evetItmProperty.Query2,
    			
    			"hhmm",
    			Cmf.getTime("HHmm"),
    			"yyyymmdd",
    			getReTrn() ? Cmf.Substring(currentHdr.getTrNo(), 0, 8) : Envi.getTrscDt(),

    			Hdr.member_group,
    			currentHdr.getMemberGroup()
    		);              				
    		
    		if (rs1.Data.Count() < 3) return;   		
    		
    		XDictionary dc = rs1.Data.Row(0);
    		
    		for (int i = 0; i < dc.Count(); i++) {
    			
    			XDictionary row = dc.Row(i);
    			
    			int seq = (int)row.Get("seq", 0.0);
    			
    			if (seq < 1) continue;
    			
    			IsHoldingDataSum = true;
    			
    			currentDetl.Cursor = seq - 1;
    			
    			String paym_itm_code = row.Get(Detl.paym_itm_code);
    			
    			String evet_id       = row.Get(Detl.evet_id);
    			
				double evet_dc_amt00 = row.Get(Detl.evet_dc_amt00, 0.0);
				double evet_dc_amt01 = row.Get(Detl.evet_dc_amt01, 0.0);
				double evet_dc_amt02 = row.Get(Detl.evet_dc_amt02, 0.0);
				double evet_dc_amt03 = row.Get(Detl.evet_dc_amt03, 0.0);
				double evet_dc_amt04 = row.Get(Detl.evet_dc_amt04, 0.0);
				double evet_dc_amt05 = row.Get(Detl.evet_dc_amt05, 0.0);
				double evet_dc_amt06 = row.Get(Detl.evet_dc_amt06, 0.0);
				double evet_dc_amt07 = row.Get(Detl.evet_dc_amt07, 0.0);
				double evet_dc_amt08 = row.Get(Detl.evet_dc_amt08, 0.0);
				double evet_dc_amt09 = row.Get(Detl.evet_dc_amt09, 0.0);
				double evet_dc_amt10 = row.Get(Detl.evet_dc_amt10, 0.0);
				double evet_dc_amt11 = row.Get(Detl.evet_dc_amt11, 0.0);
				double evet_dc_amt12 = row.Get(Detl.evet_dc_amt12, 0.0);

			     if (! currentDetl.getEvetId().equals(evet_id)) {
			    	       currentDetl.setEvetId(evet_id);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt01() != evet_dc_amt01) {
			    	       currentDetl.setEvetDcAmt01(evet_dc_amt01);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt02() != evet_dc_amt02) {
			    	       currentDetl.setEvetDcAmt02(evet_dc_amt02);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt03() != evet_dc_amt03) {
			    	       currentDetl.setEvetDcAmt03(evet_dc_amt03);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt04() != evet_dc_amt04) {
			    	       currentDetl.setEvetDcAmt04(evet_dc_amt04);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt05() != evet_dc_amt05) {
			    	       currentDetl.setEvetDcAmt05(evet_dc_amt05);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt06() != evet_dc_amt06) {
			    	       currentDetl.setEvetDcAmt06(evet_dc_amt06);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt07() != evet_dc_amt07) {
			    	       currentDetl.setEvetDcAmt07(evet_dc_amt07);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt08() != evet_dc_amt08) {
			    	       currentDetl.setEvetDcAmt08(evet_dc_amt08);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt09() != evet_dc_amt09) {
			    	       currentDetl.setEvetDcAmt09(evet_dc_amt09);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt10() != evet_dc_amt10) {
			    	       currentDetl.setEvetDcAmt10(evet_dc_amt10);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt11() != evet_dc_amt11) {
			    	       currentDetl.setEvetDcAmt11(evet_dc_amt11);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt12() != evet_dc_amt12) {
			    	       currentDetl.setEvetDcAmt12(evet_dc_amt12);
			    	       already_have_changed = true;
			     }

			     if (! currentDetl.getPaymItmCode().equals(paym_itm_code)) {
			    	       currentDetl.setPaymItmCode(paym_itm_code);
			    	       already_have_changed = true;
			     }

			     IsHoldingDataSum = false;

			     if (already_have_changed) {
			    	       currentDetl.setEvetDcAmt00(evet_dc_amt00);
			        
			    	       lvDetl.Refresh(false, currentDetl.Cursor);
			     }
    		}

    		if (DcTotAmt != currentHdr.getDcTotAmt()) {
    		      already_have_changed = true;
    		}

    		Detl4.Clear();

    		XDictionary pkg = rs1.Data.Row(1);
    		
    		for (int i = 0; i < pkg.Count(); i++) {
    			
    			XDictionary row = pkg.Row(i);
    			
    			String paym_itm_code = row.Get(Detl.paym_itm_code);
    			
    			String evet_id       = row.Get(Detl.evet_id);

    			int qnt              = (int)row.Get(Detl.qnt, 0.0);    
		        
    			if (paym_itm_code.length() == 0) continue;
    			
    			XDictionary itm = GetItm(paym_itm_code);
    			
    			itm.Add(Detl.evet_id, evet_id);
    			
    			itm.Add(Detl.qnt, qnt);
    			itm.Add("disabled", "true");		    		
    			itm.Add("seq_bgcr", "Text3");		    		
    			
    			Detl4.Add(itm);
    		}

    	} catch(Exception ex) {
    		LogWriter.Error(ex);
    	} finally {

    		DcTotAmt = currentHdr.getDcTotAmt();
    		
    		IsHoldingDataSum = false;

    		if (already_have_changed) {
    		    		  
    		      grpSum.Refresh(false);
    		      
    		      ResultSet rs = DB.QueryTo(getEvetPath(), 
    			     		          	_evetItmProperty.Query3
    		      );  
    		      
    		      currentEvetDetl.Cursor = -1;
    		      currentEvetDetl.Set(rs.Data);
    	    }
    		                                    	
    		if (Detl4.Count() > 0) {
    			
    			final int maxCount = 3;    			
	            		
	            final int h = Math.min(lvDetl4.rowHeight * maxCount, lvDetl4.rowHeight * Detl4.Count());
	            
	            lvDetl4.setTop(lblMessage.getTop() - h);
	            lvDetl4.setHeight(h);    
	            
	            lvDetl4.Refresh(-1);

	            lvDetl4.ScrollToRow(Detl4.Count() - 1);        
    			
	            if (!lvDetl4.getVisible()) {
	            	 lvDetl4.setVisible(true);        
	            }

	            lvDetl.setHeight(lvDetl4.getTop() - lvDetl.getTop());        
    		} else if (lvDetl4.getVisible()) {
                                    				    		    		
				if (lvDetl4.Data.Count() > 0) lvDetl4.Clear();		    		
	            				    
	            lvDetl4.setVisible(false);
	
	            lvDetl.setHeight(lblMessage.getTop() - lvDetl.getTop() - 2);
     		}
    	}
    }

    public static void InitTrn() {

        DB.ExecuteTo(Device.RootPath + "/pos.db", 
            "create table if not exists dual (code text, primary key(code));/"
          + "insert or replace into dual values ('');/"
          + "create table if not exists seq (seq numeric, primary key(seq));/"
          + "insert into seq values (1);/"
          + "insert into seq values (2);/"
          + "insert into seq values (3);/"
          + "insert into seq values (4);/"
          + "insert into seq values (5);/"
          + "insert into seq values (6);/"
          + "insert into seq values (7);/"
          + "insert into seq values (8);/"
          + "insert into seq values (9);/"
          + "insert into seq values (10);/"
          + "insert into seq values (11);/"
          + "insert into seq values (12);/"
          + "insert into seq values (13);/"
          + "insert into seq values (14);/"
          + "insert into seq values (15);/"
          + "insert into seq values (16);/"
          + "insert into seq values (17);/"
          + "insert into seq values (18);/"
          + "insert into seq values (19);/"
          + "insert into seq values (20);/"
          + "insert into seq values (21);/"
          + "insert into seq values (22);/"
          + "insert into seq values (23);/"
          + "insert into seq values (24);/"
          + "insert into seq values (25);/"
          + "insert into seq values (26);/"
          + "insert into seq values (27);/"
          + "insert into seq values (28);/"
          + "insert into seq values (29);/"
          + "insert into seq values (30);/"
          + "insert into seq values (31);/"
          + "insert into seq values (32);/"
          + "insert into seq values (33);/"
          + "insert into seq values (34);/"
          + "insert into seq values (35);/"
          + "insert into seq values (36);/"
          + "insert into seq values (37);/"
          + "insert into seq values (38);/"
          + "insert into seq values (39);/"
          + "insert into seq values (40);/"
          + "insert into seq values (41);/"
          + "insert into seq values (42);/"
          + "insert into seq values (43);/"
          + "insert into seq values (44);/"
          + "insert into seq values (45);/"
          + "insert into seq values (46);/"
          + "insert into seq values (47);/"
          + "insert into seq values (48);/"
          + "insert into seq values (49);/"
          + "insert into seq values (50);/"
       );
        
        if (currentHdr == null) {
            currentHdr = new Hdr();
            currentDetl = new Detl();
            Detl4 = new Detl();
            currentSetl = new Setl();
            currentEvetDetl = new EvetDetl();
        }

     	currentHdr.DataChanged = new Trn.DataChangedEventHandler() {    		
    			@Override
    			public void Run(Object sender, Trn.DataChangedEventArgs args) {
    				DataSum(sender, args);    					
    			}    		
     	};        
     	
     	currentDetl.DataChanged = new Trn.DataChangedEventHandler() {    		
    			@Override
    			public void Run(Object sender, Trn.DataChangedEventArgs args) {
    				DataSum(sender, args);    					
    			}    		
     	};
     	               	
     	currentSetl.DataChanged = new Trn.DataChangedEventHandler() {    		
 			@Override
 			public void Run(Object sender, Trn.DataChangedEventArgs args) {
 				DataSum(sender, args);    					
 			}    		
     	};
    }         

	public static void DataSum(Object sender, Trn.DataChangedEventArgs e) {
		if (IsHoldingDataSum) return;
		if (isDataSumming) return;

		try {
			isDataSumming = true;

			if (sender == currentDetl && e != null) {
				// 디테일에서 수정된 행의 금액 재계산
				currentDetl.Cursor = e.Index;
				currentDetl.setSaleUprc(currentDetl.getNormSaleUprc() - currentDetl.getItmDcAmt() - currentDetl.getScanDcAmt());
				currentDetl.setDcAmt(
					Cmf.Truncate(currentDetl.getItmDcAmt() * currentDetl.getQnt())
						+ Cmf.Truncate(currentDetl.getScanDcAmt() * currentDetl.getQnt())
						+ currentDetl.getTotDcAmt()
						+ currentDetl.getCouponDcAmt()
						+ currentDetl.getEvetDcAmt00());

				currentDetl.setNormSaleAmt(Cmf.Truncate(currentDetl.getQnt() * currentDetl.getNormSaleUprc()));
				currentDetl.setSaleAmt(currentDetl.getNormSaleAmt() - currentDetl.getDcAmt());

				currentDetl.setVat(
					currentDetl.getTaxId().equals("1")
						? Cmf.Round(Cmf.Round(currentDetl.getSaleAmt() / 1.1) * 0.1)
						: 0);

				currentDetl.Row(currentDetl.Cursor).Add("seq_bgcr",
					currentDetl.getEvetDcAmt01() > 0 ? "Text8" :
						currentDetl.getEvetDcAmt02() > 0 ? "Text9" :
							currentDetl.getEvetDcAmt03() > 0 ? "Text10" :
								currentDetl.getEvetDcAmt05() > 0 ? "Text11" :
									currentDetl.getEvetDcAmt06() > 0 ? "Text12" :
										currentDetl.getEvetDcAmt07() > 0 ? "Text13" :
											currentDetl.getEvetDcAmt08() > 0 ? "Text14" :
												currentDetl.getCouponDcAmt() > 0 ? "Point1" :
													currentDetl.getDcAmt() > 0 ? "Point2" : "Etc1");
			}

			currentHdr.setNormSaleAmt(currentDetl.Sum(Detl.norm_sale_amt));
			currentHdr.setSaleAmt(currentDetl.Sum(Detl.sale_amt));
			currentHdr.setVat(currentDetl.Sum(Detl.vat));
			currentHdr.setChng(currentHdr.getSaleAmt() % 10);
			currentHdr.setCtmnAmt(currentHdr.getSaleAmt() - currentHdr.getChng() + currentHdr.getCredRcvAmt() + currentHdr.getEtcRcvAmt());
			currentHdr.setAccPointAmt(currentHdr.getCtmnAmt() - currentDetl.Sum(x -> (x.Get(Detl.use_flag, "N").equals("Y") ? 0 : 1) * x.Get(Detl.sale_amt, 0.0)));

			currentHdr.setDcTotAmt(currentDetl.Sum(Detl.dc_amt));
			currentHdr.setTotDcAmt(currentDetl.Sum(Detl.tot_dc_amt));

			currentHdr.setChmo(currentSetl.Sum(Setl.chmo));
			currentHdr.setSchgAcmlAmt(currentSetl.Sum(Setl.schg_acml_amt));
			currentHdr.setRcvdAmt(currentSetl.Sum(Setl.setl_amt));
			currentHdr.setRecvAmt(Math.max(0, currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt()));
		} catch (Exception ex) {
			LogWriter.Error(ex);
		} finally {
			isDataSumming = false;
		}
	}

	void StartTran() {
		if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
			SwapLayout(XEnum.KioskProcessEnum.Start, new JobHandler() {
				@Override public void Run(UIForm frm) {
					SuspendLayout();
					lvDetl.Clear(false);
					lvDetl4.Clear(false);
					lvSetl.Clear(false);
					ClearTrn();
					grpMember.Refresh(false);
					grpSum.Refresh(false);
					RefreshTitle();
					ResumeLayout();
					FrmSale_DataChanged(lvDetl, null);
					FocusInput();
				}
			});
		} else {
			SuspendLayout();
			lvDetl.Clear(false);
			lvDetl4.Clear(false);
			lvSetl.Clear(false);
			ClearTrn();
			grpMember.Refresh(false);
			grpSum.Refresh(false);
			RefreshTitle();
			ResumeLayout();
			FrmSale_DataChanged(lvDetl, null);
			FocusInput();
		}
	}

	void EndTran() {
		EndTran(false);
	}

	void EndTran(boolean isAutoRefund) {
		if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N10
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N96
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N41
			&& currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N42
			&& currentHdr.getRecvAmt() > 0) { return; }

		for (var i = 0; i < Detl4.Count(); i++) {
			currentDetl.Add(Detl4.Row(i));
		}

		currentDetl.Indexize(Detl.seq_no);
		currentSetl.Indexize(Setl.seq_no);
		currentEvetDetl.Indexize(EvetDetl.seq_no);

		currentHdr.setVersion(MainActivity.getVersion());
		currentHdr.setTrscDt(Envi.getTrscDt());
		currentHdr.setTrscSeqNo(Envi.TrscSeqNo[(int) currentHdr.getType()]);
		currentHdr.setPosNo(Envi.getPosNo());
		currentHdr.setEmpNo(Envi.getEmpNo());
		currentHdr.setEmpName(Envi.getEmpName());
		currentHdr.setActlTrscDt(Cmf.getTime("yyyyMMdd"));
		currentHdr.setActlTrscTm(Cmf.getTime("HHmmss"));
		currentHdr.setItmCnt(currentDetl.Count());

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

		currentEvetDetl.Cursor = -1;
		currentEvetDetl.setType(currentHdr.getType());
		currentEvetDetl.setTrscDt(currentHdr.getTrscDt());
		currentEvetDetl.setStrCode(currentHdr.getStrCode());
		currentEvetDetl.setPosNo(currentHdr.getPosNo());
		currentEvetDetl.setTrscSeqNo(currentHdr.getTrscSeqNo());

		// 판매건 - 정상거래만 TAX값 업데이트
		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N39) {
			Tax();
		}

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N39) {
			AccPoint();
		}

		if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl, currentEvetDetl)) {
			Cmf.WriteAllText(Device.RootPath + "/Jrn/catastrophe.sql", DB.LastFailedQuery);
			FrmMessage.Error("매출 저장시 오류가 발생하였습니다.\n\n로컬DB 점검 및 복구가 필요합니다.\n\n관리자에게 문의하여주세요.\n\n복구완료시까지 판매를 종료합니다.\n\n- " + Param.LastMessage);
			setDialogResult(DialogResult.Cancel);
			return;
		}

		if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)) {
			if (FrmMessage.IsYes("결제가 완료되었습니다.\n\n영수증을 출력하시겠습니까?", 10)) {
				PrintReceipt(currentHdr, false);
			}
		}
		else {
			PrintReceipt(currentHdr, !(Envi.getReceiptOn() || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43) || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10);
		}

		try {
			var amt = currentSetl.Sum(x -> (x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0)) * ((x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93))) ? 1 : 0));

			if (amt != 0 && !Cmf.IsOneOf(currentHdr.getTrscKindCd(), XEnum.TrscKindCdEnum.N43, XEnum.TrscKindCdEnum.N44, XEnum.TrscKindCdEnum.N45)) {
				Printer.OpenCashDrawer();
			}
		} catch (Exception ex) { }

		Envi.TrscSeqNo[(int) currentHdr.getType()]++;

		setStatusText(currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10 ? "보류등록 완료되었습니다." :
			currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 ? (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "결제가 완료되었습니다." : "반품등록 완료되었습니다.") : Cmf.GetXEnumName(currentHdr.getTrscKindCd()) + (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 ? "" : "취소") + " 완료되었습니다.");

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00) {

			Device.Speech("이용해 주셔서 감사합니다.");
		}

		if (Envi.getDeliveryOn()) {
			Envi.setDeliveryOn(false);
			if (MakeDeliveryTrn(null)) { return; }
		}

		if (isAutoRefund && currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && FrmMessage.IsYes("반품후 재등록", "재등록 하시겠습니까?")) {
			setStatusText("");

			Itm.Clear();
			ItmCp.Clear();
			currentSetl.Clear();
			lvSetl.Clear();

			var points = currentHdr.getCredRcvAmt();

			var member = GetMember(currentHdr.getMemberNo(), "", "", currentHdr.getTrscKindCd());
			if (member != null && member.Count() == 1) currentHdr.Set(member.Row(0));

			currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N0);

			currentHdr.setCashApvStCd("");
			currentHdr.setCashVouSetlNo("");

			currentHdr.setCredRcvAmt(points);
			grpMember.Refresh();
			grpSum.Refresh();
			return;
		} else if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {

		}

		var bakRecvdAmtMinusChmo = currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd + "_bak").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) ? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0) : 0);
		var giftCertChmo = currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00
			? currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0
				? currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd).equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? x.Get(Setl.chmo, 0.0) + x.Get(Setl.schg_acml_amt, 0.0) : 0)
				: currentSetl.Sum(x -> x.Get(Setl.setl_kind_cd + "_bak").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0) : 0)
			: 0;
		var tenThsndWon = Cmf.Truncate(giftCertChmo / 10000) * 10000;

		var memberNo = currentHdr.getMemberNo();

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && Envi.Basic.Sale.getAfterTranDisplayOpt() == XEnum.DisplayOptEnum.Hold) {
			NeedToStartTran = true;
		}
		else if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && Envi.Basic.Sale.getAfterTranDisplayOpt() == XEnum.DisplayOptEnum.HalfClear) {
			NeedToStartTran = true;
			lvDetl.Clear(false);
			lvDetl4.Clear(false);
			lvSetl.Clear(false);
		}
		else {
			StartTran();
		}
	}

	void Clear() {
		ClearTrn();
		NeedToStartTran = true;
		FocusInput();
	}

	public static void ClearTrn() {
		DcTotAmt = 0;
		Envi.getPinPad().Clear(true);
		Envi.setDeliveryOn(false);
		currentHdr.Clear();
		currentDetl.Clear();
		Detl4.Clear();
		currentSetl.Clear();
		currentEvetDetl.Clear();
		Itm.Clear();
		ItmCp.Clear();
		RsvScl.clear();

		ClearScale();

		NeedToStartTran = false;

		if (_evetItmProperty != null) _evetItmProperty.Clear();
	}

    void FrmSale_DataChanged(Object sender, Trn.DataChangedEventArgs e) {
        try {
            SuspendLayout();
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
                if (_isThereDetl != (currentDetl.Count() > 0)) {
                    _isThereDetl = currentDetl.Count() > 0;
                    LogWriter.Write(_isThereDetl ? "Detl Added" : "Detl Cleared");
                }
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        } finally {
            ResumeLayout();
        }
    }

    // The settlement that completes the payment takes the remaining VAT; others get a proportional share.
    public void SetlVat(XDictionary setl) {
        int idx0 = currentSetl.IndexOf(setl);
        boolean isIn = idx0 >= 0;
        double rcvd_amt = currentSetl.Sum(Setl.setl_amt) - currentSetl.Sum(Setl.chmo) - currentSetl.Sum(Setl.schg_acml_amt);
        double vat = currentSetl.Sum(Setl.vat);
        if (!isIn) {
            rcvd_amt += setl.Get(Setl.setl_amt, 0d) - setl.Get(Setl.chmo, 0d) - setl.Get(Setl.schg_acml_amt, 0d);
        } else {
            vat -= setl.Get(Setl.vat, 0d);
        }
        boolean isComplete = currentHdr.getCtmnAmt() == rcvd_amt;
        if (isIn) isComplete = isComplete && idx0 == currentSetl.Count() - 1;
        setl.Add(Setl.vat, isComplete ? currentHdr.getVat() - vat : Cmf.Truncate(currentHdr.getVat() * (setl.Get(Setl.setl_amt, 0d) - setl.Get(Setl.chmo, 0d) - setl.Get(Setl.schg_acml_amt, 0d)) / currentHdr.getCtmnAmt()));
    }

    public void MakeCashSetl(double amount) {
        amount = Cmf.Truncate(amount);

        int idx = currentSetl.Add(new XDictionary());
        currentSetl.Cursor = idx;
        currentSetl.setSetlKindCd(XEnum.SetlKindCdEnum.N01);
        currentSetl.setSetlAmt(amount);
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
                    schg_acml_dv_cd = currentHdr.getSchgAcmlDvCd().equals("Y") || FrmMessage.IsYes("잔돈 " + Cmf.ToAmount(schg_acml_amt) + "원을 포인트 적립 처리하시겠습니까?");
                    break;
                case NotAsk:
                    schg_acml_dv_cd = currentHdr.getSchgAcmlDvCd().equals("Y");
                    break;
            }
            if (schg_acml_dv_cd) {
                currentSetl.setSchgAcmlAmt(schg_acml_amt);
                currentSetl.setChmo(currentSetl.getChmo() - schg_acml_amt);
            }
        }

        SetlVat(currentSetl.Row(idx));

        lvSetl.Refresh(idx);
        lvSetl.Select(idx);
    }

    public boolean Cash() {
        if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && currentHdr.getCtmnAmt() < currentHdr.getRcvdAmt()) {
            if (FrmMessage.IsYes(Cmf.ToAmount(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt()) + "원 현금결제 처리하시겠습니까?")) {
                MakeCashSetl(currentHdr.getCtmnAmt() - currentHdr.getRcvdAmt());
                EndTran();
                return true;
            }
        } else {
            if (currentHdr.getRecvAmt() == 0) {
                if (currentHdr.getCredRcvAmt() < 0 || (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N00 && currentDetl.Count() > 0)) {
                    MakeCashSetl(0);
                    EndTran();
                    return true;
                }
                setStatusText("받을 금액이 없습니다.");
                return false;
            } else {
                double[] amount = new double[]{Cmf.ToDouble(txtInput.getText())};
                if (amount[0] > 0) {
                    double chmo = Math.max(currentHdr.getRcvdAmt() + amount[0] - currentHdr.getCtmnAmt(), 0);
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
                final double[] amount = new double[]{Cmf.ToDouble(txtInput.getText())};
                if (amount[0] > currentHdr.getRecvAmt()) {
                    setStatusText("결제금액이 받을금액보다 큽니다.");
                    return false;
                }
                if (amount[0] > 0) {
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

            if (amount == 0) amount = currentHdr.getRecvAmt();
            if (amount > currentHdr.getRecvAmt()) { setStatusText("결제금액이 받을금액보다 큽니다."); return false; }

            amount = Cmf.Truncate(amount);

            XDictionary setl = new XDictionary();
            setl.Add(Setl.setl_amt, amount);
            setl.Add(Setl.itlm_mms_cnt, 0);
            setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
            setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N33));
            SetlVat(setl);

            if (!Card(setl)) return false;

            int idx = currentSetl.Add(setl);
            currentSetl.Cursor = idx;

            lvSetl.Refresh(idx);
            lvSetl.Select(idx);

            EndTran();

            return true;
        }
    }

	// =============================================================================
	// 카드
	// =============================================================================

	public boolean Card(XDictionary setl)
	{
		final boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
		String trscDvCdNm = isForCancel ? "취소" : "";

		final double[] setl_amt = {setl.Get(Setl.setl_amt, 0d)};

		final String title = "카드결제" + trscDvCdNm;

		UIForm.ScannedHandler scannedHandler = new UIForm.ScannedHandler(){
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e){
				e.Handled = true;
				setl.Add("bcqr", e.Code);
				FrmPrompt frm = ((FrmPrompt)sender);
				frm.Jobs.add(new JobHandler() {
					@Override
					public void Run(UIForm f) {
						f.UIButton_Click(null, null, "bcqr");
					}
				});

			}
		};

		FrmPrompt.EnterProc enterProc = new FrmPrompt.EnterProc(){

			@Override
			public boolean Run(String cmd, FrmPrompt frm) {

				if(cmd.equals("BIN")){
					String r = Envi.getVan().RequestBin();
					frm.setStatusText(r != null ? r : Param.LastMessage);
					return false;
				}
				else if(cmd.equals("SIGN")){
					String r = Envi.getVan().RequestSign((int)frm.grp.Get(Setl.setl_amt, 0d));
					frm.setStatusText(r != null ? r : Param.LastMessage);
					return false;
				}
				else if(cmd.indexOf("영수증") == 0){
					Envi.setReceiptOn(!Envi.getReceiptOn());
					frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
					frm._mn.Refresh();
					return false;
				}
				else if(!Cmf.IsOneOf(new String[]{cmd, "bcqr", "enter", "수기등록", "삼성페이", "카카오페이"})){
					return false;
				}
				else{
					// 필수체크
					ArrayList<String> notnulls = new ArrayList<>();
					notnulls.add(Setl.setl_amt);

					if(cmd.equals("수기등록")) {
						notnulls.add(Setl.buco_cd);
					}
					if(cmd.equals("카카오페이")){
						notnulls.add(Setl.setl_no);
					}
					notnulls.add(Setl.itlm_mms_cnt);

					if(FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 || cmd.equals("수기등록")){
						notnulls.add(Setl.apv_no);
						notnulls.add(Setl.apv_dt);
					}

					if(cmd.equals("수기등록")) {
						frm.grp.Set(Setl.buco_cd, Mst.CD.Row(Setl.buco_cd).Row(0).Get("alias"));

						if(frm.grp.Get(Setl.apv_no).length() == 0){
							frm.grp.Set(Setl.apv_no, "12345678");
						}
						frm.grp.Set(Setl.apv_dt, Cmf.Today());
					}

					for(String alias : notnulls) {
						int maxLength = frm.grp.GetMaxLength(alias);
						if(maxLength > 0) {
							if(frm.grp.Get(alias).length() != maxLength){
								frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) +  "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
						else if(frm.grp.Get(alias).length() == 0){
							frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
							frm.grp.Focus(alias);
							return false;
						}
					}



					// 결제금액
					setl_amt[0] = Cmf.Truncate(frm.grp.Get(Setl.setl_amt, 0d));
					if(setl_amt[0] == 0d){
						frm.setStatusText("결제금액을 입력해주세요");
						return false;
					}

					if(!isForCancel && FrmSale.currentHdr.getRecvAmt() > 0 && ( setl_amt[0] > FrmSale.currentHdr.getRecvAmt() ) ) {
						frm.setStatusText("결제금액이 받을금액보다 큽니다.");
						return false;
					}

					if(cmd.equals("수기등록")){
						if(!FrmMessage.IsYes("수기등록", "카드사 승인" + trscDvCdNm + "없이 등록하시겠습니까?\r\n\r\n주의 : 실제 승인" + trscDvCdNm + "작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.")){
							return false;
						}
					}

					setl.Add(Setl.setl_amt, setl_amt[0]);
					setl.Add(Setl.setl_no, frm.grp.Get(Setl.setl_no));
					setl.Add(Setl.buco_cd, frm.grp.Get(Setl.buco_cd));
					setl.Add(Setl.itlm_mms_cnt, frm.grp.Get(Setl.itlm_mms_cnt));
					setl.Add(Setl.apv_dt, frm.grp.Get(Setl.apv_dt));
					setl.Add(Setl.apv_no, frm.grp.Get(Setl.apv_no));
					setl.Add(Setl.apv_flag, "1");
					setl.Add(Setl.vanc_tid, Envi.Comm.Van.getTermid());

					SetlVat(setl);

					if(cmd.equals("수기등록")){
						setl.Add(Setl.apv_shp_cd, "2");
					}
					else if(cmd.equals("카카오페이")){
						String r = Envi.getVan().RequestKakaoPay(setl);
						if(r != null) frm.setStatusText(r);
						return r == null;
					}
					else{
						String r = Envi.getVan().RequestCard(setl);
						if(r != null) frm.setStatusText(r);
						return r == null;
					}

					return true;
				}
			}
		};

		String templateUrl = Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) ? "$고객화면/카드결제.jsn" : "$결제업무/카드결제.jsn";
		String buttonJson = Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) ? null : "["
				+ "{alias:'수기등록'},"
				+ "{alias:'" + (Envi.getVan().getId().equals("KOVAN") ? "" : "") +"'},"
				+ "{alias:''},"
				+ "{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}"
				+ "]";
		boolean result = FrmPrompt.Show(title, scannedHandler, enterProc, templateUrl, buttonJson, setl);

		if(result && setl_amt[0] != setl.Get(Setl.setl_amt, 0d)) {
			setl.Add(Setl.setl_amt, setl_amt[0]);
		}

		return result;
	}

	// =====================================================================================
	// 카카오페이
	// =====================================================================================

	public boolean KakaoPay(){
		if(FrmSale.currentHdr.getRecvAmt() == 0d){
			setStatusText("받을 금액이 없습니다.");
			return false;
		}

		double amount = Cmf.ToDouble(txtInput.getText());
		if(amount == 0d) amount = FrmSale.currentHdr.getRecvAmt();

		if(amount > FrmSale.currentHdr.getRecvAmt()){
			setStatusText("결제금액이 받을금액보다 큽니다.");
			return false;
		}

		amount = Cmf.Truncate(amount);

		XDictionary setl = new XDictionary();
		setl.Add(Setl.setl_amt, amount);
		setl.Add(Setl.itlm_mms_cnt, 0);
		setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(FrmSale.currentHdr.getTrscDvCd()));
		setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N42));

		SetlVat(setl);

		if(!KakaoPay(setl))
			return false;
		else{
			int idx = currentSetl.Add(setl);
			currentSetl.Cursor = idx;
			lvSetl.Refresh(idx);
			lvSetl.Select(idx);
			EndTran();
			return true;
		}
	}

	public boolean KakaoPay(final XDictionary setl)
	{
		final boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
		String trscDvCdNm = isForCancel ? "취소" : "";

		final double[] setl_amt = {setl.Get(Setl.setl_amt, 0d)};

		final String title = "카카오페이결제" + trscDvCdNm;

		UIForm.ScannedHandler scannedHandler = new UIForm.ScannedHandler(){
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e){
				e.Handled = true;
				FrmPrompt frm = ((FrmPrompt)sender);
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.Jobs.add(new JobHandler() {
					@Override
					public void Run(UIForm f) {
						f.UIButton_Click(null, "enter", "enter");
					}
				});

			}
		};

		boolean result = FrmPrompt.Show(title, scannedHandler, new FrmPrompt.EnterProc(){

			@Override
			public boolean Run(String cmd, FrmPrompt frm) {

				if(cmd.equals("loaded")) {
					if (frm.grp.Get(Setl.setl_no).length() > 0 && isForCancel) {
						frm.Jobs.add(new JobHandler() {
							@Override
							public void Run(UIForm f) {
								f.UIButton_Click(null, "enter", "enter");
							}
						});
					} else {
						frm.grp.Set(Setl.setl_no, "");
					}
				}
				if(cmd.indexOf("영수증") == 0){
					Envi.setReceiptOn(!Envi.getReceiptOn());
					frm._mn.Data.Row(0).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
					frm._mn.Refresh();
					return false;
				}
				else if(!cmd.equals("enter")) return false;
				else{

					// 필수체크
					ArrayList<String> notnulls = new ArrayList<>();
					notnulls.add(Setl.setl_amt);

					if(Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) notnulls.add(Setl.setl_no);
					if(FrmSale.currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0){
						notnulls.add(Setl.apv_no);
						notnulls.add(Setl.apv_dt);
					}

					for(String alias : notnulls) {
						int maxLength = frm.grp.GetMaxLength(alias);
						if(maxLength > 0) {
							if(frm.grp.Get(alias).length() != maxLength){
								frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) +  "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
						else if(frm.grp.Get(alias).length() == 0){
							frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
							frm.grp.Focus(alias);
							return false;
						}
					}

					// 결제금액
					setl_amt[0] = Cmf.Truncate(frm.grp.Get(Setl.setl_amt, 0d));
					if(setl_amt[0] == 0d){
						frm.setStatusText("결제금액을 입력해주세요");
						return false;
					}

					if(!isForCancel && FrmSale.currentHdr.getRecvAmt() > 0 && ( setl_amt[0] > FrmSale.currentHdr.getRecvAmt() ) ) {
						frm.setStatusText("결제금액이 받을금액보다 큽니다.");
						return false;
					}

					setl.Add(Setl.setl_amt, setl_amt[0]);
					setl.Add(Setl.setl_no, frm.grp.Get(Setl.setl_no));
					setl.Add(Setl.apv_dt, frm.grp.Get(Setl.apv_dt));
					setl.Add(Setl.apv_no, frm.grp.Get(Setl.apv_no));
					setl.Add(Setl.apv_flag, "1");
					setl.Add(Setl.vanc_tid, Envi.Comm.Van.getTermid());

					SetlVat(setl);

					String r = Envi.getVan().RequestKakaoPay(setl);
					if(r != null) frm.setStatusText(r);
					return r == null;
				}
			}
		}, "$결제업무/카카오페이결제.jsn", "["
				+ "{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}"
				+ "]", setl);

		FocusInput();

		return result;
	}

public boolean ZeroPay() {
	if (currentHdr.getRecvAmt() == 0D) {
		setStatusText("받을 금액이 없습니다.");
		return false;
	}
	double setl_amt = Cmf.ToDouble(txtInput.getText());
	if (setl_amt == 0D) setl_amt = currentHdr.getRecvAmt();
	if (setl_amt > currentHdr.getRecvAmt()) {
		setStatusText("결제금액이 받을금액보다 큽니다.");
		return false;
	}
	setl_amt = Cmf.Truncate(setl_amt);
	// 결제자료
	XDictionary setl = new XDictionary();
	setl.Add(Setl.setl_amt, setl_amt);
	setl.Add(Setl.itlm_mms_cnt, 0);
	setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
	setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N40));

	// 부가가치세 정보입력
	SetlVat(setl);

	if (!ZeroPay(setl)) return false;
	int idx = currentSetl.Add(setl);		currentSetl.Cursor = idx;
	lvSetl.Refresh(idx);		lvSetl.Select(idx);
	EndTran();
	return true;
}

public boolean ZeroPay(XDictionary setl) {
	boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
	String trscDvCdNm = isForCancel?"취소":"";
	final double[] setl_amt = new double[] { setl.Get(Setl.setl_amt, 0D) };
	boolean ret = FrmPrompt.Show("제로페이결제"+trscDvCdNm, new UIForm.ScannedHandler() {
		@Override
		public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
			e.Handled = true;
			final FrmPrompt frm  = (FrmPrompt)sender;
			frm.grp.Set(currentSetl.setl_no, e.Code);
			frm.Jobs.add(new UIForm.JobHandler(){
				public void Run(UIForm sender) {
					sender.UIButton_Click(null, "enter", "enter");
				}
			});
		}
	}, new FrmPrompt.EnterProc() {
		public boolean Run(String action, final FrmPrompt frm) {
			if (action.equals("loaded")) {
				frm.grp.Set(currentSetl.setl_no, "");
			}
			if (action.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				frm._mn.Data.Row(0).Add("name", Envi.getReceiptOn()?"영수증ON":"영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			if (!action.equals("enter")) return false;

			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(currentSetl.setl_amt);
			if (Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) notnulls.add(currentSetl.setl_no);
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(currentSetl.apv_no);
				notnulls.add(currentSetl.apv_dt);
			}

			for (String s : notnulls) {
				int l = frm.grp.GetMaxLength(s);
				if (l > 0 && frm.grp.Get(s).length() != l) {
					frm.setStatusText(frm.grp.GetName(s)+" "+frm.grp.GetMaxLength(s)+"자리를 입력해주세요"); frm.grp.Focus(s); return false;
				} else if (frm.grp.Get(s).length() == 0) {
					frm.setStatusText(frm.grp.GetName(s)+"을(를) 입력해주세요"); frm.grp.Focus(s); return false;
				}
			}
			setl_amt[0] = Cmf.Truncate(frm.grp.Get(currentSetl.setl_amt, 0D));
			if (setl_amt[0] == 0D) { frm.setStatusText("결제금액을 입력해주세요"); return false;	}
			if (isForCancel == false && currentHdr.getRecvAmt() > 0D && setl_amt[0] > currentHdr.getRecvAmt()) { frm.setStatusText("결제금액이 받을금액보다 큽니다."); return false; }
			if (frm.grp.Get(currentSetl.setl_no).length() > 0) { setl.Add("bcqr", frm.grp.Get(currentSetl.setl_no)); }
			setl.Add(currentSetl.setl_amt, setl_amt[0]);
			setl.Add(currentSetl.setl_no, frm.grp.Get(currentSetl.setl_no));
			setl.Add(currentSetl.apv_dt, frm.grp.Get(currentSetl.apv_dt));
			setl.Add(currentSetl.apv_no, frm.grp.Get(currentSetl.apv_no));
			setl.Add(currentSetl.apv_flag, "1");
			setl.Add(currentSetl.vanc_tid, Envi.Comm.Van.getTermid());

			// 부가가치세 정보입력
			FrmSale.this.SetlVat(setl);

			String err = Envi.getVan().RequestCard(setl);
			if (err != null) frm.setStatusText(err);
			return err==null;
		}
	}, Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)?"$고객화면/제로페이결제.jsn":"$결제업무/제로페이결제.jsn", Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)?null:"[{alias:'"+(Envi.getReceiptOn()?"영수증ON":"영수증OFF")+"'}]", setl);

	return ret;
}

public boolean NaverPay() {
	if (currentHdr.getRecvAmt() == 0D) {
		setStatusText("받을 금액이 없습니다.");
		return false;
	}
	double setl_amt = Cmf.ToDouble(txtInput.getText());
	if (setl_amt == 0D) setl_amt = currentHdr.getRecvAmt();
	if (setl_amt > currentHdr.getRecvAmt()) {
		setStatusText("결제금액이 받을금액보다 큽니다.");
		return false;
	}
	setl_amt = Cmf.Truncate(setl_amt);
	// 결제자료
	XDictionary setl = new XDictionary();
	setl.Add(Setl.setl_amt, setl_amt);
	setl.Add(Setl.itlm_mms_cnt, 0);
	setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
	setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N41));

	// 부가가치세 정보입력
	SetlVat(setl);

	if (!NaverPay(setl)) return false;
	int idx = currentSetl.Add(setl);		currentSetl.Cursor = idx;
	lvSetl.Refresh(idx);		lvSetl.Select(idx);
	EndTran();
	return true;
}

public boolean NaverPay(XDictionary setl) {
	boolean isForCancel = setl.Get(Setl.trsc_dv_cd).equals("1") || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0;
	String trscDvCdNm = isForCancel?"취소":"";
	final double[] setl_amt = new double[] { setl.Get(Setl.setl_amt, 0D) };
	boolean ret = FrmPrompt.Show("네이버페이결제"+trscDvCdNm, new UIForm.ScannedHandler() {
		@Override
		public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
			e.Handled = true;
			setl.Add("bcqr", e.Code);
			FrmPrompt frm  = (FrmPrompt)sender;
			frm.Jobs.add(new UIForm.JobHandler(){
				public void Run(UIForm sender) {
					sender.UIButton_Click(null, null, "bcqr");
				}
			});
		}
	}, new FrmPrompt.EnterProc() {
		public boolean Run(String action, final FrmPrompt frm) {
			if (action.equals("loaded")) {
				frm.setStatusText("QR코드를 스캔해주세요.");
			}
			if (action.equals("BIN")) {
				String err = Envi.getVan().RequestBin();
				frm.setStatusText(err!=null?err:Param.LastMessage);
				return false;
			}
			if (action.equals("SIGN")) {
				String err = Envi.getVan().RequestSign((int)frm.grp.Get(currentSetl.setl_amt, 0D));
				frm.setStatusText(err!=null?err:Param.LastMessage);
				return false;
			}
			if (action.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn()?"영수증ON":"영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			if (action.equals("enter") && Envi.Comm.Van.getId() != XEnum.VanEnum.KOVAN) {
				frm.setStatusText("QR코드를 스캔해주세요.");
				return false;
			}
			if (!Cmf.IsOneOf(new String[]{action, "bcqr", "enter"})) return false;

			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(currentSetl.setl_amt);
			notnulls.add(currentSetl.itlm_mms_cnt);
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(currentSetl.apv_no);
				notnulls.add(currentSetl.apv_dt);
			}

			for (String s : notnulls) {
				int l = frm.grp.GetMaxLength(s);
				if (l > 0 && frm.grp.Get(s).length() != l) {
					frm.setStatusText(frm.grp.GetName(s)+" "+frm.grp.GetMaxLength(s)+"자리를 입력해주세요"); frm.grp.Focus(s); return false;
				} else if (frm.grp.Get(s).length() == 0) {
					frm.setStatusText(frm.grp.GetName(s)+"을(를) 입력해주세요"); frm.grp.Focus(s); return false;
				}
			}
			setl_amt[0] = Cmf.Truncate(frm.grp.Get(currentSetl.setl_amt, 0D));
			if (setl_amt[0] == 0D) { frm.setStatusText("결제금액을 입력해주세요"); return false;	}
			if (isForCancel == false && currentHdr.getRecvAmt() > 0D && setl_amt[0] > currentHdr.getRecvAmt()) { frm.setStatusText("결제금액이 받을금액보다 큽니다."); return false; }
			setl.Add(currentSetl.setl_amt, setl_amt[0]);
			setl.Add(currentSetl.setl_no, frm.grp.Get(currentSetl.setl_no));
			setl.Add(currentSetl.buco_cd, frm.grp.Get(currentSetl.buco_cd));
			setl.Add(currentSetl.itlm_mms_cnt, frm.grp.Get(currentSetl.itlm_mms_cnt));
			setl.Add(currentSetl.apv_dt, frm.grp.Get(currentSetl.apv_dt));
			setl.Add(currentSetl.apv_no, frm.grp.Get(currentSetl.apv_no));
			setl.Add(currentSetl.apv_flag, "1");
			setl.Add(currentSetl.vanc_tid, Envi.Comm.Van.getTermid());

			// 부가가치세 정보입력
			FrmSale.this.SetlVat(setl);

			String err = Envi.getVan().RequestCard(setl);
			if (err != null) frm.setStatusText(err);
			return err==null;
		}
	}, "$결제업무/네이버페이결제.jsn", null, setl);

	if (ret && setl_amt[0] != setl.Get(currentSetl.setl_amt, 0D)) setl.Add(currentSetl.setl_amt, setl_amt[0]);

	FocusInput();

	return ret;
}

public void MakePointSetl(double amt) {
	double pay = Cmf.Truncate(amt);
	int idx = currentSetl.Add(new XDictionary());
	currentSetl.Cursor = idx;
	currentSetl.setSetlKindCd(XEnum.SetlKindCdEnum.N18);
	currentSetl.setSetlAmt(pay);
	currentSetl.setChmo(Math.max(currentHdr.getRcvdAmt() - currentHdr.getCtmnAmt(), 0D));

	// 부가가치세 정보입력
	SetlVat(currentSetl.Row(idx));

	lvSetl.Refresh(idx); lvSetl.Select(idx);
	currentHdr.setRemainPoint(currentHdr.getRemainPoint() - pay);
	grpMember.Refresh(false);
}

   public boolean Point() {
     if (currentHdr.getRecvAmt() == 0) {
       setStatusText("받을 금액이 없습니다.");
       return false;
     }
     // 회원을 먼저 선택하십시오
     if (currentHdr.getMemberNo().length() == 0) {
       setStatusText("회원을 먼저 조회해주세요.");
       return false;
     }
     // 대표회원은 포인트사용 불가능
     if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo())) {
       setStatusText("비회원에 포인트사용할 수 없습니다.");
       return false;
     }
     // 입력금액
     double setlAmt = Cmf.ToDouble(txtInput.getText());
     // 받을돈보다 크면 안됩니다.
     if (setlAmt > currentHdr.getRecvAmt()) {
       setStatusText("사용금액이 받을금액보다 큽니다.");
       return false;
     }
     // 잔액이 입력금보다 적으면 안됩니다
     if (setlAmt > currentHdr.getRemainPoint() || currentHdr.getRemainPoint() == 0)
     {
       setStatusText("포인트잔액이 부족합니다.");
       return false;
     }
     // 포인트 사용단위 금액만
     if (setlAmt % Envi.Basic.Sale.getPointUseUnit() > 0)
     {
       setStatusText("포인트는 " + Envi.Basic.Sale.getPointUseUnit() + "원 단위로만 사용이 가능합니다.");
       return false;
     }

     if (setlAmt == 0)
       setlAmt = Math.min(currentHdr.getRecvAmt(), currentHdr.getRemainPoint());
     setlAmt = setlAmt - setlAmt % Envi.Basic.Sale.getPointUseUnit();

     // 결제에 추가
     XDictionary setl = new XDictionary();
     {
         setl.Add(Hdr.member_no, currentHdr.getMemberNo());
         setl.Add(Hdr.member_name, currentHdr.getMemberName());
         setl.Add(Hdr.remain_point, currentHdr.getRemainPoint());

         setl.Add(Setl.str_code, Envi.getStrCode());
         setl.Add(Setl.pos_no, Envi.getPosNo());
         setl.Add(Setl.trsc_dt, Envi.getTrscDt());
         setl.Add(Setl.trsc_seq_no, Envi.TrscSeqNo[(int)currentHdr.getType()]);
         setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
         setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N18));
         setl.Add(Setl.setl_amt, setlAmt);
     }

     SetlVat(setl);
     if (!Point(setl)) return false;

     // 결제목록에 추가
     int idx = currentSetl.Add(setl);
     lvSetl.Refresh(idx);
     lvSetl.Select(idx);

     // 거래 종료 처리
     EndTran();

     return true;
   }

   // 포인트 사용승인 보냄
   public boolean Point(final XDictionary setl) {
    boolean cancel = false;

    if (setl.Get(Setl.trsc_dv_cd).equals("1")
        || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0)
      cancel = true;

    if (cancel) {
      setl.Add(Hdr.member_no, currentHdr.getMemberNo());

      XDictionary data = Cmf.Clone(setl);
      data.Add(Hdr.trsc_dt, Envi.getTrscDt());

      ResultSet rs = Server.ExecuteRS("$결제업무/포인트사용승인.sql", data);
      if (rs.ResultCode != Comm.CommStatusEnum.Success) {
        Param.LastMessage = "포인트사용취소오류 - " + rs.ErrorMessage;
        return false;
      }

      String errmsg = rs.Row(0).Get("output");
      if (errmsg.length() > 0) {
        Param.LastMessage = errmsg;
        return false;
      }

      // update remainPoint
      currentHdr.setRemainPoint(currentHdr.getRemainPoint() + setl.Get(Setl.setl_amt, 0d));
      grpMember.Refresh(false);
      return true;
    }

    // 취소신청인지 확인
    String cancellationYN = "";

    if (cancel) cancellationYN = "취소";

    return FrmPrompt.Show("포인트사용" + cancellationYN, null, new FrmPrompt.EnterProc() {
      @Override
      public boolean Run(String cmd, FrmPrompt frm) {
        if (!cmd.equals("enter")) return false;
        // 포인트 사용금액 체크
        double setlAmt = frm.grp.Get(Setl.setl_amt, 0d);
        setlAmt = Cmf.Truncate(setlAmt);

        if (setlAmt == 0) {
          frm.setStatusText("사용금액을 입력해주세요");
          return false;
        }

        if (setlAmt > currentHdr.getRecvAmt()) {
          frm.setStatusText("사용금액이 받을금액보다 큽니다.");
          return false;
        }

       if (setlAmt > currentHdr.getRemainPoint()) {
          frm.setStatusText("포인트잔액이 부족합니다.");
          return false;
        }

        // 서버에 보냄
        setl.Add(Hdr.member_no, currentHdr.getMemberNo());

        ResultSet rs = Server.ExecuteRS("$결제업무/포인트사용승인.sql", setl);
        if (rs.ResultCode != Comm.CommStatusEnum.Success) {
          frm.setStatusText("포인트승인오류 - " + rs.ErrorMessage);
          return false;
        }

        String errmsg = rs.Row(0).Get("output");
        if (errmsg.length() > 0) {
          frm.setStatusText(errmsg);
          return false;
        }
        currentHdr.setRemainPoint(currentHdr.getRemainPoint() - setl.Get(Setl.setl_amt, 0d));
        grpMember.Refresh(false);
        return true;
      }
    },"$결제업무/포인트결제.jsn",null, setl);

  }

   // 포인트 적립승인 보냄 (isPost: 사후적립)
   boolean AccPoint(boolean... isPost) {
     // 적립하지 않는 거래종류
     if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N41
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N42
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N44)
       return false;

     // 회원이 없거나 이미 적립된 거래
     if (!getIsValidMemberEntered() || currentHdr.getAccPointYn() == XEnum.YNEnum.Y)
       return false;

     double cashSetlAmt = 0d;
     double cardSetlAmt = 0d;
     double giftSetlAmt = 0d;
     double tgiftSetlAmt = 0d;
     double zpSetlAmt = 0d;
     double saleAmt = 0d;

     // 결제수단별 실결제금액 합계
     for (int i = 0; i < currentSetl.Count(); i++) {
       currentSetl.Cursor = i;
       double netAmt = currentSetl.getSetlAmt() - currentSetl.getChmo() - currentSetl.getSchgAcmlAmt();
       switch (currentSetl.getSetlKindCd()) {
         case N01:
           cashSetlAmt += netAmt;
           break;
         case N33:
         case N41:
         case N42:
           cardSetlAmt += netAmt;
           break;
         case N93:
           giftSetlAmt += netAmt;
           break;
         case N40:
           zpSetlAmt += netAmt;
           break;
         default:
           break;
       }
       saleAmt += netAmt;
     }

     // 적립대상금액 비율로 환산
     float decRate = (float) currentHdr.getAccPointAmt() / (float) currentHdr.getCtmnAmt();
     cashSetlAmt = Math.round(decRate * cashSetlAmt * 1E09) / 1E09F;
     cardSetlAmt = Math.round(decRate * cardSetlAmt * 1E09) / 1E09F;
     giftSetlAmt = Math.round(decRate * giftSetlAmt * 1E09) / 1E09F;
     zpSetlAmt = Math.round(zpSetlAmt * decRate * 1E09) / 1E09F;
     saleAmt = Math.round(decRate * saleAmt * 1E09) / 1E09F;

     // 상품별 특별포인트 합계
     double specialPoint = Math.max(currentDetl.Sum(new XDictionary.DataHandler() {
       @Override
       public double Run(XDictionary x) {
         return x.Get(Detl.special_point, 0d) * x.Get(Detl.qnt, 0d);
       }
     }), 0d);

     boolean post = isPost.length > 0 && isPost[0];

     currentHdr.Add("reserve_type", post ? "1" : "0");
     currentHdr.Add("cash_setl_amt", Cmf.ToString(cashSetlAmt));
     currentHdr.Add("card_setl_amt", Cmf.ToString(cardSetlAmt));
     currentHdr.Add("gift_setl_amt", Cmf.ToString(giftSetlAmt));
     currentHdr.Add("tgift_setl_amt", Cmf.ToString(tgiftSetlAmt));
     currentHdr.Add("zp_setl_amt", Cmf.ToString(zpSetlAmt));
     currentHdr.Add("sale_amt", Cmf.ToString(saleAmt));
     currentHdr.Add("special_point", Cmf.ToString(specialPoint));

     String title;
     String message;
     // 실패하면 재시도 여부를 물어봅니다
     do {
       ResultSet rs = Server.ExecuteRS("$매출업무/포인트적립승인.sql", currentHdr);
       if (rs.ResultCode == Comm.CommStatusEnum.Success) {
         currentHdr.setAccPointYn(XEnum.YNEnum.Y);
         currentHdr.setAccPoint(rs.Row(0).Get("output", 0d));
         currentHdr.setRemainPoint(rs.Row(1).Get("output", 0d));
         currentHdr.setRemarks(rs.Row(2).Get("output"));
         grpSum.Refresh(false);
         return true;
       }
       String cancelNm = currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N1 ? "취소" : "";
       title = "포인트적립" + cancelNm + "오류";
       message = "포인트적립" + cancelNm + "중 오류가 발생하였습니다.\n\n" + Param.LastMessage;
     } while (FrmMessage.IsYes(title, message, new String[] { "재시도", post ? "취소" : "무시" }));
     return false;
   }

   // 적립가능한 거래를 조회해서 해당 거래에 대해서만 포인트적립을 할 수 있습니다.
   public void PostAccPoint() {
     final boolean IsValidMemberEntered = getIsValidMemberEntered();
     // 포인트적립작업
     if (FrmTrscList.Show("포인트 적립",
        new FrmTrscList.EnterProc() {
          @Override
          public boolean Run(String cmd, FrmTrscList frm) {
            switch (cmd) {
              case "loaded":
              case "enter":
              case "조회":
                frm.Query();
                break;
              case "적립":
                if (frm.lv.SelectedIndex < 0) {
                  frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
                  return false;
                }
                // 이미 환불된 거래는 안됨
                if (frm.lv.getSelectedData().Get("ret_flag").length() > 0) {
                  frm.setStatusText("이미 반품완료된 거래내역입니다.");
                  return false;
                }
                // 이미 적립완료된 거래는 안됨
                if (frm.lv.getSelectedData().Get(Hdr.acc_point_yn).equals(Cmf.GetXEnumString(XEnum.YNEnum.Y))) {
                  frm.setStatusText("이미 포인트적립이 완료된 거래내역입니다.");
                  return false;
                }
                return LoadTrn(frm.lv.getSelectedData());
            }
            return false;
          }
        },true,"$매출업무/거래조회팝업.jsn","[{alias:'적립'}]",
        "type", "0",
        "trsc_dt", Envi.getTrscDt(),
        "trsc_dt_to", Envi.getTrscDt(),
        "pos_no", Envi.getPosNo(),
        "setl_kind_cd", "",
        "trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
        "trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
     )) {
       // load data
       currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N45);
       currentHdr.setPointTrNo(currentHdr.getTrscDt() +currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(),"000000"));

       if(IsValidMemberEntered) {
         currentHdr.Set(Member); //지우지마
         grpSum.Refresh(false);
       } else {
        if (!QueryMember("", "", "", currentHdr.getTrscKindCd())) {
               Clear();
               return ;
        }
       }
    		if (!AccPoint(true)) {
          Clear();
          return ;
    		}
    		DB.Execute("$매출업무/포인트적립승인.sqlite", currentHdr);
    		EndTran();
     }
   }

   // 상품권인지 체크해서 정상상품권일경우 금액을 돌려줍니다
   public String ParseGiftCert(String setlNo, double[] setlAmt) {
     if (setlNo.length() != Envi.Basic.Sale.getGiftCertLength()) {
       setlAmt[0] = 0d;
       return "";
     }

     if (Envi.Basic.Sale.getGiftCertPrefix().length() > 0 && setlNo.indexOf(Envi.Basic.Sale.getGiftCertPrefix()) != 0) {
       setlAmt[0] = 0d;
       return "";
     }

     String code = Cmf.Substring(setlNo,Envi.Basic.Sale.getGiftCertPrefix().length() + 2, 3);
     if (!Mst.CD.Row("gift_cert_class").ContainsKey(code)) {
       setlAmt[0] = 0d;
       return "";
     }

     // 상품권금액을 돌려줍니다.
     setlAmt[0] = Mst.CD.Row("gift_cert_class").Row(code).Get("remarks1", 0d);
     return setlNo;
   }

	public boolean GiftCert(Object... setls) {
		final XDictionary setl = setls.length > 0 ? (XDictionary) setls[0] : new XDictionary();
		if (setls.length > 0 && setls[0] instanceof XDictionary) {
			ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, setl.Get(Setl.setl_no),
				"flag", "NON");
			if(rs.ResultCode == Comm.CommStatusEnum.Success) {
				return true;
			} else {
				setStatusText("상품권결제취소 오류 - " + rs.ErrorMessage);
				return false;
			}
		}
		
		if(currentHdr.getRecvAmt() == 0) {
			setStatusText("받을 금액이 없습니다.");
			return false;
		}

		final double gift_rcvd = currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Setl.setl_kind_cd).equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93))
					? x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0)
					: 0.0;
			}
		});

		final double[] amount = { 0.0 };
		final String[] setl_no = { ParseGiftCert(txtInput.getText(), amount) };
		setl.Add(Hdr.member_no, currentHdr.getMemberNo());
		setl.Add(Hdr.member_name, currentHdr.getMemberName());
		setl.Add(Setl.str_code, Envi.getStrCode());
		setl.Add(Setl.pos_no, Envi.getPosNo());
		setl.Add(Setl.trsc_dt, Envi.getTrscDt());
		setl.Add(Setl.trsc_seq_no, Envi.TrscSeqNo[(int)currentHdr.getType()]);
		setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
		setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93));
		setl.Add(Setl.setl_amt, amount[0]);
		setl.Add(Setl.chmo, Math.max(currentHdr.getRcvdAmt() + setl.Get(Setl.setl_amt, 0.0) - currentHdr.getCtmnAmt(), 0.0));
		SetlVat(setl);
		setl.Add(Setl.setl_no, setl_no[0]);
		if(!FrmPrompt.Show("상품권결제", new UIForm.ScannedHandler() {
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.UIButton_Click(null, "enter", "enter");
			}
		}, new FrmPrompt.EnterProc() { public boolean Run(String cmd, FrmPrompt frm) {
			if (cmd.equals("enter") || cmd.equals("loaded")) { } else return false;
			setl_no[0] = frm.grp.Get(Setl.setl_no);
			if (setl_no[0].length() != Envi.Basic.Sale.getGiftCertLength()) {
				frm.setStatusText("상품권번호 " + Envi.Basic.Sale.getGiftCertLength() + "자리를 입력해주세요");
				return false;
			}

			amount[0] = 0.0;
			double minimum = 0.0;
			double rate = 0.0;
			setl_no[0] = ParseGiftCert(setl_no[0], amount);
			if (setl_no[0].length() == 0) {
				frm.setStatusText("유효하지않은 상품권 번호입니다.");
				return false;
			} else if (currentSetl.Sum(new XDictionary.DataHandler() {
				@Override
				public double Run(XDictionary x) {
					return x.Get(Setl.setl_no).equals(setl_no[0]) ? 1.0 : 0.0;
				}
			}) > 0.0) {
				frm.setStatusText("이미 적용된 상품권입니다.");
				return false;
			}

			Collections.sort(Mst.CD.Row("gift_cert_range").keys, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return Cmf.ToInt(a) - Cmf.ToInt(b);
				}
			});
			XDictionary range = Mst.CD.Row("gift_cert_range");
			for (int i = 0; i < range.Count(); i ++) {
				final String amt = range.KeyByIndex(i);
				if (gift_rcvd + amount[0] <= Cmf.ToDouble(amt)) {
					rate = range.Row(amt).Get("remarks1", 0.0);
					minimum = (gift_rcvd + amount[0]) * rate / 100;
					break;
				}
			}
			
			if (currentHdr.getRecvAmt() + gift_rcvd < minimum) {
				frm.setStatusText(Cmf.ToAmount(amount[0] + gift_rcvd) + "원 상품권의 최소사용금액은 " + Cmf.ToAmount(minimum) + "원(액면가의 " + rate + "%) 입니다. (유효사용금액 : " + Cmf.ToAmount(currentHdr.getRecvAmt() + gift_rcvd) + "원)");
				return false;
			}
			
			ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, setl_no[0],
				"flag", "APV");
			if(rs.ResultCode != Comm.CommStatusEnum.Success) {
				frm.setStatusText(rs.ErrorMessage);
				return false;
			}

			setl.Add(Setl.setl_no, setl_no[0]);
			setl.Add(Setl.setl_amt, amount[0]);
			setl.Add(Setl.chmo, Math.max(currentHdr.getRcvdAmt() + setl.Get(Setl.setl_amt, 0.0) - currentHdr.getCtmnAmt(), 0.0));
			SetlVat(setl);

			return true;
		} }, "$결제업무/상품권결제.jsn", null, setl)) return false;
		if(setls.length == 0) {
			int idx = currentSetl.Add(setl);
			lvSetl.Refresh(idx);
			lvSetl.Select(idx);
			EndTran();
		}
		return true;
	}

	boolean Tax() {
		if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
			if (!currentHdr.getCashApvStCd().equals("Y")) return true;
			if (currentHdr.getTrNo().length() > 0) {
				while (true) {
					FrmLoading.Show("현금영수증취소", "현금영수증취소 중입니다.");
					final String result = Envi.getVan().RequestTax(currentHdr);
					if (result == null) return true;
					else {
						if (FrmMessage.IsYes("현금영수증승인취소오류", "현금영수증승인취소중 오류가 발생하였습니다.\n\n" + result, "재시도", "무시")) continue;
						else break;
					}
				}
				currentHdr.setCashApvStCd("N");
				return true;
			}
		}

		if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N41
				|| currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N42 || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43
				|| currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N45) {
			return true;
		}

		if (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 && currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N44 && currentHdr.getCashApvStCd().equals("Y")) {
			return true;
		}

		currentHdr.setCashVouApvAmt(Math.max(currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return (x.Get(Setl.setl_amt, 0.0) - x.Get(Setl.chmo, 0.0) - x.Get(Setl.schg_acml_amt, 0.0))
					* (x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? 1 : 0);
			}
		}), 0.0));
		if (currentHdr.getCashVouApvAmt() == 0) return true;
		
		currentHdr.setCashVouAdtx(currentSetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Setl.vat, 0.0)
					* (x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N01)) || x.Get(Setl.setl_kind_cd, "").equals(Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N93)) ? 1 : 0);
			}
		}));
		
		return FrmPrompt.Show("현금영수증발급" + (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "취소" : ""), Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True ? "자진발급" : "미발급", new UIForm.ScannedHandler() {
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Hdr.cash_vou_setl_no, e.Code);
			}
		}, new FrmPrompt.EnterProc() { @Override public boolean Run(String cmd, FrmPrompt frm) {
			if (cmd.indexOf("영수증") == 0) {
				Envi.setReceiptOn(!Envi.getReceiptOn());
				frm._mn.Data.Row(3).Add("name", Envi.getReceiptOn() ? "영수증ON" : "영수증OFF");
				frm._mn.Refresh();
				return false;
			}
			boolean autotax = false;

			if (cmd.equals("escape") && Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True && currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0) {
				frm.grp.Set(Hdr.cash_vou_setl_no, "0100001234");
				autotax = true;
			} else if (cmd.equals("enter") && Envi.Comm.Van.getAutoTax() == XEnum.UseEnum.True && currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0 && frm.grp.Get(Hdr.cash_vou_setl_no).length() == 0) {
				frm.grp.Set(Hdr.cash_vou_setl_no, "0100001234");
			} else if (cmd.equals("enter") == false) return false;
			
			ArrayList<String> notnulls = new ArrayList<String>();
			notnulls.add(Hdr.cash_vou_apv_amt);
			notnulls.add(Hdr.cash_vou_dv_cd);
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				notnulls.add(Hdr.cash_vou_apv_dt);
				notnulls.add(Hdr.cash_vou_apv_no);
			}
			for (String alias : notnulls) {
				if (frm.grp.Get(alias).length() == 0) {
					frm.setStatusText(frm.grp.GetName(alias) + "을(를) 입력해주세요");
					frm.grp.Focus(alias);
					return false;
				}
			}
			currentHdr.setCashVouDvCd((XEnum.CashVouDvCdEnum)frm.grp.GetValue(Hdr.cash_vou_dv_cd));
			currentHdr.setCashVouSetlNo(frm.grp.Get(Hdr.cash_vou_setl_no));
			currentHdr.setCashVouInputCd(frm.grp.Get(Hdr.cash_vou_input_cd));
			if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
				currentHdr.setCashVouApvDt(frm.grp.Get(Hdr.cash_vou_apv_dt));
				currentHdr.setCashVouApvNo(frm.grp.Get(Hdr.cash_vou_apv_no));
			}
			String result = Envi.getVan().RequestTax(currentHdr);
			if (result != null) frm.setStatusText(result);
			if (autotax) {
				if (result != null) return true;
				else frm.setDialogResult(DialogResult.OK);
			}
			return result == null ? true : false;
		} }, "$결제업무/현금영수증승인.jsn", "[{alias:'#pin',name:'핀패드'},{alias:''},{alias:''},{alias:'" + (Envi.getReceiptOn() ? "영수증ON" : "영수증OFF") + "'}]", "{cash_vou_apv_amt:" + Cmf.ToString(currentHdr.getCashVouApvAmt()) + ", cash_vou_setl_no:'" + currentHdr.getCashVouSetlNo() + "', cash_vou_dv_cd:'" + Cmf.GetXEnumString(currentHdr.getCashVouDvCd()) + "', cash_vou_input_cd:'N'}");
	}

    public void PostTax() {
		boolean loadTrn = FrmTrscList.Show("현금영수증 사후 승인", new FrmTrscList.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmTrscList frm) {
				switch (cmd) {
					case "loaded":
					case "enter":
					case "조회":
						frm.Query();
						break;
					case "승인":
						if (frm.lv.SelectedIndex < 0) {
							frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
							return false;
						}
						XDictionary data = frm.lv.getSelectedData();
						if (!data.Get("ret_flag").isEmpty()) {
							frm.setStatusText("이미 반품완료된 거래내역입니다.");
							return false;
						}
						if (data.Get(Hdr.cash_apv_st_cd).equals("Y") && !data.Get(Hdr.cash_vou_setl_no).equals("0100001234")) {
							frm.setStatusText("이미 현금 영수증 승인완료된 거래내역입니다.");
							return false;
						}
						if (!data.Get(Hdr.trsc_dt).equals(Envi.getTrscDt())) {
							frm.setStatusText("현금영수증 사후 적립은 당일만 가능합니다.");
							return false;
						}
						// 자진발급 상태면 먼저 취소 승인
						if (data.Get(Hdr.trsc_dv_cd).equals("0") && data.Get(Hdr.cash_apv_st_cd).equals("Y") && data.Get(Hdr.cash_vou_setl_no).equals("0100001234")) {
							XDictionary cancelData = Cmf.Clone(data);
							cancelData.Add(Hdr.trsc_dv_cd, "1");
							String result = Envi.getVan().RequestTax(cancelData);
							if (result != null) {
								frm.setStatusText("자진발급 취소승인오류 -" + result);
								return false;
							}
						}
						return LoadTrn(data);
				}
				return false;
			}
		}, true,
				"$매출업무/거래조회팝업.jsn", "[{alias:'승인'}]",
				"type", "0",
				"trsc_dt", Envi.getTrscDt(),
				"trsc_dt_to", Envi.getTrscDt(),
				"pos_no", Envi.getPosNo(),
				"setl_kind_cd", "",
				"trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
				"trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
		);
	    if (loadTrn) {
			// 거래번호 생성
			currentHdr.setCashTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));
			currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N44);

			if (!Tax()) {
				Clear();
				return;
			}
			if (currentHdr.getCashVouApvAmt() == 0) {
				setStatusText("현금영수증 대상 금액이 없습니다.");
				Clear();
				return;
			}

			// 로컬 적립
			DB.Execute("$매출업무/현금영수증사후적립.sqlite", currentHdr);

			// 서버적립
			ResultSet rs = Server.ExecuteRS("$매출업무/현금영수증사후적립.sql", currentHdr);
			if (rs.ResultCode != Comm.CommStatusEnum.Success) {
				setStatusText(rs.ErrorMessage);
			}

			EndTran();
	    }
    }

	public void VerifyCheck() {
		if (Envi.Comm.Van.getId() == XEnum.VanEnum.FDIK) {
			Envi.getVan().RequestCheck(null);
			return;
		}

		FrmPrompt.Show("수표조회", null, new FrmPrompt.EnterProc() {
				@Override
				public boolean Run(String cmd, FrmPrompt frm) {
					if (cmd.equals("enter")) {
						String[] notnulls = ("no1,no2,no3,no4,no5,no6").split(",");
						for (String alias : notnulls) {
							if (frm.grp.Get(alias).length() < frm.grp.GetMaxLength(alias)) {
								if (frm.grp.GetMaxLength(alias) == 0)
									frm.setStatusText(frm.grp.GetName(alias) + "입력해주세요");
								else
									frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) + "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
				        String result = Envi.getVan().RequestCheck(frm.grp.Data);
				        if (result != null)
				        	frm.setStatusText(result);
					}
					return false;
				}
			}, "$결제업무/수표조회.jsn", null);
	}

	public boolean CancelApproval() {
        if (currentSetl.Count() == 0) {
            setStatusText("취소할 결제내역이 없습니다.");
            return false;
        }

        if (lvSetl.SelectedIndex < 0)
	        lvSetl.Select(currentSetl.Count() - 1);

        currentSetl.Cursor = lvSetl.SelectedIndex;

        if (currentSetl.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
            setStatusText("취소대상 결제가 아닙니다.");
            return false;
        }

		if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N33 && currentSetl.getApvShpCd().equals("1")) {
           	try {
   	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
   				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
    			FrmLoading.Show("카드취소", "카드승인 취소 중입니다.\n카드를 읽어 주세요.", "카드번호 : " + Cmf.MakeCardFormat(currentSetl.getSetlNo()) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()));
    			String result = Envi.getVan().RequestCard(setl);
        		if (result != null) {
				    FrmMessage.Show("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
		            return false;
        		}
            } catch (Exception ex) {
				LogWriter.Error(ex);
				FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
				return false;
			} finally {
				FrmLoading.Y = 0;
			}
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N42 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			if (!KakaoPay(setl)) {
				        FrmMessage.Show("카카오페이승인취소오류", "카카오페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
        			    return false;
        			}
				} catch (Exception ex) {
                    LogWriter.Error(ex);
				    FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
				    return false;
            	}
            } finally {
                FrmLoading.Y = 0;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N41 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			setl.Add(Setl.setl_amt, "\u0011" + setl.Get(Setl.setl_amt));
        			setl.Add(Setl.setl_no, "\u0011" + setl.Get(Setl.setl_no));
        			setl.Add(Setl.buco_cd, "\u0011" + setl.Get(Setl.buco_cd));
        			setl.Add(Setl.itlm_mms_cnt, "\u0011" + setl.Get(Setl.itlm_mms_cnt));
        			setl.Add(Setl.apv_no, "\u0011" + setl.Get(Setl.apv_no));
        			setl.Add(Setl.apv_dt, "\u0011" + setl.Get(Setl.apv_dt));
        			if (!NaverPay(setl)) {
				        FrmMessage.Show("네이버페이승인취소오류", "네이버페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
	    			    return false;
        			}
				} catch (Exception ex) {
				    LogWriter.Error(ex);
				    FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
				    return false;
            	}
            } finally {
                FrmLoading.Y = 0;
				FocusInput();
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N40 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			if (!ZeroPay(setl)) {
				        FrmMessage.Show("제로페이승인취소오류", "제로페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
	    			    return false;
        			}
				} catch (Exception ex) {
                    LogWriter.Error(ex);
	                FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
	    		    return false;
            	}
            } finally {
                FrmLoading.Y = 0;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N18) {
            currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
            if (!Point(Cmf.Clone(currentSetl.Row(currentSetl.Cursor)))) {
            	setStatusText(Param.LastMessage);
            	currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N0);
                return false;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N93) {
            currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
            if (!GiftCert(Cmf.Clone(currentSetl.Row(currentSetl.Cursor)))) {
            	setStatusText(Param.LastMessage);
            	currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N0);
                return false;
            }
		}
		lvSetl.Remove();
		return true;
	}

	public boolean MakeDeliveryTrn(XDictionary data) {
		if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
	        setStatusText("배송전표는 정상거래만 대상으로 발행할 수 있습니다.");
			return false;
		}
		final String[] deli_code = new String[] { "" };

		if (Envi.Basic.Sale.getDeliveryAreaOpt() == XEnum.UseEnum.True) {
			FrmList.Show("배송지역을 선택해주세요.", new FrmList.EnterProc() {
					@Override
					public boolean Run(String cmd, FrmList frm) {
						if (cmd.equals("selected")) {
							deli_code[0] = Mst.CD.Row(Hdr.deli_code).KeyByIndex(frm.lv.SelectedIndex);
							return true;
						}
						return false;
					}
				}, Mst.CD.Row(Hdr.deli_code));
			if (deli_code[0].length() == 0)
				return false;
		}

		if (data != null && !LoadTrn(data))
	        return false;
		currentHdr.setDeliTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));
		currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N43);
		currentHdr.setDeliCode(deli_code[0]);
        EndTran();
		return true;
	}

	public void ToggleDelivery() {
		if (currentDetl.Count() == 0) {
			FrmTrscList.Show("배송전표", new FrmTrscList.EnterProc() {
					@Override
					public boolean Run(String cmd, FrmTrscList frm) {
						switch (cmd) {
							case "loaded":
							case "enter":
							case "조회":
								frm.Query();
								break;
							case "배송":
								if (frm.lv.SelectedIndex < 0) {
									frm.setStatusText("배송할 거래내역을 먼저 선택해주세요.");
									return false;
								}
								if (!frm.lv.getSelectedData().Get("ret_flag").isEmpty()) {
									frm.setStatusText("이미 반품완료된 거래내역입니다.");
									return false;
								}
								if (!frm.lv.getSelectedData().Get("deli_tr_no").isEmpty()) {
									frm.setStatusText("이미 배송처리된 거래내역입니다.");
									return false;
								}
								return MakeDeliveryTrn(frm.lv.getSelectedData());
						}
						return false;
					}
				}, true,
					"$매출업무/거래조회팝업.jsn", "[{alias:'배송'}]",
					"type", "0",
					"trsc_dt", Envi.getTrscDt(),
					"trsc_dt_to", Envi.getTrscDt(),
					"pos_no", Envi.getPosNo(),
					"setl_kind_cd", "",
					"trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
					"trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
			);

			return;
		}

		Envi.setDeliveryOn(!Envi.getDeliveryOn());
		setStatusText(Envi.getDeliveryOn() ? "거래완료후 배송전표가 출력됩니다." : "배송전표출력 해제되었습니다.");
		OnIdle(this);
	}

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
        ResultSet rs = (method == XEnum.CommEnum.Local) ? DB.Query("$출력업무/거래출력" + ((trsc_kind_cd.equals("00") || trsc_kind_cd.equals("10") || trsc_kind_cd.equals("43")) ? "" : trsc_kind_cd), trsc) :
                Server.Query("$출력업무/거래출력" + ((trsc_kind_cd.equals("00") || trsc_kind_cd.equals("10") || trsc_kind_cd.equals("43")) ? "" : trsc_kind_cd), trsc);
        Printer.PrintResultSet(rs);
        int delivery_print_qnt = (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43 ? (int)Envi.Basic.Sale.getDeliveryPrintQnt() : 1);
        for(int i = 0 ; i < delivery_print_qnt ; i++) Printer.Flush(Printer.Buffer.toString(), isJrnOnly);
        Printer.Buffer.setLength(0);
    }

    public boolean ReprintReceipt(boolean IsForPrevious){
        if(IsForPrevious){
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
                                String backupBuffer = Printer.Buffer.toString();
                                frm.lv.getSelectedData().Add("print_type", "simple");
                                FrmSale.PrintReceipt(XEnum.CommEnum.Both, frm.lv.getSelectedData(), false);
                                frm.lv.getSelectedData().Add("print_type", "normal");
                                Printer.Buffer.append(backupBuffer);
                            }else{
                                int delivery_print_qnt = (frm.lv.getSelectedData().Get(Hdr.trsc_kind_cd).equals(Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N43)) ? (int)Envi.Basic.Sale.getDeliveryPrintQnt() : 1) ;
                                for(int i = 0 ; i < delivery_print_qnt ; i++) Printer.Flush(Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, "[재발행]") + Printer.Buffer.toString());
                            }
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
        if(rs.Data.Count() < 3){
            setStatusText("호출된 거래정보에 오류가 있습니다.");
            return false;
        }
        if(rs.Data.Row(0).Count() != 1){
            setStatusText("호출된 거래정보에 오류가 있습니다.");
            return false;
        }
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
            setl.Add(Setl.setl_kind_cd + "_bak", setl.Get(Setl.setl_kind_cd));
        }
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

        if(!QueryMember(hdr.Get(Hdr.member_no), "", "", currentHdr.getTrscKindCd(), true)){
            return false;
        }
        for (int i = 0; i < rs.Data.Row(1).Count() ; i++) {
            XDictionary detl = rs.Data.Row(1).Row(i);
            String ScanCode = ToScanCode(detl.Get(Detl.scan_code));
            Itm.Add(ScanCode, detl);
            QueryItm(detl.Get(Detl.scan_code), "", null, detl.Get(Detl.qnt, 0d), detl.Get("prc", 0d));
        }
        return true;
    }

    public void Refund() {
        if (Envi.Basic.Sale.getUseRefund() != XEnum.UseEnum.True) {
            setStatusText("반품기능이 제한된 POS입니다.");
            return;
        }
        if (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
            StartTran();
        } else if (FrmTrscList.Show("반품등록", new FrmTrscList.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmTrscList frm) {

                if (cmd.equals("loaded")) {
                    frm.grp.Families.getControl(Hdr.trsc_kind_cd).setCD("refundable");
                }
                switch (cmd) {
                    case "조회":
                    case "enter":
                    case "loaded":
                        frm.Query();
                        break;
                    case "수동반품":
                        if (Envi.Basic.Sale.getUseRgdRsn() == XEnum.UseEnum.True) {
                            String rmrk = Mst.PromptCD(frm, "rgd_rsn_cd", "반품사유를 입력해주세요.");
                            if (rmrk == null) return false;
                            currentHdr.setRgdRsnCd(rmrk);
                        }
                        currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
                        currentHdr.setAccPoint(0);
                        currentHdr.setAccPointYn(XEnum.YNEnum.N);
                        RefreshTitle();
                        return true;
                    case "반품":
                        if (frm.lv.SelectedIndex < 0) {
                            frm.setStatusText("반품할 거래내역을 먼저 선택해주세요.");
                            return false;
                        } else if (frm.lv.getSelectedData().Get("ret_flag").length() > 0) {
                            frm.setStatusText("이미 반품완료된 거래내역입니다.");
                            return false;
                        } else {
                            String trsc_kind_cd = frm.lv.getSelectedData().Get("trsc_kind_cd");
                            if (!Mst.CD.Row("refundable").ContainsKey(trsc_kind_cd)) {
                                frm.setStatusText("반품이 불가능한 거래내역입니다.");
                                return false;
                            }
                            double termInDays = Mst.CD.Row("refundable").Row(trsc_kind_cd).Get("remarks1", 0d);   //반품가능일수계산
                            int daysAgo = Cmf.DaysBetween(frm.lv.getSelectedData().Get("trsc_dt"), Envi.getTrscDt());
                            daysAgo++;
                            if (termInDays > 0 && daysAgo > termInDays) {
                                frm.setStatusText(termInDays == 1 ? "당일반품만 가능한 거래내역입니다." : (termInDays + "일 이전은 반품이 불가능한 거래내역입니다."));
                                return false;
                            }

                            IsHoldingDataSum = true;
                            boolean loaded = LoadTrn(frm.lv.getSelectedData());
                            IsHoldingDataSum = false;
                            if (!loaded) return false;
                            currentHdr.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
                            currentHdr.setAccPoint(0);
                            currentHdr.setAccPointYn(XEnum.YNEnum.N);
                            currentHdr.setTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));

                            for (int i = 0; i < currentSetl.Count(); i++) {
                                currentSetl.Cursor = i;
                                if (Mst.CD.Row("refundablepayment").ContainsKey(Cmf.GetXEnumString(currentSetl.getSetlKindCd()))) {
                                    return true;
                                }
                            }
                            for (int i = 0; i < currentSetl.Count(); i++) {
                                currentSetl.Cursor = i;
                                if (Mst.CD.Row("unrefundablepayment").ContainsKey(Cmf.GetXEnumString(currentSetl.getSetlKindCd()))) {
                                    frm.setStatusText(Cmf.GetXEnumName(currentSetl.getSetlKindCd()) + "결제는 반품이 불가능합니다.");
                                    Clear();
                                    return false;
                                }
                            }
                            return true;
                        }
                }
                return false;
            }
        }, true,
                "$매출업무/거래조회팝업.jsn", "[{alias:'반품'},{alias:'수동\n반품'}]",
                "type", "0",
                "trsc_dt", Envi.getTrscDt(),
                "trsc_dt_to", Envi.getTrscDt(),
                "pos_no", Envi.getPosNo(),
                "setl_kind_cd", "",
                "trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
                "trsc_kind_cd", Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00))) {
            if (currentSetl.Count() == 0) return;
            try {
                if (!FrmMessage.IsYes("반품을 진행하시겠습니까?")) {
                    Clear();
                    return;
                }

                if (Envi.Basic.Sale.getUseRgdRsn() == XEnum.UseEnum.True) {
                    String rgd_rsn = Mst.PromptCD(this, "rgd_rsn_cd", "반품사유를 입력해주세요.");
                    if (rgd_rsn == null) {
                        Clear();
                        return;
                    }
                    currentHdr.setRgdRsnCd(rgd_rsn);
                }

                FrmLoading.Y = -200;

                int this_payment_count = 0;
                String last_trsc_seq_no = "";
                for (int i = 0; i < currentSetl.Count(); i++) {
                    currentSetl.Cursor = i;
                    currentSetl.setTrscDvCd(currentHdr.getTrscDvCd());

                    if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N93) currentSetl.setSetlKindCd(SetlKindCdEnum.N01);

                    if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N33 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N40 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N41 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N42 || currentSetl.getSetlKindCd() == SetlKindCdEnum.N18) {
                        while (true) {
                            String msg = "";
                            DialogResult dlr = null;
                            if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N18) {
                                if (Point(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                msg = "포인트결제취소오류";
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg, "포인트결제취소중 오류가 발생하였습니다.\n\n" + Param.LastMessage, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg, "포인트결제취소중 오류가 발생하였습니다.\n\n" + Param.LastMessage, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes("포인트결제취소", "취소승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 결제취소작업은 전산실에 문의하여\r\n별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N33) {
                                //카드
                                msg = "카드취소";
                                String ret_msg;
                                if (currentSetl.getApvShpCd().equals("1")) {
                                    if (!last_trsc_seq_no.equals(currentSetl.getSetlNo())) {
                                        FrmMessage.Show(msg, "@아래 카드를 준비하신 후\n확인(ENTER)를 입력해주세요.\n\n[" + currentSetl.getCdcoNm().trim() + "]\n카드번호 : " + (Cmf.MakeCardFormat(currentSetl.getSetlNo())) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()) + "원", new String[0]);
                                    }

                                    FrmLoading.Show(msg, "카드승인 취소 중입니다.\n카드를 읽어 주세요.", "카드번호 : " + Cmf.MakeCardFormat(currentSetl.getSetlNo()) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()));
                                    ret_msg = Envi.getVan().RequestCard(currentSetl.Row(i));
                                    if (ret_msg == null) {
                                        last_trsc_seq_no = currentSetl.getSetlNo();
                                        this_payment_count++;
                                        break;
                                    }
                                } else {
                                    currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                    if (Card(currentSetl.Row(i))) {
                                        this_payment_count++;
                                        break;
                                    } else {
                                        // Esc 로 빠져나온경우
                                        ret_msg = "Esc 선택";
                                    }
                                    currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                }
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes("카드승인취소", "카드사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N42) {
                                //카카오페이
                                msg = "카카오페이승인취소";
                                FrmLoading.Y = 0;
                                currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                String ret_msg = "Esc 선택";
                                if (KakaoPay(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "밴사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N41) {
                                //네이버페이
                                msg = "네이버페이승인취소";
                                FrmLoading.Y = 0;
                                XDictionary rowSetl = Cmf.Clone(currentSetl.Row(i));
                                rowSetl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
                                rowSetl.Add(Setl.setl_amt, "\u0011" + rowSetl.Get(Setl.setl_amt));
                                rowSetl.Add(Setl.setl_no, "\u0011" + rowSetl.Get(Setl.setl_no));
                                rowSetl.Add(Setl.buco_cd, "\u0011" + rowSetl.Get(Setl.buco_cd));
                                rowSetl.Add(Setl.itlm_mms_cnt, "\u0011" + rowSetl.Get(Setl.itlm_mms_cnt));
                                rowSetl.Add(Setl.apv_no, "\u0011" + rowSetl.Get(Setl.apv_no));
                                rowSetl.Add(Setl.apv_dt, "\u0011" + rowSetl.Get(Setl.apv_dt));

                                String ret_msg = "Esc 선택";
                                if (NaverPay(rowSetl)) {
                                    // 결제테이블에 취소승인 정보 채움
                                    currentSetl.Row(i).Add(rowSetl, Setl.apv_dt, Setl.apv_no);
                                    this_payment_count++;
                                    break;
                                }
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "카드사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            } else if (currentSetl.getSetlKindCd() == SetlKindCdEnum.N40) {
                                //제로페이
                                msg = "제로페이승인취소";
                                String ret_msg;
                                currentSetl.Row(i).Add(Setl.setl_amt, "\u0011" + currentSetl.getSetlAmt());
                                if (ZeroPay(currentSetl.Row(i))) {
                                    this_payment_count++;
                                    break;
                                }
                                ret_msg = "Esc 선택";
                                currentSetl.Row(i).Add(Setl.setl_amt, currentSetl.Row(i).Get(Setl.setl_amt).replace("\u0011", ""));
                                if (this_payment_count > 0) {
                                    dlr = FrmMessage.IsYes(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록") ? DialogResult.OK : DialogResult.Cancel;
                                } else {
                                    dlr = FrmMessage.YesNoCancel(msg + "오류", msg + "중 오류가 발생하였습니다.\n\n" + ret_msg, "재시도", "수기등록", "반품취소");
                                }
                                if (dlr == DialogResult.Cancel && FrmMessage.IsYes(msg, "밴사 승인없이 반품 등록하시겠습니까?\r\n\r\n주의 : 실제 승인취소작업은 단말기 혹은\r\n전화상으로 별도 진행되어야만 합니다.", new String[0])) {
                                    currentSetl.setApvShpCd("2");
                                    break;
                                } else if (dlr == DialogResult.Abort) {
                                    Clear();
                                    return;
                                }
                            }
                        }
                    }
                }

                EndTran(true);


            } catch (Exception ex) {
                Clear();
                LogWriter.Error(ex);
                FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
            } finally {
                FrmLoading.Y = 0;
            }

        }
    }

// This part of FrmSale handles holding and recalling sales, loading orders,
// other receipts and expense entries.
// Members used here, declared in other parts:
//   void RefreshTitle()
//   XDictionary GetMemberInfo(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd)
//   boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd)
//   void ApplyEvetItm(boolean apply)
//   void StartTran()
//   void EndTran()
//   public static void ClearTrn()
//   public boolean LoadTrn(XDictionary data)

	public void Hold()
	{

        if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00)
        {
            setStatusText("정상거래만 보류등록이 가능합니다.");
            return;
        }


		if (currentDetl.Count() <= 0 && currentSetl.Count() <= 0 )
		{
			FrmTrscList.Show(Envi.Basic.Sale.getHoldType() == XEnum.HoldTypeEnum.Local ? XEnum.CommEnum.Local : XEnum.CommEnum.Server, "보류거래", new FrmTrscList.EnterProc()
            {
                public boolean Run(String cmd, FrmTrscList frm)
                {
					switch (cmd)
                    {
						case "조회":
						case "enter":
						case "loaded":
                            frm.Query();
							break;
						case "불러오기":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            if( LoadHolded(frm.lv.getSelectedData()) )
		                    	return true;
				            
                            frm.setStatusText("보류 불러오기 실패. - " + Param.LastMessage);
	        				break;
                        }
						case "삭제":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("삭제할 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            if( DB.Execute("$매출업무/보류삭제.sqlite", frm.lv.getSelectedData())
					         && Server.Execute("$매출업무/보류삭제.sql", Cmf.ToTrscPost(frm.lv.getSelectedData())) == Comm.CommStatusEnum.Success )
                            {
                                frm.lv.RemoveAt(frm.lv.SelectedIndex);                                             
                                MainActivity._holded = MainActivity.getHolded();                               
                            }
                            else
	                            frm.setStatusText("보류삭제 실패. - " + Param.LastMessage);
					        
							break;
                        }
                        case "출력":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("출력할 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            Printer.Buffer.insert(0,Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, "[재발행]"));

	                        return Printer.Flush();
                        }
                        
					}
					return false;
				}
			}, true, "$매출업무/거래조회팝업.jsn", "[{alias:'불러\n오기'},{alias:'삭제'},{alias:'출력'}]",
					"type", "1", "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(), "pos_no", (Envi.Basic.Sale.getHoldType() == XEnum.HoldTypeEnum.Local ? "\u0011" : "") + Envi.getPosNo(),
                    "setl_kind_cd", "", "trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N10) );
        }
        else
        {
            currentHdr.setType( 1 ); //보류거래
            currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N10);//보류거래
            EndTran();
        }
	}

	public boolean FindHolded( String member_no )
	{
		if (member_no.length() == 0)
			return false;
		
		ResultSet rs = Server.Query(XEnum.CommEnum.Local, "$매출업무/거래조회팝업.jsn", new XDictionary("type", "1",
				"trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(),
				"pos_no", Envi.getPosNo(), "member_no", member_no, "trsc_kind_cd", Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N10))); //홀드거래
		
		if (rs.Data.Count() > 0 && FrmMessage.IsYes("보류가 " + rs.Data.Count() + "건 등록되어 있습니다.\n불러오시겠습니까?"))
		{
            return LoadHolded(rs.Row(0));
		}

		return false;
	}

	/**
	 * A failed LoadTrn returns false before the hold record is touched.
	 */
	public boolean LoadHolded(XDictionary trxn)
	{
        if (!LoadTrn(trxn)) return false;
		if (currentHdr.getMemberNo().length() > 0)
		{
			XDictionary member = GetMemberInfo(currentHdr.getMemberNo(), "", "", currentHdr.getTrscKindCd());

			if (member != null && member.Count() == 1)
			{
				currentHdr.setRemainPoint(member.Row(0).Get(Hdr.remain_point, 0.0));
				grpMember.Refresh();
			}
		}

		if (DB.Execute("$매출업무/보류삭제.sqlite", currentHdr)
                && Server.Execute("$매출업무/보류삭제.sql", Cmf.ToTrscPost(currentHdr)) == Comm.CommStatusEnum.Success)
        {
            currentHdr.setType( 0 ); //정상거래
            currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N00);//정상거래
            MainActivity._holded = MainActivity.getHolded();
            RefreshTitle();
            return true;
        }
		StartTran();

		return false;
	}

    public void Remark()
    {
        grpMember.SuspendLayout();
        currentHdr.setRemarks( txtInput.getText() );
        grpMember.Set( Hdr.remarks, txtInput.getText());
        grpMember.ResumeLayout();
    }

	boolean QueryOrder( )
	{
		final String[] ord_date = { "" };
        final String[] ord_slip = { "" };
        final String[] remarks = { "" };

		if (!FrmListPrompt.Show("주문조회", new FrmListPrompt.EnterProc()
        {
			public boolean Run(String cmd, FrmListPrompt frm)
			{
                if(cmd.equals("loaded"))
                {
                    frm.Query();
                    return false;
                }

				switch (cmd)
				{
					case "조회":
					case "enter":
						frm.Query();
						return false;
					case "selected":
                    {
                        XDictionary selected = frm.lv.getSelectedData();

						if(selected == null)
							return false;
						
						ord_date[0] = selected.Get("ord_date");
						ord_slip[0] = selected.Get("ord_slip");
						remarks[0] = selected.Get("remarks");
						return true;
					}
				}
				return false;
			}
		}, false, "$매출업무/주문조회팝업.jsn", null, "ord_date", currentHdr.getTrscDt()))
			return false;

		ResultSet rs = Server.Query("$매출업무/주문조회", "ord_date", ord_date[0], "ord_slip", ord_slip[0]);
        
		if (rs.ResultCode != Comm.CommStatusEnum.Success)
		{
			setStatusText(rs.ErrorMessage);
			return false;
		}
		
		if (rs.Data.Count() != 2)
		{
			setStatusText("호출된 주문정보에 오류가 있습니다.");
			return false;
		}
		
		if (rs.Data.Row(0).Count() != 1)
		{
			setStatusText("호출된 주문정보에 오류가 있습니다.");
			return false;
		}
		
		ClearTrn();

		rs.Data.Row(0).Row(0).Add(Hdr.remarks, remarks[0]);
		rs.Data.Row(0).Row(0).Add(Hdr.order_tr_no, ord_date[0] + currentHdr.getStrCode() + ord_slip[0]);

		currentHdr.Set( rs.Data.Row(0).Row(0) );

        currentDetl.Cursor = -1;
        currentDetl.Set( rs.Data.Row(1) );

		SuspendLayout();
		lvDetl.Refresh(false, -1);
		lvSetl.Refresh(false, -1);
        grpMember.Refresh(false);
		grpSum.Refresh(false);

		ApplyEvetItm( true);
		ResumeLayout();
		return true;
	}

	public boolean EtcIO( XEnum.TrscKindCdEnum kindCd )
	{
		if(currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N1)
            return true;

		final String kindCdNm = Cmf.GetXEnumName( kindCd );

		if(currentHdr.getTrscKindCd() == kindCd && currentSetl.Count()==0)
		{
			StartTran();
			return true;
		}
        else
        {
            if (currentHdr.getMemberNo().length() == 0 && !QueryMember("", "", "", kindCd) )
                return false;

            if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo()))
            {
                setStatusText("비회원에 " + kindCdNm + " 할 수 없습니다.");
                return false;
            }

            switch (kindCd)
            {
                case N39:
                    return FrmPrompt.Show(kindCdNm + (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "취소" : ""), new UIForm.ScannedHandler() {
                        @Override
                        public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
                            e.Handled = true;
                        }
                    }, new FrmPrompt.EnterProc()
                    {
                        public boolean Run(String cmd, FrmPrompt frm)
                        {
                            if(cmd.equals("loaded"))
                            {
                                frm.grp.Set("amount", "0");
                                return false;
                            }

                            if(cmd.equals("enter"))
                            {
                                double amount = frm.grp.Get("amount", 0.0);
                                if (amount == 0)
                                {
                                    frm.setStatusText(frm.grp.GetName("amount") + "을 입력해주세요");
                                    frm.grp.Focus("amount");
                                    return false;
                                }

                                currentHdr.setEtcRcvAmt( amount );

                                currentHdr.setTrscKindCd(kindCd);
                                RefreshTitle();
                                grpSum.Refresh();
                                return true;
                            }

                            return false;
                        }
                    } , "$정산업무/" + kindCdNm + ".jsn", null, currentHdr );
            }
        }

        return false;
	}

	public boolean Expenses( final boolean isDeposit )
	{
        final String expTitle = (isDeposit ? "경상비입금" : "경상비출금");

		return FrmExpenses.Show(expTitle, new FrmExpenses.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmExpenses frm) 
			{
				switch (cmd) {
					case "loaded":
					{
                        frm.lvDetl.Indicator = "▶";
                        frm.lvDetl.setSingleHeader(true);
                        frm.lvDetl.Initialize("$정산업무/경상비입출금상세.jsn");
						frm.Query();

						if(frm.lv.Data.Count()>0)
							frm.lv.Select(0);
							
						frm.grp.Focus("amount");
						break;
					}
					case "enter":
					{
						double amount = frm.grp.Get("amount", 0.0);
				        frm.lv.Set("xtot_amt", Cmf.ToDouble(frm.lv.Get("tot_amt")) + amount);
						frm.lv.Set("xamount", amount);
						frm.lv.Set("amount", amount);
                        frm.lv.Set("remarks", frm.grp.Get("remarks"));
						break;
					}
					case "selected":
					{
						frm.grp.Set("amount", frm.lv.Get("amount"));
						frm.grp.Set("remarks", frm.lv.Get("remarks"));
						
						frm.grp.Data.Add(currentDetl.scan_code, frm.lv.Get(currentDetl.scan_code));

						ResultSet rs = Server.Query("$정산업무/경상비입출금상세", frm.grp.Data);
						
						if (rs.ResultCode != Comm.CommStatusEnum.Success)
							frm.setStatusText(rs.ErrorMessage);

						frm.lvDetl.Bind( rs.Data );
						frm.grp.Focus("amount");
						break;
					}
					case "저장":
					{
						int count = 0;
						double tot_amt = 0;
						XDictionary row;
						double amount;

						for (int i = 0; i < frm.lv.Data.Count(); i++)
						{
							row = frm.lv.Data.Row(i);
							amount = row.Get("amount", 0.0);

							if (amount == 0)
								continue;
							
							count++;
							tot_amt += amount;
						}
						
						if (count == 0)
						{
							frm.setStatusText("저장할 내역이 없습니다.");
							return false;
						}
						
						if (!FrmMessage.IsYes(expTitle + " " + Cmf.ToAmount(count) + "건\n\n합계 " + Cmf.ToAmount(tot_amt) + "원\n\n등록하시겠습니까?"))
							return false;

						StartTran();
						
						currentHdr.setTrscKindCd( isDeposit ? XEnum.TrscKindCdEnum.N41 : XEnum.TrscKindCdEnum.N42);
						currentHdr.setTrscDt( Envi.getTrscDt() );
						currentHdr.setTrscSeqNo( Envi.TrscSeqNo[(int) currentHdr.getType()] );
						currentHdr.setPosNo( Envi.getPosNo() );
						currentHdr.setEmpNo( Envi.getEmpNo() );
                        currentHdr.setEmpName( Envi.getEmpName() );
                        currentHdr.setActlTrscDt( Cmf.getTime("yyyyMMdd") );
                        currentHdr.setActlTrscTm( Cmf.getTime("HHmmss") );
                        currentHdr.setSaleAmt( tot_amt );
                        currentHdr.setCtmnAmt( tot_amt );
						
						for (int i = 0; i < frm.lv.Data.Count(); i++)
						{
							row = frm.lv.Data.Row(i);
							amount = row.Get("amount", 0.0);

							if (amount == 0)
								continue;
							
							XDictionary detl = new XDictionary();
                            detl.Add( currentDetl.scan_code, row.Get(currentDetl.scan_code));		
                            detl.Add( currentDetl.itm_name, row.Get(currentDetl.itm_name));		
                            detl.Add( currentDetl.qnt, 1);		
                            detl.Add( currentDetl.norm_sale_uprc, amount);		
                            detl.Add( currentDetl.sale_uprc, amount);		
                            detl.Add( currentDetl.norm_sale_amt, amount);		
                            detl.Add( currentDetl.sale_amt, amount);		
                            detl.Add( currentDetl.remarks, row.Get(currentDetl.remarks));		
							
							currentDetl.Add(detl);
						}
						
						EndTran();
						
						return true;
					}
				}
				return false;
			}
		}, "$정산업무/경상비입출금.jsn", "[{alias:'저장'}]"
        , "division", isDeposit ? "deposit" : "withdraw", Hdr.trsc_dt, Envi.getTrscDt(), Hdr.str_code, Envi.getStrCode(), Hdr.pos_no, Envi.getPosNo());
	}

    public static boolean PrepareReserve(double[] cash_reserve, double[] gift_reserve) {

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
                    cash_reserve[0] = frmPrompt.grp.Get("cash_reserve", 0D);

                    ClearTrn();

                    // 거래헤더 생성.
                    currentHdr.setVersion(MainActivity.getVersion());
                    currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N31);
                    currentHdr.setTrscDt(Envi.getTrscDt());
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

                FrmLoading.Progress += 1L;
            }

            if (sc == rs.Data.Count())
                return;

            error = "총 " + (all ? "" : "결락 ") + Cmf.ToAmount(rs.Data.Count()) + " 건중 " + Cmf.ToAmount(sc) + " 건 전송 완료\r\n"
                    + Cmf.ToAmount(rs.Data.Count() - sc) + "건 전송 실패하였습니다.";
        }
    }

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

        message = "";
        while (message.length() == 0 || FrmMessage.IsYes(message + "\r\n\r\n재시도 하시겠습니까?")) {
            FrmLoading.Show(false, true, "저널파일전송", "", "", MainActivity.getTop(), null);
            Cmf.Sleep(200);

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

                    for (String it : frm._controls.keySet()) {
                        if (it.indexOf("amt") == 0) {
                            String itm_code = it.substring(3);
                            String scan_code = itm_code.contains("99999") ? "" : itm_code.substring(0, 2);
                            String itm_name = frm._controls.get(it).Name;
                            double unit = Cmf.ToDouble(frm._controls.containsKey("qnt" + itm_code) && frm._controls.get("qnt" + itm_code).Unit > 0 ? Cmf.ToString(frm._controls.get("qnt" + itm_code).Unit) : "0");
                            double qnt = Cmf.ToDouble(frm._controls.containsKey("qnt" + itm_code) ? frm._controls.get("qnt" + itm_code).getText() : "0");
                            double amt = Cmf.ToDouble(frm._controls.get(it).getText()) * (itm_code.indexOf("99999") == 0 ? -1 : 1);
                            if (unit == 0 && amt != 0) {
                                if (qnt == 0) qnt = 1;
                                unit = amt / qnt;
                            }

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

                    currentDetl.Indexize(Detl.seq_no);
                    currentSetl.Indexize(Setl.seq_no);
                    currentHdr.setItmCnt(currentDetl.Count());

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

                    if (Envi.Basic.Sale.getUseCashierClose() == XEnum.UseEnum.True) {
                        if (!Trn.TrnToDB(currentHdr, currentDetl, currentSetl)) {
                            frm.setStatusText("로컬 저장시 오류가 발생하였습니다.\r\n\r\n" + Param.LastMessage);
                            return false;
                        }

                        boolean isJrnOnly = true;
                        if (!command.equals("마감정산"))
                            if (FrmMessage.IsYes(command + "출력", command + " 내역을\r\n\r\n출력하시겠습니까?", "출력(ENT)", "생략(ESC)"))
                                isJrnOnly = false;

                        PrintReceipt(currentHdr, isJrnOnly);

                        Envi.TrscSeqNo[(int) currentHdr.getType()]++;
                    }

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

                    ClearTrn();
                    DB.Set("EmpNo", "");
                    DB.Set("EmpName", "");

                    if (command.equals("마감정산")) {
                        String message = "";
                        boolean noMoreRetry = false;
                        ResultSet rs = null;
                        XDictionary row = null;
                        int success = 0;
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
                        DB.Execute("delete from ps_sum where trsc_dt < :trsc_dt;|delete from ps_detl where trsc_dt < :trsc_dt;|delete from ps_setl where trsc_dt < :trsc_dt;|delete from ps_evet_detl where trsc_dt < :trsc_dt", "trsc_dt", toDt);

                        LogWriter.DisposeExpired();
                        FrmLoading.Done();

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

    // ────────────────────────────────────────────────────────
    // IsPosible — 현재 페이지에서 조작이 가능한 메뉴인지 체크
    // ────────────────────────────────────────────────────────

    boolean IsPosible(String action, UIForm frm) {
        if (frm.Disposed) frm = this;

        if (Envi.Basic.Sale.getUseCashierClose()==XEnum.UseEnum.False && action.equals("교대정산")) {
            frm.setStatusText("교대정산을 사용할 수 없도록 설정되어있습니다.");
            return false;
        }

        var trscKindCd = Cmf.GetXEnumString(currentHdr.getTrscKindCd());
        var trscKindNm = Cmf.GetXEnumName(currentHdr.getTrscKindCd());
        var setlKindCd = Cmf.Decode(action, "현금", "01", "카드", "33", "상품권", "93",
                            "자사상품권", "93", "포인트", "18", "외상", "04", "제로페이", "40",
                            "네이버페이", "41", "카카오페이", "42");

        if (!setlKindCd.equals(action)) {   // 결제 입력중 결제수단

            var acceptable = true;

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
                    if (currentSetl.Count() == 0 && action.equals(trscKindNm)) return true;

                    if (!Cmf.IsOneOf(new String[]{action, "거래취소", "결제취소"})) {
                        frm.setStatusText(trscKindNm + " 중에 " + action + "할 수 없습니다.");
                        return false;
                    }

                    break;
                default:
                    break;
            }
        }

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

        if (NeedToStartTran) StartTran();

        if (e.Code.indexOf("$") == 0) {    // $로 시작하는 바코드 (로그인용)

            if (!Cmf.IsOneOf(Envi.Basic.Program.getMainInterface(), XEnum.MainInterfaceEnum.Kiosk)) return;   // 터치포스나 키보드 포스는 패스

            if (!e.Code.equals("$300651")) {    // $300651 이외에는 로그인 처리

                ResultSet rs = Server.Query("$공통업무/로그인", "reason", "login",
                                    "str_code", Envi.getStrCode(), "emp_no", e.Code.substring(1));

                if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                    FrmMessage.Error(rs.ErrorMessage);
                    return;
                }

                Envi.UserInfo = rs.Row(0);
                Envi.UserInfo.Add("pos_no", Envi.getPosNo());
                DB.Set("EmpNo", Envi.getEmpNo());
                DB.Set("EmpName", Envi.getEmpName());
            }

            ToggleLayout();
            return;
        }

        if (e.Code.length() == 2) { // 두자리 단축키

            int selectedIndex = Cmf.ToInt(e.Code) - 1;   // 01 ~ 99의 단축키를 0 ~ 98의 인덱스로 변환

            if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Touch, XEnum.MainInterfaceEnum.Kiosk)) {

                SuspendLayout();

                _mnOSP.Select(0, selectedIndex);

                _mnOSP.StartNums[0].clear();

                for (int start : _mnOSP.TotalStartNums[0]) {

                    if (selectedIndex < start) break;

                    _mnOSP.StartNums[0].add(start);
                }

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

                    if (data != null) { SaleByTrn(data); return; }

                    scan_code = code;

                    if (7 <= code.length() && code.length() <= 11
                            && Envi.Basic.Sale.getMemberNoPrefix().length() == 0) {

                        var rs = Server.Query("$매출업무/코드조회"
                                            , Detl.scan_code, Cmf.PadLeft(code, 13)
                                            , "hp_no", code);

                        if (rs.Data.Count() == 1) {

                            if (rs.Row(0).Get("type").equals(Cmf.GetXEnumString(XEnum.CodeTypeEnum.ITEM)))
                                scan_code = rs.Row(0).Get("code");
                            else
                                member_no = rs.Row(0).Get("code");
                        }
                        else if (rs.Data.Count() > 1) {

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

            txtInput.setText("");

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

        if (_mnFn == null) {

            (_mnFn = new UIMenu(this, Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5,
                    btnFn6, btnFn7, btnFn8, btnFn9, btnFn10,
                    btnFn11, btnFn12, btnFn13, btnFn14, btnFn15,
                    btnFn16, btnFn17, btnFn18, btnFn19, btnFn20,
                    btnFn21, btnFn22, btnFn23, btnFn24, btnFn25,
                    btnFn26, btnFn27, btnFn28, btnFn29, btnFn30))).setIsFocusable(true);

            _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn");

            // Validation reaches top-level entries and their direct children only; deeper levels are
            // not checked.
            for(int i=0; i<_mnFnData.Count(); i++) {

                var row = _mnFnData.Row(i);

                ValidateFn(row);

                if (row.ContainsKey("children")) {
                    for (int k=0; k<row.Row("children").Count(); k++) {
                        var sub = row.Row("children").Row(k);
                        ValidateFn(sub);
                    }
                }
            }
        }

        _mnFn.MaxCount = _mnFn.Families[0].size() * 2 - 2;
        _mnFn.Bind(_mnFnData);
    }

    public void ValidateFn(XDictionary row) {
        if (Envi.getIsAdmin()) return;
        if (!row.ContainsKey("fgcolor")) row.Add("fgcolor", "#ffffff");
        String code = row.Get("alias");
        if (!Envi.getVan().getId().equals("KSNET")) {
            if (code.equals("제로페이")) {
                row.Add("alias", "");
                row.Add("name", "");
            }
        }
        if (!Envi.getVan().getId().equals("KOVAN")) {
            if (Cmf.IsOneOf(new String[]{code, "제로페이", "네이버페이", "카카오페이"})) {
                row.Add("alias", "");
                row.Add("name", "");
            }
        }
    }

    // Removes trailing empty groups, and trailing empty items within each group.
    public void VacuumDictionary(XDictionary groups) {
        boolean meetEnd = false;
        for (int g = groups.Count() - 1; g >= 0; g--) {
            XDictionary group = groups.Row(g);
            if (!meetEnd) {
                if (group == null || group.Get("alias").length() == 0 || group.Get("name").equals("\u0011")) {
                    groups.RemoveAt(g);
                } else if (!meetEnd) meetEnd = true;
            }
            XDictionary items = group != null && group.ContainsKey("children") ? group.Row("children") : null;
            if (items != null) {
                for (int c = items.Count() - 1; c >= 0; c--) {
                    XDictionary item = items.Row(c);
                    if (item == null || item.Get("alias").length() == 0 || item.Get("name").equals("\u0011"))
                        items.RemoveAt(c);
                    else break;
                }
            }
        }
    }

    public int CountValidDictionary(XDictionary groups) {
        int count = 0;
        for (int g = groups.Count() - 1; g >= 0; g--) {
            XDictionary group = groups.Row(g);
            if (group == null) continue;
            if (group.Get("alias").length() > 0) ++count;
        }
        return count;
    }

    public void EditOSP(final UIControl control) {
        if (_dxParentFrom != null) {
            if (control.Depth == 0) _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
            return;
        }
        if (control == null) return;
        if (control.getText().equals("▶")) return;
        if (control.getText().equals("◀")) return;

        if (control.Depth == 0) {
            if ((_previousSelectedGroupIndex == -1 || _previousSelectedGroupIndex != _mnOSP.SelectedIndex(0))
                    && control.Data.Get("name").length() > 0) {
                _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
                return;
            }

            FrmPrompt.Show("그룹편집", null, new FrmPrompt.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmPrompt frm) {
                    switch (cmd) {
                        case "삭제":
                            _mnOSP.SuspendLayout();
                            control.Data.Remove("alias");
                            control.Data.Remove("name");
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                        case "enter":
                            String name = frm.grp.Get("name");
                            if (name.length() == 0) {
                                frm.setStatusText("그룹명칭을 입력해주세요.");
                                return false;
                            }

                            _mnOSP.SuspendLayout();
                            control.Data.Add("alias", name);
                            control.Data.Add("name", name);
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                    }
                    return false;
                }
            }, "[{name:'그룹명칭'},{alias:'name', value:'" + control.getText() + "', editable:true }]", "[{alias:'삭제'}]");
            _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
        } else {
            FrmListPrompt.Show("상품편집", new FrmListPrompt.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmListPrompt prompt) {
                    switch (cmd) {
                        case "조회":
                        case "enter":
                            prompt.Query();
                            return false;
                        case "삭제":
                            _mnOSP.SuspendLayout();
                            control.Data.Remove("alias");
                            control.Data.Remove("name");
                            control.Data.Remove("price");
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                        case "selected":
                            XDictionary data = prompt.lv.getSelectedData();
                            if (data == null) return false;
                            String code = data.Get("scan_code");
                            String name = data.Get("itm_name");
                            String price = data.Get("norm_sale_uprc");
                            _mnOSP.SuspendLayout();
                            control.Data.Add("alias", code);
                            control.Data.Add("name", name);
                            control.Data.Add("price", price);
                            control.Data.Add("scan_code", code);
                            control.Data.Add("norm_sale_uprc", price);
                            _mnOSP.RefreshCell(control);
                            _mnOSP.ResumeLayout();
                            return true;
                    }
                    return false;
                }
            }, false, "$매출업무/상품조회팝업.jsn", "[{alias:'삭제'}]");
        }
    }

    public void EditMenuFn(final UIControl control) {
        if (control == null) return;
        if (control.getText().equals("▶")) return;
        if (control.getText().equals("◀")) return;

        if (_mnFn.Data == _mnFnData) {
            if (_previousSelectedFnIndex != -1
                    && _previousSelectedFnIndex == _mnFn.SelectedIndex(0)
                    && control.getText().length() > 0) {
                _mnFnStartNum.clear();
                for (int n : _mnFn.StartNums[0]) _mnFnStartNum.add(n);
                _defaultMenuColor = _mnFn.Families[0].get(0).DefaultColor;
                _subMenu = control.Data;
                SuspendLayout();
                for (UIControl btn : _mnFn.Families[0]) btn.setVisible(false);
                _mnFn.Families[0] = Cmf.UIControlList(
                        btnFn1, btnFn2, btnFn3, btnFn4, btnFn5,
                        btnFn7, btnFn8, btnFn9, btnFn10, btnFn11,
                        btnFn13, btnFn14, btnFn15, btnFn16, btnFn17,
                        btnFn19, btnFn20, btnFn21, btnFn22);
                for (UIControl btn : _mnFn.Families[0]) {
                    btn.setBackColor(Drawing.ParseColor("#446c14"));
                    btn.DefaultColor = btn.getBackColor();
                }
                _mnFn.MaxCount = 19;
                XDictionary children = control.Data.ContainsKey("children") ? Cmf.Clone(control.Data.Row("children")) : new XDictionary();
                _mnFn.Bind(children);
                _frmSaleMenuFnEdit.FrmSaleMenuFnEdit_VisibleChanged();
                StandbyRegion.add(Cmf.makeRect(btnGroup1.getLeft(), btnGroup1.getTop(),
                        btnItem12.getRight() - btnGroup1.getLeft(), btnItem12.getBottom() - btnGroup1.getTop()));
                ResumeLayout();
                return;
            }
            _previousSelectedFnIndex = _mnFn.SelectedIndex(0);
        }
        if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.Bind(control);
    }

    public void BackToDefault() {
        SuspendLayout();
        if (_mnFnData != _mnFn.Data) {
            _subMenu = null;
            _mnFn.Families[0] = Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5, btnFn6,
                    btnFn7, btnFn8, btnFn9, btnFn10, btnFn11, btnFn12,
                    btnFn13, btnFn14, btnFn15, btnFn16, btnFn17, btnFn18,
                    btnFn19, btnFn20, btnFn21, btnFn22, btnFn23, btnFn24,
                    btnFn25, btnFn26, btnFn27, btnFn28, btnFn29, btnFn30);
            for (UIControl btn : _mnFn.Families[0]) {
                btn.setVisible(true);
                btn.setBackColor(_defaultMenuColor);
                btn.DefaultColor = btn.getBackColor();
            }
            _mnFn.MaxCount = 58;
            _mnFn.SelectIndex(0, -1);
            _mnFn.Data = _mnFnData;
            _mnFn.Invalidate();
        }

        _previousSelectedFnIndex = -1;
        _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn");
        for (int i = 0; i < _mnFnData.Count(); ++i) {
            XDictionary r = _mnFnData.Row(i);
            if (!r.ContainsKey("fgcolor")) r.Add("fgcolor", "#ffffff");
        }
        _mnFn.Bind(_mnFnData);
        ResumeLayout();

        if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.FrmSaleMenuFnEdit_VisibleChanged();
    }

    public void ToggleEditMode(boolean... needToSave) {
        if (_mnFnData != _mnFn.Data) {
            if (needToSave.length > 0 && needToSave[0]) _subMenu.Add("children", _mnFn.Data);
            if (CountValidDictionary(_mnFn.Data) == 0) {
                if (_subMenu.ContainsKey("children")) _subMenu.Remove("children");
            }
            _subMenu = null;

            SuspendLayout();
            _mnFn.Families[0] = Cmf.UIControlList(
                    btnFn1, btnFn2, btnFn3, btnFn4, btnFn5, btnFn6,
                    btnFn7, btnFn8, btnFn9, btnFn10, btnFn11, btnFn12,
                    btnFn13, btnFn14, btnFn15, btnFn16, btnFn17, btnFn18,
                    btnFn19, btnFn20, btnFn21, btnFn22, btnFn23, btnFn24,
                    btnFn25, btnFn26, btnFn27, btnFn28, btnFn29, btnFn30);
            for (UIControl control : _mnFn.Families[0]) {
                control.setVisible(true);
                control.setBackColor(_defaultMenuColor);
                control.DefaultColor = control.getBackColor();
            }
            _mnFn.MaxCount = 58;

            _mnFn.SelectIndex(0, _previousSelectedFnIndex);
            _mnFn.Data = _mnFnData;

            _mnFn.StartNums[0].clear();
            for (int n : _mnFnStartNum) _mnFn.StartNums[0].add(n);
            _mnFn.Refresh(0);
            UIControl previousSelectedControl = null;
            for (UIControl control : _mnFn.Families[0]) {
                if (_previousSelectedFnIndex == control.Index) {
                    previousSelectedControl = control;
                    break;
                }
            }
            if (_frmSaleMenuFnEdit != null && previousSelectedControl != null)
                _frmSaleMenuFnEdit.Bind(previousSelectedControl);
            ResumeLayout();
        } else {
            if (!_mnOSP.EditMode) {
                _previousSelectedGroupIndex = _mnOSP.SelectedIndex(0);
                _mnOSP.SelectIndex(1, -1);
                _mnOSP.EditMode = true;
                _mnOSP.Invalidate();
                StandbyRegion.clear();
                StandbyRegionXor.clear();
                StandbyRegion.add(getRect());
                if (Envi.getIsAdmin()) {
                    _previousSelectedFnIndex = -1;
                    _mnFn.SelectIndex(0, _mnFn.Families[0].get(0).Index);
                    _mnFn.EditMode = true;
                    _mnFn.Invalidate();
                    StandbyRegionXor.add(Cmf.makeRect(btnFn1.getLeft(), btnFn1.getTop(),
                            btnFn30.getRight() - btnFn1.getLeft(), btnFn30.getBottom() - btnFn1.getTop()));
                    if (_frmSaleMenuFnEdit == null) {
                        _frmSaleMenuFnEdit = new FrmSaleMenuFnEdit(this);
                        _frmSaleMenuFnEdit.ShowModeless(this, _mnFn);
                    }
                    _frmSaleMenuFnEdit.setVisible(true);

                    EditMenuFn(_mnFn.Families[0].get(0));
                } else {
                    StandbyRegionXor.add(lblTap.getRect());
                    StandbyRegionXor.add(Cmf.makeRect(btnGroup1.getLeft(), btnGroup1.getTop(),
                            btnItem12.getRight() - btnGroup1.getLeft(), btnItem12.getBottom() - btnGroup1.getTop()));
                }
            } else {
                if (Envi.getIsAdmin()) {
                    if (needToSave.length > 0 && needToSave[0]) {
                        String jsn_f = Cmf.ToString(_mnFnData);
                        if (!Jsn.Save("$매출업무/기본메뉴레이아웃.jsn", jsn_f)) {
                            FrmMessage.Error(Param.LastMessage);
                            return;
                        }
                    }
                    _previousSelectedFnIndex = -1;
                    _mnFn.EditMode = false;
                    _mnFnData = Jsn.Dictionary("$매출업무/기본메뉴레이아웃.jsn", true);
                    if (_mnFnData.Count() > 0) {
                        _mnFn.Data = _mnFnData;
                        _mnFn.Invalidate();
                    } else _mnFn.Bind(_mnFnData);
                    if (_frmSaleMenuFnEdit != null) _frmSaleMenuFnEdit.setVisible(false);
                } else if (needToSave.length > 0 && needToSave[0]) {
                    if (!SaveOSP()) return;
                }
                _previousSelectedGroupIndex = -1;
                _mnOSP.EditMode = false;
                _mnOSPData = LoadOSPData();
                _mnOSP.Data = _mnOSPData;
                _mnOSP.Invalidate();
                StandbyRegion.clear();
                StandbyRegionXor.clear();
            }
        }
    }

    protected void ChkHold() {
        if (_holdTick >= 0) ++_holdTick;
        if (_holdTick > 1) {
            _holdTick = 0;
            _holdControl.FireMouseClick();
        }
    }

    @Override
    public void OnMouseDown(MotionEvent evnt) {
        if (!_mnOSP.EditMode) return;
        float _x = evnt.getX() / Screen.XScale;
        float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;

        int x = (int) (_x - Location.x);
        int y = (int) (_y - Location.y);

        if (_mnFn.EditMode) {
            if (_mnFn.Families[0].indexOf(_current) >= 0) _selectStart = new Point(x, y);
            _firstVisibleSelectedControl = null;
        } else if (_mnOSP.EditMode) {
            if (_mnOSP.Families[0].indexOf(_current) < 0 && _mnOSP.Families[1].indexOf(_current) < 0) return;
            _selectStart = new Point(x, y);
            _dxParentFrom = null;
            _dxParentTo = null;
            _dxDepth = -1;
            _dxFrom = -1;
            _dxTo = -1;
            _holdControl = null;
            _holdTick = -1;
        }
    }

    @Override
    public void OnMouseMove(MotionEvent evnt) {
        if(_mnOSP.EditMode && _selectStart.x>=0) {
            float _x = evnt.getX() / Screen.XScale;
            float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;
            int x = (int) (_x - this.Location.x);
            int y = (int) (_y - this.Location.y);

            if(_mnFn.EditMode) {
                android.graphics.Rect rect = Cmf.makeRect(Math.min(_selectStart.x, x), Math.min(_selectStart.y, y), Math.abs(_selectStart.x - x), Math.abs(_selectStart.y - y));
                if(Math.max(rect.width(), rect.height())<=20){
                    return;
                }
                for(UIControl control : _mnFn.Families[0]){
                    if(!Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"})) {
                        if (IntersectRect(rect, control.getRect())) {
                            if(control.getVisible() && _firstVisibleSelectedControl==null){ // 드래그로 최초 선택되는 보이는 버튼
                                _mnFn.SelectedIndexs[0].clear();
                                _firstVisibleSelectedControl = control;
                            }
                            if (_mnFn.SelectedIndexs[0].indexOf(control.Index) < 0) {
                                _mnFn.SelectedIndexs[0].add(control.Index);
                            }
                        } else {
                            if (_mnFn.SelectedIndexs[0].indexOf(control.Index) >= 0) {
                                _mnFn.SelectedIndexs[0].remove(_mnFn.SelectedIndexs[0].indexOf(control.Index));
                            }
                        }
                    }
                }
                if(_frmSaleMenuFnEdit!=null && _firstVisibleSelectedControl!=null) {
                    _frmSaleMenuFnEdit.Bind(_firstVisibleSelectedControl);
                }
                _mnFn.Invalidate();
            }
            else if(_mnOSP.EditMode) {
                if(Math.max(Math.abs(_selectStart.x - x), Math.abs(_selectStart.y - y))<=20){
                    return;
                }
                if(_dxParentFrom==null){
                    if(_mnOSP.Families[0].indexOf(_current)>=0){
                        _dxParentFrom = this._mnOSP.Data;
                        _dxDepth = 0;
                    }
                    else if(_mnOSP.Families[1].indexOf(_current)>=0){
                        _dxParentFrom = this._mnOSP.Data.Row(this._mnOSP.SelectedIndex(0)).Row("children");
                        _dxDepth = 1;
                    }
                    _dxFrom = _current.Index;
                    _current.FireMouseUp();
                    _current = null;
                }

                if(_dxDepth>0) {  // 그룹 탭 가능 영역
                    for (UIControl control : this._mnOSP.Families[0]) {
                        if (control.getLeft() < x && x < control.getRight() && control.getTop() < y && y < control.getBottom() &&control.getVisible() && control.getEnabled()) {
                            if (Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"}) || (control.getText().length() > 0 && control.Index!=_previousSelectedGroupIndex)) {
                                if (_holdControl != control) {
                                    _holdControl = control;
                                    _holdTick = 0;
                                }
                                Cursor = UIForm.CursorEnum.PanSouth;
                                return;
                            } else {
                                _holdControl = null;
                                _holdTick = -1;
                                continue;
                            }
                        }
                    }
                }

                for(UIControl control : this._mnOSP.Families[_dxDepth]){
                    if(control.getLeft()<x && x<control.getRight() && control.getTop()<y && y<control.getBottom() &&control.getVisible() && control.getEnabled()){
                        if(Cmf.IsOneOf(new String[]{control.getText(), "◀", "▶"})){
                            if(_holdControl != control) {
                                _holdControl = control;
                                _holdTick = 0;
                            }
                            Cursor = UIForm.CursorEnum.PanSouth;
                            return;
                        }
                        else{
                            _holdControl = null;
                            _holdTick = -1;
                            Cursor = UIForm.CursorEnum.SizeAll;
                            return;
                        }
                    }
                }
                Cursor = _dxParentFrom==null ? UIForm.CursorEnum.Default : UIForm.CursorEnum.No;
            }
        }
    }

    @Override
    public void OnMouseUp(MotionEvent evnt) {
        if(_mnFn.EditMode){
            if(_selectStart.x>=0) {
                _selectStart = new Point(-1, -1);
            }
        }
        else if(_mnOSP.EditMode) {
            float _x = evnt.getX() / Screen.XScale;
            float _y = (evnt.getY() - Drawing.Top) / Screen.YScale;
            int x = (int) (_x - this.Location.x);
            int y = (int) (_y - this.Location.y);
            if(_selectStart.x>=0) {
                _selectStart = new Point(-1, -1);
            }
            if(Cursor== UIForm.CursorEnum.SizeAll) {
                for (UIControl control : this._mnOSP.Families[_dxDepth]) {
                    if (control.getLeft() < x && x < control.getRight() && control.getTop() < y && y < control.getBottom() && control.getVisible() && control.getEnabled()) {
                        _dxTo = control.Index;
                        if(_dxDepth==0){
                            _dxParentTo = this._mnOSP.Data;
                        }
                        else{
                            _dxParentTo = this._mnOSP.Data.Row(this._mnOSP.SelectedIndex(0)).Row("children");
                        }
                        if(_dxFrom==_mnOSP.SelectedIndex(_dxDepth)) {
                            _mnOSP.SelectIndex(_dxDepth, _dxTo);
                            _previousSelectedGroupIndex = _dxTo;
                        }
                        else if(_dxTo==_mnOSP.SelectedIndex(_dxDepth)) {
                            _mnOSP.SelectIndex(_dxDepth, _dxFrom);
                            _previousSelectedGroupIndex = _dxFrom;
                        }
                        XDictionary from = Cmf.Clone(_dxParentFrom.Row(_dxFrom));
                        XDictionary to = Cmf.Clone(_dxParentTo.Row(_dxTo));
                        _dxParentFrom.Add(_dxParentFrom.KeyByIndex(_dxFrom), to);
                        _dxParentTo.Add(_dxParentTo.KeyByIndex(_dxTo), from);
                        this._mnOSP.SuspendLayout();
                        this._mnOSP.Refresh(_dxDepth);
                        this._mnOSP.ResumeLayout();
                        break;
                    }
                }
            }
            _dxParentFrom = null;
            _dxParentTo = null;
            _dxDepth = -1;
            _dxFrom = -1;
            _dxTo = -1;
            _holdControl = null;
            _holdTick = -1;
            Cursor = UIForm.CursorEnum.Default;
        }
    }

    public boolean IntersectRect(android.graphics.Rect o1, android.graphics.Rect o2) {
        int px0 = o1.left;
        int py0 = o1.top;
        int px1 = o1.right - 1;
        int py1 = o1.bottom - 1;
        int cx0 = o2.left;
        int cy0 = o2.top;
        int cx1 = o2.right - 1;
        int cy1 = o2.bottom - 1;
        if(cx1<px0){
            return false;
        }
        else if(cx0>px1){
            return false;
        }
        else if(cy1<py0){
            return false;
        }
        else if(cy0>py1){
            return false;
        }
        return true;
    }

    public XDictionary ResultSetToOSP(XDictionary src){
        int[] idx = new int[]{0};
        return ResultSetToOSP(src, idx);
    }

    public XDictionary ResultSetToOSP(XDictionary src, int[] idx){
        XDictionary result = new XDictionary();
        int depth = -1;
        while(idx[0]<src.Count()) {
            XDictionary row = src.Row(idx[0]);
            if(depth<0){
                depth = row.Get("alias").length();
            }
            if(row.Get("alias").length()<depth){
                break;
            }
            if(row.Get("alias").length()>depth){
                result.Row(result.Count()-1).Add("children", this.ResultSetToOSP(src, idx));
                continue;
            }
            if(depth==2){
                row.Remove("price");
                row.Add("children", new XDictionary());
            }
            result.Add(result.RandomKey(), row);
            idx[0]++;
        }
        return result;
    }

    public void LoadPRESET(){
        String json = "";
        try{
            json = Cmf.ReadAllText(Device.RootPath + "/keymap.jsn");
        }
        catch(Exception e){}
        Envi.KeyMap = Cmf.ToDictionary(json);
        XDictionary map = this.getKeyMap();

        ResultSet rs = DB.Query("$매출업무/PRESET조회.sqlite");
        for(int i = 0; i< rs.Data.Count(); i++) {
            XDictionary row = rs.Data.Row(i);
            if(row.Get("scan_code").length()==0){
                continue;
            }
            int keyNo = (int)row.Get("key_no", 0.);
            String id = "PRESET" + Cmf.Pad(keyNo, "00");
            String keyboardEvent = (keyNo+(65-1)) + "FalseFalseTrue";
            if(keyNo>26){
                keyboardEvent = (keyNo-26+(65-1)) + "FalseTrueTrue";
            }
            String action = "PRESET"+row.Get("scan_code");
            map.Add(this.getId() + id, keyboardEvent);
            map.Add("NameOf" + this.getId() + id, "");
            map.Add("ActionOf" + keyboardEvent, action);
        }
    }

    public XDictionary LoadOSPData() {
        if(Envi.getIsAdmin()){
            return new XDictionary();
        }
        ResultSet rs = Server.Query("$매출업무/OSP조회", "pos_no", Envi.getPosNo());
        return ResultSetToOSP(rs.Data);
    }

    public ArrayList<XDictionary> OSPToResultSet(XDictionary src){
        ArrayList<XDictionary> result = new ArrayList<>();
        OSPToResultSet(src, result, 1, 1);
        return result;
    }

    public void OSPToResultSet(XDictionary src, ArrayList<XDictionary> dsts, int grp, int depth){
        if(dsts.size()<depth){
            dsts.add(new XDictionary());
        }
        XDictionary dst = dsts.get(depth-1);
        int sort = 1;
        for(int i=0; i<src.Count(); i++){
            XDictionary obj = src.Row(i);
            if(depth==1) {
                XDictionary row = new XDictionary();
                row.Add("str_code", Envi.getStrCode());
                row.Add("pos_no", Envi.getPosNo());
                row.Add("osp_grp", Cmf.Pad(sort, "00"));
                row.Add("osp_grp_nm", obj.Get("name"));
                dst.Add(dst.RandomKey(), row);
            }
            else {
                XDictionary row = new XDictionary();
                row.Add("str_code", Envi.getStrCode());
                row.Add("pos_no", Envi.getPosNo());
                row.Add("osp_grp", Cmf.Pad(grp, "00"));
                row.Add("osp_key", Cmf.Pad(grp, "00") + Cmf.Pad(sort, "00"));
                row.Add("scan_code", obj.ContainsKey("alias") ? obj.Get("scan_code") : "");
                row.Add("sort_no", obj.Get("sort_no", Cmf.Pad(sort, "0000")));
                dst.Add(dst.RandomKey(), row);
            }
            if(obj.ContainsKey("children") && obj.Row("children").Count()>0){
                this.OSPToResultSet(obj.Row("children"), dsts, sort, depth+1);
            }
            sort++;
        }
    }

    public boolean SaveOSP(){
        VacuumDictionary(_mnOSPData);
        ArrayList<XDictionary> param = OSPToResultSet(_mnOSPData);
        String query = "delete from am049tbl;|delete from am046tbl;|";
        String post = "str_code=" + Envi.getStrCode() + "&pos_no=" + Envi.getPosNo() + "&";

        if(param.size()>0) {
            query += DB.Bind("insert into am049tbl values (:str_code, :pos_no, :osp_grp, :osp_grp, nvl(:osp_grp_nm,'\u0011'));|", true, param.get(0));
            post += Cmf.ToPost("m", param.get(0)) + "&";
        }
        if(param.size()>1) {
            query += DB.Bind("insert into am046tbl values (:str_code, :pos_no, :osp_grp, :osp_key, nvl(:scan_code,'\u0011'), :sort_no);|", true, param.get(1));
            post += Cmf.ToPost("d", param.get(1)) + "&";
        }
        if(Server.Execute("$매출업무/OSP등록.sql", post)!= Comm.CommStatusEnum.Success){
            return FrmMessage.IsYes("저장시 오류가 발생하였습니다.\n현재 작업 내역을 무시하고\n편집모드를 종료하시겠습니까?\n\n" + Param.LastMessage);
        }
        if(!DB.Execute(query)){
            Mst.Download("am049tbl");
            Mst.Download("am046tbl");
        }
        return true;
    }

    public void GetPostNo(UIGroup grp){
        FrmListPrompt.Show("우편번호입력", new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                if(cmd.equals("enter") && frm.lv.SelectedIndex>=0 && frm.ActiveControl!=null && frm.ActiveControl.getAlias().equals("dtl_addr")){
                    cmd = "selected";
                }
                switch (cmd) {
                    case "sd_changed":
                    case "loaded":
                        if(cmd.equals("loaded")){
                            frm.grp.Set("sd", "");
                        }
                        frm.grp.Families.c("skk").setCD("skk" + frm.grp.Get("sd"));
                        frm.grp.Set("skk", cmd.equals("loaded") ? "" : Mst.CD.Row(frm.grp.Families.c("skk").getCD()).KeyByIndex(0));
                    case "enter":
                    case "조회":
                        if(frm.grp.Get("addr").length()<2){
                            frm.setStatusText("주소 검색어를 2글자 이상 입력해주세요.");
                            return false;
                        }
                        frm.grp.Set("txt1", "");
                        frm.grp.Set("txt2", "");
                        frm.grp.Set("txt3", "");
                        frm.grp.Set("txt4", "");
                        frm.grp.Set("txt5", "");
                        frm.grp.Set("num1", "");
                        frm.grp.Set("num2", "");
                        int ndx = 0, idx = 0;
                        for(String addr : frm.grp.Get("addr").split("[ -]", -1)){
                            if(!Cmf.IsDigit(addr)){
                                frm.grp.Set("txt" + (++idx), addr);
                            }
                            else{
                                frm.grp.Set("num" + (++ndx), addr);
                            }
                        }
                        frm.Query();
                        if(frm.lv.Data.Count()>100){
                            frm.setStatusText("주소조회결과가 100건 이상입니다. 검색어에 읍면동+지번, 도로명+건물번호, 건물명을 입력해주세요.");
                        }
                        return false;
                    case "selected":
                        grp.Data.Add("post_no", frm.lv.getSelectedData().Get("zip_no"));
                        grp.Data.Add("dst_addr", frm.lv.getSelectedData().Get("sd_nm") + " " + frm.lv.getSelectedData().Get("skk_nm") + " " + frm.lv.getSelectedData().Get("emd_lteq_nm") + " " + frm.lv.getSelectedData().Get("hsno") + "번지 " + frm.lv.getSelectedData().Get("bld_nm") + " (" + frm.lv.getSelectedData().Get("st_d_lteq_nm") + ")");
                        grp.Data.Add("sd_nm", frm.lv.getSelectedData().Get("sd_nm"));
                        grp.Data.Add("skk_nm", frm.lv.getSelectedData().Get("skk_nm"));
                        grp.Data.Add("emd_lteq_nm", frm.lv.getSelectedData().Get("emd_lteq_nm"));
                        grp.Data.Add("d_cd", frm.lv.getSelectedData().Get("d_cd"));
                        grp.Data.Add("dst_addr_dtl", "");
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }, false, "$코코수리/우편번호조회.jsn", null);
        grp.Refresh();
    }

    //========================================================================================
    // Functions
    //========================================================================================

    //판매화면의 버튼/명령 처리
    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {

        //토스트 표시 중에는 화면 이동 명령만 받는다
        if (Cmf.IsToasting) {
            if (Cmf.IsOneOf(action, "이전화면", "다음화면")) {
                Cmf.Toast();
            } else {
                return false;
            }
        }
        if (sender != null) {
            if (sender.Menu == _mnFn && _mnFn.EditMode) {
                EditMenuFn(sender);
                return false;
            } else if (sender.Menu == _mnOSP && _mnOSP.EditMode) {
                EditOSP(sender);
                return false;
            }
            if (sender.Data != null) {
                action = sender.Data.Get("alias", action);
            }
        }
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

                    return FrmMenu.ShowX(this, action, true, sender.Data.Row("children"));
                }

            } else if (sender.Menu == this._mnOSP) {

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

        UIForm containerForm = sender != null && sender.ParentForm != null ? sender.ParentForm : this;
        if (!IsPosible(action, containerForm)) {
            return false;
        }

        try {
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
                        if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo())) {
                            //비회원건 판단
                            switch (Envi.Basic.Sale.getMemberEntryOpt()) {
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
                            isCompleted[0] = true;
                        }
                    });
                    Cmf.Wait(isCompleted);
                    break;
                case "주차":
                    if (Envi.StorM.getParkUrl().length() == 0) {
                        FrmMessage.Show("주차관련 정보가 등록되어있지 않습니다.");
                    } else {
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
                    if (MainActivity.getHolded() > 0) {
                        this.setStatusText("등록된 보류 거래를 먼저 처리해 주세요.");
                        return false;
                    }

                    String imsi = action;
                    if (sender instanceof UIButton) {
                        imsi = sender.getText().replaceAll("\r" + "|" + "\n" + "| ", "");
                    }
                    if ((currentDetl.Count() == 0 && currentSetl.Count() == 0 && currentHdr.getRecvAmt() == 0)
                            || FrmMessage.IsYes(imsi + "하시겠습니까?")) {
                        setDialogResult(DialogResult.Cancel);
                    }
                    break;
                }
                case "거래취소":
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
                    currentDetl.Cursor = lvDetl.SelectedIndex;

                    amount = new double[1];
                    if (!FrmPrompt.Show(imsi + " - " + currentDetl.getItmName(), null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {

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
                            if (value > 0d) {
                                frm.grp.Set("amount", value);
                            }
                            return false;
                        }
                    }, "$매출업무/단가입력.jsn", "[{alias:'5만원'},{alias:'만원'},{alias:'5천원'},{alias:'천원'}]",
                            "itm_name", currentDetl.getItmName(), "amount", currentDetl.getNormSaleUprc())) {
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
                    currentDetl.setQnt(qnt == 0 ? (currentDetl.getQnt() + 1) : qnt);
                    lvDetl.Refresh(currentDetl.Cursor);
                    break;
                }
                case "-상품":
                    if (lvDetl.SelectedIndex < 0)
                        return false;

                    currentDetl.Cursor = lvDetl.SelectedIndex;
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
                    if (holded > 0) {
                        FrmMessage.Show("보류가 " + Cmf.ToAmount(holded) + "건 있습니다.");
                    }

                    StartTran();
                    if (CloseSale(false)) {
                        Printer.OpenCashDrawer();
                        setDialogResult(DialogResult.OK);
                    }
                }
                break;
                case "경상비입금":
                case "경상비출금":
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

                    Mst.LoadNLU();

                    LoadPRESET();
                    LoadOSP();
                    LoadMenuFns();

                    DB.ToMemory(this.getEvetPath(), "ps_evet_m");
                    _evetItmProperty.Clear();

                    break;
                default:
                    if (sender != null && sender.Menu == this._mnFn && action.length() > 0) {
                        FrmMessage.Show(action);
                    }
                    break;
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
        finally {
            this.txtInput.setText("");
        }
        if (_mnFn.PageIndex(0) > 0) {
            _mnFn.PrevPage(0);
        }
        return true;
    }

    public void ToggleLayout() {
        if (Envi.Basic.Program.getMainInterface() == XEnum.MainInterfaceEnum.Kiosk) {
            XEnum.KioskProcessEnum lastProc = KioskProcess;
            KioskProcess = XEnum.KioskProcessEnum.None;
            MainInterface = MainInterface == XEnum.MainInterfaceEnum.Kiosk ? XEnum.MainInterfaceEnum.Touch : XEnum.MainInterfaceEnum.Kiosk;
            if(MainInterface == XEnum.MainInterfaceEnum.Kiosk)
            {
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

        if(KioskProcess == newProc) return;
        if(proceeding > 0){
            if(!CheckScale(newProc)) return;
            if(newProc == XEnum.KioskProcessEnum.Login){
                if (!FrmMessage.IsYes("포인트를 적립하시겠습니까?")) {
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

        if (!mbr.equals(Envi.getRepMemberNo())) {
            lblStatus.setText (currentHdr.getMemberName() + " 회원님 반갑습니다");
        }

        return true;
    }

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

            if(rs.ResultCode != Comm.CommStatusEnum.Success)
                LogWriter.Error("중량정보등록" + rs.ErrorMessage);
        }
        return ScannedItem.i("weight");
    }

    public void KioskScanned(UIForm sender, ScannedEventArgs e) {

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
        if(CurrentWeight < WeightMargin) {
            Toast(ScannedWeight > WeightMargin ?
                    "다음 상품을 하나씩 스캔해 주세요." : "오른편 상품을 하나씩 스캔해 주세요.");
            return;
        }

        int weight = GetItemWeight(e.Code, CurrentWeight);
        if(weight > 0 && Math.abs(weight - CurrentWeight)
                > Math.max(Envi.Device.POSScale.getMarginOfError(), weight * MarginRate )) {
            Toast("상품(" + ScannedItem.Get("itm_name") + ") 하나만 스캔해 주세요.");
            return;
        }

        double ItemQnt= currentDetl.Sum(com.brararen.nxpos.event.Detl.qnt);
        FrmSale_Scanned(sender, e);
        if (currentDetl.Sum(com.brararen.nxpos.event.Detl.qnt) > ItemQnt) {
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
        if (Envi.Basic.Program.getMainInterface() != XEnum.MainInterfaceEnum.Kiosk) {
            return;
        }
        switch (KioskProcess) {
            case AddDetl:
                CurrentWeight = TotalWeight - (MainActivity.RightWeight + ScannedWeight);

                if (MainActivity.RightWeight + ScannedWeight - TotalWeight > Envi.Device.POSScale.getMarginOfError()) {
                    Toast("구입하지 않을 상품 또는 이미 스캔한 상품은\n\n오른편에서 치워주세요.");
                }
                else if (CurrentWeight > Envi.Device.POSScale.getMarginOfError())
                    Toast("상품을 스캔해 주세요.");
                else Toast();
                break;
            case Start:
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
        public EvetItmProperty() {
            DB.ToMemory(getEvetPath(), "ps_evet_m");
            DB.ExecuteTo(getEvetPath()
                    , "drop table detl;/drop table detl0;/drop table map1;/drop table map2;/drop table map3;/drop table map4;/drop table map5;/drop table map6;/drop table map6;/create table if not exists detl (seq numeric, itm_code text, dc_yn text, qnt numeric, sale_uprc numeric, norm_sale_amt numeric, sale_amt numeric, primary key(seq));/create table if not exists detl0 (itm_code text, dc_yn text, qnt numeric, amt numeric, sale_uprc numeric, sale_amt numeric, primary key(itm_code));/create table if not exists map1 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, ptx_yn text, itm_code text, qnt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, sale_amt numeric, cnd numeric, primary key(evet_id, evet_seq_no));/create table if not exists map2 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, xqnt numeric, xamt numeric, sqnt numeric, pqnt numeric, pamt numeric, cnd numeric, primary key(evet_id, evet_seq_no, itm_code, seq));/create table if not exists map3 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, amt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, vamt numeric, times numeric, dummy numeric, primary key(evet_id, evet_seq_no, grp_type, itm_code, seq));/create table if not exists map4 (tag text, evet_id text, evet_seq_no numeric, evet_type text, cp_yn text, grp_type numeric, itm_code text, seq numeric, sale_uprc numeric, qnt numeric, amt numeric, base_itm_code text, base_qnt numeric, base_amt numeric, base_tot_amt numeric, dc_amt numeric, dc_rt numeric, paym_itm_code text, max_dc_amt numeric, max_paym_itm_qnt numeric, max_times numeric, dc_yn text, sale_amt numeric, vamt numeric, times numeric, dummy numeric, tot_dc numeric, dc numeric, primary key(evet_id, evet_seq_no, grp_type, itm_code, seq));/create index if not exists idx_ps_evet_m_01 on ps_evet_m (cp_yn);/create index if not exists idx_detl_01 on detl (seq);/create index if not exists idx_detl0_01 on detl0 (seq);/create index if not exists idx_map2_01 on map2 (cp_yn);/create index if not exists idx_map2_02 on map2 (itm_code);/");
            Query1 = Sql.Get("$매출업무/행사적용1.sqlite");
            Query2 = Sql.Get("$매출업무/행사적용2.sqlite");
            Query3 = Sql.Get("$매출업무/행사적용3.sqlite");
            MsgQuery = Sql.Get("$매출업무/믹스앤매치권유메세지.sqlite");
        }

        public boolean Clear() {

            return DB.ExecuteTo(getEvetPath(), "delete from detl;|delete from detl0;|delete from map1;|delete from map2;|delete from map3;|delete from map4;|delete from ps_evet_m where cp_yn = 'Y';|");

        }
    }

}
