package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.graphics.Point;
import android.graphics.Rect;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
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
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.EvetDetl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

/**
 * The sale screen. Transaction state is held in static fields shared by every instance, and
 * FrmSale_Load registers the instance as MainActivity.SaleWnd.
 */
public class FrmSale extends UIForm {

    public enum FormWindowState {
        Normal,
        Minimized,
        Maximized
    }

    public FrmSale() {
    }

    public FrmSale(UIForm ownerForm) {
        super(ownerForm);
    }

    @Override
    public String getJsn() {
        return "$frm/매출업무/FrmSale.jsn";
    }


    /**
     * These must already be non-null when Initialize runs. FrmSale_Load binds the lists and groups
     * to them, and the Timeout handler calls currentSetl.Count().
     */
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Detl Detl4 = null;
    public static Setl currentSetl = null;
    public static EvetDetl currentEvetDetl = null;
    public static boolean IsHoldingDataSum = false;
    public static XDictionary Member = new XDictionary();
    public static XDictionary Itm = new XDictionary();
    public static XDictionary ItmCp = new XDictionary();
    public static ArrayList<XDictionary> RsvScl = new ArrayList<XDictionary>();
    public static boolean NeedToStartTran = false;
    static EvetItmProperty _evetItmProperty = null;
    public static double DcTotAmt = 0.00d;
    public static boolean isDataSumming = false;
    public static boolean _isThereDetl = true;
    /**
     * Always false in this class.
     */
    public static boolean getReTrn() {
        return false;
    }

    /**
     * Reads currentHdr directly, so it throws NullPointerException if no header is set.
     */
    public static boolean getIsValidMemberEntered() {
        return IsValidMember(currentHdr.getMemberNo());
    }

    public static double MarginRate = 0.05d;
    public static int WeightMargin = 10;
    public static int TotalWeight = 0;
    public static int ScannedWeight = 0;
    public static int CurrentWeight = 0;
    public static XDictionary ScannedItem = null;

    public UIButton lblTap = null;
    public UILabel lblTitle = null;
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
    public UITextBox txtInput = null;
    public UIGroup grpSum = null;
    public UIListView lvDetl = null;
    public UIListView lvSetl = null;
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
    public ArrayList<XDictionary> Layouts = null;
    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;
    public XEnum.KioskProcessEnum KioskProcess = XEnum.KioskProcessEnum.None;
    public int _tmTick = 100;
    public FormWindowState _windowState = FormWindowState.Normal;
    public Rect _rect = new Rect(0, 0, 0, 0);
    /**
     * This is evaluated once, when the form is constructed. It does not follow later changes to
     * the transaction date.
     */
    String _trscDt = Cmf.DateMask(Envi.getTrscDt());
    boolean isAlreadyWarnedForCloseLimitTime = false;
    int NoticeLevel = 0;
    public UIMenu _mnOSP = null;
    public XDictionary _mnOSPData = null;
    private UIMenu _mnFn = null;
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

    /**
     * Controls are looked up by name from the layout. A name missing from the .jsn leaves the
     * field null, and FrmSale_Load then fails on first use.
     */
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
        // The Timeout handler compares UIForm.IdleCount with this value before restarting a kiosk
        // sale.
        return 180;
    }
    @Override
    public void Initialize(Object... args) {
        FrmSale_Load();
    }

    private void FrmSale_Load() {
        // This runs before any handler is attached, so other code can reach the form through
        // SaleWnd during the rest of the load.
        MainActivity.SaleWnd = this;
        _id = getClassName() + ":";
        {
            Timeout = new TimeoutHandler() {
                @Override
                public void Run(UIForm frm) {
                    FrmSale p = (FrmSale) frm;
                    if (p.MainInterface != XEnum.MainInterfaceEnum.Kiosk)
                        return;
                    // Only a kiosk resets on idle, and never while it is already on the start
                    // screen or once any settlement row exists, so a sale with a payment entered
                    // is not thrown away.
                    if ((p.KioskProcess == XEnum.KioskProcessEnum.Start) || (currentSetl.Count() > 0)) {
                        return;
                    }
                    // Forms above this one in MainActivity.Stacks get Cancel. The flag is raised
                    // only after the check, so this form itself is never cancelled. This relies on
                    // the stack listing this form before the forms it opened.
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
                    // The warning is shown on every timeout tick, but the sale restarts only once
                    // UIForm.IdleCount has reached getIdleTimeout() (180).
                    if (UIForm.IdleCount >= frm.getIdleTimeout()) {
                        StartTran();
                    }
                }
            };
            // Clears the form before the user info. Returning false is the handler's result for
            // every close.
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
                    // The interface is read from Envi on every scan rather than from the
                    // MainInterface field, so routing does not depend on FrmSale_Load having run.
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
                // The detail list, settlement list and member group all report changes to the same
                // FrmSale_DataChanged.
                lvDetl.DataChanged = new Trn.DataChangedEventHandler() {
                    @Override
                    public void Run(java.lang.Object sender, Trn.DataChangedEventArgs args) {
                        FrmSale.this.FrmSale_DataChanged(sender, args);
                    }
                };
                lvDetl.OnCellClicked = new UIControl.OnCellClickedHandler() {
                    @Override
                    public void Run(int x, int y, String alias, Object value) {
                        // Only the "remove" column reacts; clicks on any other cell are ignored.
                        if (!alias.equals("remove")) {
                            return;
                        }
                        int rowIndex = y;

                        // The cursor moves to the clicked row first, because the prompt reads the
                        // item name and quantity through currentDetl.
                        currentDetl.Cursor = rowIndex;
                        if (FrmMessage.IsYes("선택하신 물품을 삭제하시겠습니까?\n\n" + currentDetl.getItmName() + "\n수량 : " + Cmf.ToAmount(currentDetl.getQnt()))) {
                            lvDetl.Remove();
                        }
                    }
                };
                // Binding comes after the handlers are attached, so they are in place before the
                // list holds data.
                lvDetl.Bind(currentDetl);
            }
            {
                lvDetl4.setShowHeader(false);
                lvDetl4.options.selectMode = UIListView.SelectMode.Disabled;
                // The list is bound but kept hidden, and its rows cannot be selected.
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
                        // The settlement row index (y) is not passed on. Cancelling goes through
                        // the same "결제취소" command as the button.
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
                    // The limit of -1 keeps empty parts. Exactly four dot-separated parts are
                    // needed here: fewer throws ArrayIndexOutOfBoundsException, and extra ones are
                    // dropped.
                    String[] ips = Device.GetIPAdress().split("[.]", -1);
                    String ip = Cmf.Format("%03d%03d%03d%03d", Cmf.ToInt(ips[0]), Cmf.ToInt(ips[1]), Cmf.ToInt(ips[2]), Cmf.ToInt(ips[3]));
                    // Code 39 barcodes open and close with '*', so the text becomes e.g.
                    // "*IP192168000005*" when drawn in the 3-of-9 font.
                    minimize.setText("*IP" + ip + "*");

                    // The barcode text is stored as the "minimize" property default on currentHdr,
                    // next to the header fields grpMember is bound to.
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

        // The transaction is cleared only after every control has been bound to the shared header,
        // detail and settlement objects.
        ClearTrn();

        {
            txtInput.PassiveKeypad = true;
        }

        FocusInput();

        // This assignment is the only place the MainInterface field leaves its Touch default.
        // Until it runs, the Timeout handler treats the form as non-kiosk.
        if ((MainInterface = Envi.Basic.Program.getMainInterface()) == XEnum.MainInterfaceEnum.Kiosk)
            SwapLayout(XEnum.KioskProcessEnum.Start);
        else
            SwapLayout(XEnum.KioskProcessEnum.None);


    }

    public void FocusInput() {
    }

}
