/*
 * Runs a modal popup that shows group buttons and a list of the selected group's children, opening
 * on a given group. It sets the OK result when a list item or a non-close button is accepted.
 * Initialize uses the control fields that OnLoad fills, so OnLoad must run first. Each accepting
 * path first asks the optional EnterProc, and a false answer leaves the result unset.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;

public class FrmOSP extends UIForm {
    @Override public String getJsn() {
        return "$frm/매출업무/FrmOSP.jsn";
    }

    //#region 추가 코드
    public FrmOSP() {
    }
    public FrmOSP(UIForm parent) {
        super(parent);
    }

    /**
     * Initialize unpacks the arguments in this order: EnterProc, XDictionary, then the int group
     * index. The method returns true only for the OK result.
     */
    public static boolean Show(EnterProc enterProc, XDictionary data, int index) {
        FrmOSP frmOSP = new FrmOSP(MainActivity.getTop());
        return frmOSP.ShowDialog(enterProc, data, index)== UIForm.DialogResult.OK;
    }

    // Interfaces
    public interface EnterProc {
        boolean Run(String action, FrmOSP frm);
    }

    private EnterProc _enterProc = null;

    // Components
    public UIButton btnGroup1 = null;
    public UIButton btnGroup2 = null;
    public UIButton btnGroup3 = null;
    public UIButton btnGroup4 = null;
    public UIButton btnGroup5 = null;
    public UIButton btnGroup6 = null;
    public UIButton btnItem1 = null;
    public UIListView lv = null;

    // Menu
    public UIMenu _mnOSP = null;
    //#endregion

    //#region 이벤트
    @Override
    public void OnLoad() {
        btnGroup1 = (UIButton) UIControlsIndex.get("btnGroup1");
        btnGroup2 = (UIButton) UIControlsIndex.get("btnGroup2");
        btnGroup3 = (UIButton) UIControlsIndex.get("btnGroup3");
        btnGroup4 = (UIButton) UIControlsIndex.get("btnGroup4");
        btnGroup5 = (UIButton) UIControlsIndex.get("btnGroup5");
        btnGroup6 = (UIButton) UIControlsIndex.get("btnGroup6");
        btnItem1 = (UIButton) UIControlsIndex.get("btnItem1");
        lv = (UIListView)UIControlsIndex.get("lv");
    }

    @Override
    public void Initialize(Object... args) {
        int idx = 0;
        EnterProc enterProc = (EnterProc)args[idx++];
        XDictionary data = (XDictionary)args[idx++];
        // The argument is cast from Object, so it must be an Integer. It picks the starting group
        // and is matched against button Index values below.
        int shop_osp_grp = (int)args[idx++];

        _enterProc = enterProc;
        lv.setShowHeader(false);
        lv.focusColor = Drawing.ParseColor("Border1");
        lv.Initialize("$매출업무/OSP팝업.jsn");

        _mnOSP = new UIMenu(this
                , Cmf.UIControlList(btnGroup1, btnGroup2, btnGroup3, btnGroup4, btnGroup5, btnGroup6)
                , Cmf.UIControlList(btnItem1));
        _mnOSP.Bind(data);
        _mnOSP.Select(0, shop_osp_grp);

        // Paging 처리
        _mnOSP.StartNums[0].clear();
        for (int p : _mnOSP.TotalStartNums[0]) {
            if (shop_osp_grp < p) break;
            _mnOSP.StartNums[0].add(p);
        }
        // If even the first start exceeds shop_osp_grp, 0 is added so Refresh never gets an empty
        // list.
        if (_mnOSP.StartNums[0].size() == 0) _mnOSP.StartNums[0].add(0);
        _mnOSP.Refresh(0);

        // Fills lv with the children row of the button whose Index equals shop_osp_grp. If no
        // button matches, lv is left unbound here.
        for (UIControl c : _mnOSP.Families[0]) {
            if (c.Index == shop_osp_grp) {
                lv.Bind(c.Data.Row("children"));
                break;
            }
        }

        LoadedHandler();
    }

    public void LoadedHandler() {
        lv.OnSelect = new UIControl.OnSelectEventHandler() {
            @Override public void Run(UIForm frm, int idx, boolean value) {
                // Negative indexes are ignored, which leaves the dialog result unchanged.
                if (idx < 0) return;
                boolean success = true;
                if (_enterProc != null) success = _enterProc.Run("selected", (FrmOSP) frm);
                if (success) setDialogResult(UIForm.DialogResult.OK);
            }
        };
        lv.Focus();
    }

    @Override
    public boolean UIButton_Click(UIButton ctrl, String action, String tag) {
        // A depth-0 button of this menu only shows that group's children and keeps the dialog
        // open. lv.Data is emptied first so the bind starts from an empty dictionary.
        if (ctrl != null && ctrl.Menu == _mnOSP && ctrl.Depth == 0) {
            lv.Data = new XDictionary();
            lv.Bind(ctrl.Data.Row("children"));
            lv.Focus();
            return true;
        }

        // tag must not be null, because a switch on a null String throws NullPointerException.
        switch (tag) {
            case "escape":
            case "close" : // 닫기 버튼
                setDialogResult(DialogResult.Cancel);
                break;
            default:
                boolean success = true;
                // A null action falls back to tag as the name handed to EnterProc.
                if (_enterProc != null) success = _enterProc.Run(action == null ? tag : action, this);
                if (success) setDialogResult(DialogResult.OK);
                break;
        }

        return true;
    }

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        // Message 10428 is routed as the escape tag and cancels. 10431 is routed as enter and
        // reaches the default branch. All other messages are ignored.
        switch(msg) {
            case 10428:     // 닫기
                UIButton_Click(null, "escape", "escape");
                break;
            case 10431:     // 선택
                UIButton_Click(null, "enter", "enter");
                break;
        }
    }
    //#endregion
}
