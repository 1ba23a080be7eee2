/*
 * A search dialog that pairs a group of search fields with a result list and up to four function
 * buttons, all driven by one layout. The Show overloads pass seven values to ShowDialog, and
 * Initialize unpacks them by position into FrmListPrompt_Load. Query sends the layout id and the
 * group's field data to Server.Query and binds the rows it returns to the list. Scanned codes fill
 * the scan_code field and run Query unless the caller supplies its own scan handler. The EnterProc
 * callback gets "loaded", "selected", "<alias>_changed", "disposed" and button tags or actions,
 * and its boolean return decides whether an action ends the dialog with OK.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.graphics.Rect;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.Detl;

public class FrmListPrompt extends UIForm {

    public FrmListPrompt() {
        super();
    }

    public FrmListPrompt(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/공통업무/FrmListPrompt.jsn";
    }

    public UIButton btnClose = null;
    public UIButton btnFn4 = null;
    public UIButton btnFn3 = null;
    public UIButton btnFn2 = null;
    public UIButton btnFn1 = null;
    public UIButton btnCancel = null;
    public UIButton btnEnter = null;
    public UIButton btnNum1 = null;
    public UIButton btnNum2 = null;
    public UIButton btnNum3 = null;
    public UIButton btnNum4 = null;
    public UIButton btnNum5 = null;
    public UIButton btnNum6 = null;
    public UIButton btnNum7 = null;
    public UIButton btnNum8 = null;
    public UIButton btnNum9 = null;
    public UIButton btnNum0 = null;
    public UIButton btnNum00 = null;
    public UIButton btnNumDot = null;
    public UIButton btnNum10 = null;
    public UIButton btnNum11 = null;
    public UIButton btnNext = null;
    public UIButton btnMinus = null;
    public UIButton btnPrev = null;
    public UIGroup grp = null;
    public UILabel lblMessage = null;
    public UILabel lblTitle = null;
    public UIListView lv = null;
    public UILabel lblLoading = null;

    @Override
    public void OnLoad() {
        btnClose = (UIButton)UIControlsIndex.get("btnClose");
        btnFn4 = (UIButton)UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton)UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton)UIControlsIndex.get("btnFn2");
        btnFn1 = (UIButton)UIControlsIndex.get("btnFn1");
        btnCancel = (UIButton)UIControlsIndex.get("btnCancel");
        btnEnter = (UIButton)UIControlsIndex.get("btnEnter");
        btnNum1 = (UIButton)UIControlsIndex.get("btnNum1");
        btnNum2 = (UIButton)UIControlsIndex.get("btnNum2");
        btnNum3 = (UIButton)UIControlsIndex.get("btnNum3");
        btnNum4 = (UIButton)UIControlsIndex.get("btnNum4");
        btnNum5 = (UIButton)UIControlsIndex.get("btnNum5");
        btnNum6 = (UIButton)UIControlsIndex.get("btnNum6");
        btnNum7 = (UIButton)UIControlsIndex.get("btnNum7");
        btnNum8 = (UIButton)UIControlsIndex.get("btnNum8");
        btnNum9 = (UIButton)UIControlsIndex.get("btnNum9");
        btnNum0 = (UIButton)UIControlsIndex.get("btnNum0");
        btnNum00 = (UIButton)UIControlsIndex.get("btnNum00");
        btnNumDot = (UIButton)UIControlsIndex.get("btnNumDot");
        btnNum10 = (UIButton)UIControlsIndex.get("btnNum10");
        btnNum11 = (UIButton)UIControlsIndex.get("btnNum11");
        btnNext = (UIButton)UIControlsIndex.get("btnNext");
        btnMinus = (UIButton)UIControlsIndex.get("btnMinus");
        btnPrev = (UIButton)UIControlsIndex.get("btnPrev");
        grp = (UIGroup)UIControlsIndex.get("grp");
        lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lv = (UIListView)UIControlsIndex.get("lv");
        lblLoading = (UILabel)UIControlsIndex.get("lblLoading");
    }

    @Override
    public void Initialize(Object... objs) {
        int n = 0;

        // The order must match the ShowDialog calls in Show; the trailing search arguments from
        // Show arrive as one array in the last position.
        String title = (String)objs[n++];
        ScannedHandler scanProc = (ScannedHandler)objs[n++];
        EnterProc enterProc = (EnterProc)objs[n++];
        boolean lvOfOneFooter = (Boolean)objs[n++];
        Object jsnLayout = objs[n++];
        Object jsnFunctions = objs[n++];
        Object[] jsnData = (Object[])objs[n++];
        FrmListPrompt_Load(title, scanProc, enterProc, lvOfOneFooter, jsnLayout, jsnFunctions, jsnData);
    }


    public interface EnterProc {
        boolean Run(String action, FrmListPrompt frm);
    }

    private EnterProc _enterProc = null;
    private String _title = "";
    private String _jsnId = "";
    private UIMenu _mn = null;

    private void FrmListPrompt_Load(String title, ScannedHandler scanProc, EnterProc enterProc, boolean lvOfOneFooter, Object jsnLayout, Object jsnFunctions, Object[] jsnData) {
        this._title = title;
        this._enterProc = enterProc;

        // Only a layout given as a String sets _jsnId; for any other form, Query returns without
        // querying.
        if (jsnLayout instanceof String) this._jsnId = (String)jsnLayout;

        XDictionary layout = Cmf.ToDictionary(jsnLayout);
        XDictionary functions = (jsnFunctions != null) ? Cmf.ToDictionary(jsnFunctions) : null;

        this.lv.setSingleHeader(lvOfOneFooter);
        lv.Initialize(layout);

        //그룹 1. 단일 생성 2. 대칭조정
        Rect rect = Cmf.makeRect(this.btnFn1.getLeft(), this.lblTitle.getBottom(), this.getWidth() - this.btnFn1.getLeft() + 1, this.btnFn1.getTop() - this.lblTitle.getBottom() - 1);
        // With no function entries, the group extends down to just above btnCancel and takes over
        // the space of the hidden menu.
        this.grp.setSize(rect.width(), (functions == null || functions.Count() == 0) ? (this.btnCancel.getTop() - this.lblTitle.getBottom() - 1) : (rect.height()));
        this.grp.Initialize(layout);

        //기능버튼 리스트
        this._mn = new UIMenu(this, Cmf.UIControlList(this.btnFn1, this.btnFn2, this.btnFn3, this.btnFn4));
        this._mn.setIsFocusable(true);

        this._mn.Bind(functions);
        if (functions == null || functions.Count() == 0) this._mn.setVisible(false);

        //검색인자 설정
        if (jsnData.length > 0) this.grp.Bind(jsnData);


        //스캔데이터 처리 선언
        if (scanProc == null) {
            // The default handler marks each scan as handled, ignores it when the group has no
            // scan_code field or that field is disabled, and otherwise writes the code into the
            // field and runs Query.
            this.Scanned = new ScannedHandler() {
                @Override
                public void Run(UIForm sender, ScannedEventArgs e) {
                    e.Handled = true;

                    //스캔인자 설정
                    if (!grp.Families.ContainsKey(Detl.scan_code)) return;
                    if (!grp.Families.c(Detl.scan_code).getEnabled()) return;  //비활성화 항목에는 스캔데이터를 처리하지 않는다

                    grp.Families.c(Detl.scan_code).setText(e.Code);
                    Query();
                }
            };
        } else {
            this.Scanned = scanProc;
        }

        //Closed.
        this.Closed = new OnClosedHandler() {
            @Override
            public boolean Run(UIForm frm, DialogResult dialogResult) {
                if (_enterProc != null) _enterProc.Run("disposed", (FrmListPrompt) frm);
                return false;
            }
        };


        this.lblTitle.setText(this._title);

        //더블클릭선택 처리 정의
        this.lv.OnSelect = new UIControl.OnSelectEventHandler() {
            @Override
            public void Run(UIForm frm, int y, boolean ui) {
                if (y < 0) return;

                if (_enterProc == null
                        || _enterProc.Run("selected", (FrmListPrompt) frm))
                    setDialogResult(DialogResult.OK);
            }
        };

        // The prompt stays open only when the "loaded" callback returns false
        if (this._enterProc != null && !this._enterProc.Run("loaded", this)) {
            return;
        }

        // Reached when there is no callback or "loaded" returned true.
        this.setDialogResult(DialogResult.OK);
    }

    @Override
    public void OnShown() {
        // Focus goes to the list when it already holds rows, and otherwise to the first text box
        // for entering search terms.
        if (lv.Data.Count() > 0) {
            this.lv.Focus();
        } else this.FocusAtFirstTextBox();
    }


    /**
     * The status shows a no-rows message, or the count formatted by Cmf.ToAmount followed by a
     * completion message; focus moves to the list only when rows came back.
     */
    public void Query() {
        if (this._jsnId.length() == 0) return;

        int count = this.lv.Bind(Server.Query(this._jsnId, this.grp.Data));
        if (count == 0) this.setStatusText("조회된 내역이 없습니다.");
        else {
            this.setStatusText(Cmf.ToAmount(count) + "건 조회 완료되었습니다.");
            this.lv.Focus();
        }
    }


    @Override
    public boolean OnChange(UIControl control) {
        if (this._enterProc != null) this._enterProc.Run(control.getAlias() + "_changed", this);
        return true;
    }

    /**
     * Passes a null scan handler, so the default scan-to-query handling is installed.
     */
    public static boolean Show(String title, EnterProc enterProc, boolean lvOfOneFooter, Object jsnLayout, Object jsnFunctions, Object... objs) {
        FrmListPrompt frm = new FrmListPrompt(MainActivity.getTop());
        DialogResult result = frm.ShowDialog(title, null, enterProc, lvOfOneFooter, jsnLayout, jsnFunctions, objs);
        return (result == DialogResult.OK);
    }

    public static boolean Show(String title, ScannedHandler scanProc, EnterProc enterProc, boolean lvOfOneFooter, Object jsnLayout, Object jsnFunctions, Object... objs) {
        FrmListPrompt frm = new FrmListPrompt(MainActivity.getTop());
        DialogResult result = frm.ShowDialog(title, scanProc, enterProc, lvOfOneFooter, jsnLayout, jsnFunctions, objs);
        return (result == DialogResult.OK);
    }

    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        switch (tag) {
            case "escape": {
                this.setDialogResult(DialogResult.Cancel);
                break;
            }

            default: {
                if (this._enterProc == null) {
                } else if (!this._enterProc.Run((action == null) ? tag : action, this))
                    break;

                this.setDialogResult(DialogResult.OK);
                break;
            }
        }

        return true;
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        switch (msg) {
            // escape message
            case 10428: {
                this.UIButton_Click(null, "escape", "escape");
                break;
            }

            // enter message
            case 10431: {
                this.UIButton_Click(null, "enter", "enter");
                break;
            }

            default:
                break;
        }
    }
}
