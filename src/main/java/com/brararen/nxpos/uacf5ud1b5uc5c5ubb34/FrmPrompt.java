/*
 * Shows a modal prompt whose body is built from a layout description and whose side function
 * buttons come from a second description, then reports whether it closed with OK. Show builds the
 * form over the current top form and hands the title, cancel caption, callback, layout, function
 * list and bind values to ShowDialog. Initialize unpacks them in that same order, lays out the
 * group, binds the menu and values, then fires the "loaded" callback. Clicks and the enter and
 * escape key messages all pass through UIButton_Click, where the EnterProc callback decides
 * whether the dialog closes.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.graphics.Rect;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIMenu;
import com.brararen.nxpos.MainActivity;

public class FrmPrompt extends UIForm {
    public  UIButton             btnClose = null;
    public  UIButton             btnFn4 = null;
    public  UIButton             btnFn3 = null;
    public  UIButton             btnFn2 = null;
    public  UIButton             btnFn1 = null;
    public  UIButton             btnCancel = null;
    public  UIButton             btnEnter = null;
    public  UIButton             btnNum1 = null;
    public  UIButton             btnNum2 = null;
    public  UIButton             btnNum3 = null;
    public  UIButton             btnNum4 = null;
    public  UIButton             btnNum5 = null;
    public  UIButton             btnNum6 = null;
    public  UIButton             btnNum7 = null;
    public  UIButton             btnNum8 = null;
    public  UIButton             btnNum9 = null;
    public  UIButton             btnNum0 = null;
    public  UIButton             btnNum00 = null;
    public  UIButton             btnNumDot = null;
    public  UIButton             btnNum10 = null;
    public  UIButton             btnNum11 = null;
    public  UIButton             btnNext = null;
    public  UIButton             btnMinus = null;
    public  UIButton             btnPrev = null;
    public  UILabel               lblMessage = null;
    public  UILabel               lblTitle = null;
    public  UIGroup               grp = null;
    public  UIMenu               _mn = null;
    /**
     * Optional callback asked on load and on every click; when null, every click ends the dialog:
     * escape with Cancel, anything else with OK.
     */
    private EnterProc           _enterProc = null;
    private String              _title = "";
    /**
     * Default cancel-button caption; Initialize falls back to it when the caller passes a null or
     * empty caption.
     */
    private String              _cancel = "취소\n(ESC)";

    public FrmPrompt() {
    }

    public FrmPrompt(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/공통업무/FrmPrompt.jsn";
    }

    public static boolean Show(String title,ScannedHandler scanned, EnterProc enterProc, Object jsn, Object fnc, Object... param) {
        return Show(title, null, scanned, enterProc, jsn, fnc, param);
    }

    /**
     * Returns true only when the dialog ends with DialogResult.OK; a null scanned handler leaves
     * the form's own Scanned handler untouched.
     */
    public static boolean Show(String title,String cancel, ScannedHandler scanned, EnterProc enterProc, Object jsn, Object fnc, Object... param) {
        FrmPrompt frmPrompt = new FrmPrompt(MainActivity.getTop());
        if (scanned != null) {
            frmPrompt.Scanned = scanned;
        }

        // This argument order is the positional contract Initialize reads from args[0] to args[5];
        // param arrives as the single Object[] element at index 5.
        DialogResult dialogResult = frmPrompt.ShowDialog(title,cancel, enterProc, jsn,fnc,param);
        return dialogResult == DialogResult.OK;
    }

    @Override
    public void OnLoad() {
        btnClose = (UIButton) UIControlsIndex.get("btnClose");
        btnFn4 = (UIButton) UIControlsIndex.get("btnFn4");
        btnFn3 = (UIButton) UIControlsIndex.get("btnFn3");
        btnFn2 = (UIButton) UIControlsIndex.get("btnFn2");
        btnFn1 = (UIButton) UIControlsIndex.get("btnFn1");
        btnCancel = (UIButton) UIControlsIndex.get("btnCancel");
        btnEnter = (UIButton) UIControlsIndex.get("btnEnter");
        btnNum1 = (UIButton) UIControlsIndex.get("btnNum1");
        btnNum2 = (UIButton) UIControlsIndex.get("btnNum2");
        btnNum3 = (UIButton) UIControlsIndex.get("btnNum3");
        btnNum4 = (UIButton) UIControlsIndex.get("btnNum4");
        btnNum5 = (UIButton) UIControlsIndex.get("btnNum5");
        btnNum6 = (UIButton) UIControlsIndex.get("btnNum6");
        btnNum7 = (UIButton) UIControlsIndex.get("btnNum7");
        btnNum8 = (UIButton) UIControlsIndex.get("btnNum8");
        btnNum9 = (UIButton) UIControlsIndex.get("btnNum9");
        btnNum0 = (UIButton) UIControlsIndex.get("btnNum0");
        btnNum00 = (UIButton) UIControlsIndex.get("btnNum00");
        btnNumDot = (UIButton) UIControlsIndex.get("btnNumDot");
        btnNum10 = (UIButton) UIControlsIndex.get("btnNum10");
        btnNum11 = (UIButton) UIControlsIndex.get("btnNum11");
        btnNext = (UIButton) UIControlsIndex.get("btnNext");
        btnMinus = (UIButton) UIControlsIndex.get("btnMinus");
        btnPrev = (UIButton) UIControlsIndex.get("btnPrev");
        lblMessage = (UILabel) UIControlsIndex.get("lblMessage");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
        grp = (UIGroup) UIControlsIndex.get("grp");
    }

    @Override
    public void Initialize(Object... args) {
        _title = (String) args[0];
        _cancel = (String) args[1];
        _enterProc = (EnterProc) args[2];

        Object jsn = args[3];
        Object fnc = args[4];
        Object[] param = (Object[]) args[5];

        if (_cancel == null || _cancel.length() == 0) {
            _cancel = "취소\n(ESC)";
        }

        // jsn must convert to a dictionary; fnc may be null, which leaves the function menu
        // unbound and hidden.
        XDictionary ps = Cmf.ToDictionary(jsn);
        XDictionary fns = fnc != null ? Cmf.ToDictionary(fnc) : null;

        // Only the first layout row gets a margin of 30.
        if (ps.Count() > 0) {
            ps.Row(0).Add("margin", "30");
        }
        // The content area sits below the title, above the message and left of the function
        // buttons: with title bottom 50, btnFn1 left 600 and message top 400 the arguments are 0,
        // 51, 599 and 348.
        Rect rcContent = Cmf.makeRect(0, lblTitle.getBottom() + 1, btnFn1.getLeft() - 1, lblMessage.getTop() - lblTitle.getBottom() - 2);
        grp.setLocation(rcContent.left,rcContent.top);
        grp.setSize(rcContent.width() ,rcContent.height() );
        grp.Initialize(ps);
        // The four function buttons form one focusable menu bound to fns, hidden below when it has
        // no entries.
        _mn = new UIMenu(this, Cmf.UIControlList(btnFn1, btnFn2, btnFn3, btnFn4));
        _mn.setIsFocusable(true);
        _mn.Bind(fns);
        if (fns == null || fns.Count() == 0) {
            _mn.setVisible(false);
        }
        if (param.length > 0) {
            grp.Bind(param);
        }

        this.FocusAtFirstTextBox();

        FrmPrompt_Load();
        // A false answer to "loaded" returns with no result set; any other outcome, including
        // having no callback, sets OK right away.
        if (_enterProc != null && !_enterProc.Run("loaded",this)) return;
        setDialogResult(DialogResult.OK);
    }

    private void FrmPrompt_Load() {
        lblTitle.setText(_title);
        btnCancel.setText(_cancel);
    }

    @Override
    public boolean UIButton_Click(UIButton btn, String action, String tag) {
        switch (tag) {
            case "escape":
                Param.LastMessage = "";
                // On escape a true answer keeps the dialog open; no callback or a false answer
                // cancels it.
                if (!(_enterProc != null && _enterProc.Run(action == null ? tag : action,this))) {
                    setDialogResult(DialogResult.Cancel);
                }
                break;
            default:
                // For any other tag the sense flips: false keeps the dialog open, while true or no
                // callback closes it with OK.
                if (!(_enterProc != null && !_enterProc.Run(action == null ? tag : action,this)) ) {
                    setDialogResult(DialogResult.OK);
                }

                break;
        }
        return true;
    }

    @Override
    public void WndProc(Object SendObject, int msg, int wparam, int lparam) {
        switch (msg) {
            // enter
            case 10431:
                UIButton_Click(null, "enter", "enter");
                break;
            // escape
            case 10428:
                UIButton_Click(null, "escape", "escape");
                break;
        }
    }

    /**
     * The action is "loaded", a button's action or tag, "enter" or "escape"; what the returned
     * boolean means depends on which, as set out in Initialize and UIButton_Click.
     */
    public interface EnterProc {
        public boolean Run(String action, FrmPrompt dlg);
    }
}
