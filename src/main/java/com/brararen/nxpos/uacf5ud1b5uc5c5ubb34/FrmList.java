/*
 * A modal list picker. The static Show overloads open the form over MainActivity.getTop() and pass
 * seven values to ShowDialog. Initialize unpacks those values by position and hands them to
 * FrmList_Load, which sizes the form, builds the list columns, lays out the buttons and binds the
 * data. The EnterProc callback gets the action strings "loaded", "selected" and button tags or
 * actions, and its boolean return decides whether the dialog ends with OK. Show returns true only
 * for that OK result, and FrmList_Load relies on the control fields that OnLoad has already
 * filled.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import android.util.Size;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.MainActivity;

public class FrmList extends UIForm {

    public FrmList() {
        super();
    }

    public FrmList(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/공통업무/FrmList.jsn";
    }

    public UIButton btnClose = null;
    public UIButton btnEsc = null;
    public UIButton btnSave = null;
    public UILabel lblTitle = null;
    public UIListView lv = null;
    public UILabel lblMessage = null;

    @Override
    public void OnLoad() {
        btnClose = (UIButton)UIControlsIndex.get("btnClose");
        btnEsc = (UIButton)UIControlsIndex.get("btnEsc");
        btnSave = (UIButton)UIControlsIndex.get("btnSave");
        lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
        lv = (UIListView)UIControlsIndex.get("lv");
        lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
    }

    @Override
    public void Initialize(Object... args) {
        // The positions here must match the argument order in the ShowDialog call inside the last
        // Show overload: size, showHeader, title, enterProc, data, jsn, fnc.
        Size size = (Size) args[0];
        boolean showHeader = (Boolean) args[1];
        String title = (String) args[2];
        EnterProc enterProc = (EnterProc) args[3];
        XDictionary data = (XDictionary) args[4];
        Object jsn = args[5];
        String fnc = (String) args[6];
        FrmList_Load(size, showHeader, title, enterProc, data, jsn, fnc);
    }

    /**
     * Callback that decides the dialog's outcome: returning true lets the action end the dialog
     * with OK, and returning false keeps it open.
     */
    public interface EnterProc {
        boolean Run(String action, FrmList frm);
    }


    private EnterProc _enterProc = null;
    private String _title = "";
    private String _jsnId = "";

    private void FrmList_Load(Size size, boolean showHeader, String title, EnterProc enterProc, XDictionary data, Object jsn, String fnc) {
        // A positive width applies the caller's size and gives the list whatever height is left
        // after the title and save-button heights; the Show overloads that take no size pass
        // Size(0,0), which keeps the layout's own size and uses a single header.
        if (size.getWidth() > 0) {
            setSize(size.getWidth(), size.getHeight());
            lv.setSingleHeader(false);
            lv.setSize(size.getWidth(), size.getHeight() - this.lblTitle.getHeight() - this.btnSave.getHeight());
        } else {
            lv.setSingleHeader(true);
        }
        lv.setShowHeader(showHeader);
        this._title = title;
        this._enterProc = enterProc;

        if (jsn != null) {
            if (jsn instanceof String) {
                _jsnId = (String) jsn;
            }
            // Sum the column weights per line ("lf" starts a new line); widen the form if any weight is 10 or more
            double dblMinComWidth = 1;
            int m = 0;
            boolean isThereMoreThen10weight = false;
            // One running total per layout line, indexed by how many "lf" entries have been seen
            // so far.
            double[] weights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            XDictionary layout = Cmf.ToDictionary(jsn);
            for (int k = 0; k < layout.Count(); k++) {
                XDictionary param = layout.Row(k);
                if (param.Get("alias").equals("lf"))
                    m++;
                else if (param.Get("hidden").length() != 4) {
                    // Each entry whose hidden value is not four characters long adds at least 1;
                    // for example, weights 0.5, 12 and 3 on one line add 1 + 12 + 3 = 16.
                    double weight = param.Get("weight", 0d);
                    if (weight >= 10) isThereMoreThen10weight = true;
                    weights[m] += Math.max(weight, dblMinComWidth);
                }
            }
            // Continuing the example, the weight 12 sets the flag, so the widest line total,
            // (int)16.0 = 16, becomes the width of both the form and the list.
            if (isThereMoreThen10weight) {
                int maxWidth = 0;
                for (double weight : weights)
                    maxWidth = Math.max(maxWidth, (int) weight);

                this.setSize(maxWidth, this.getHeight());
                lv.setWidth(maxWidth);
            }
            lv.Initialize(Cmf.ToDictionary(jsn));
        } else {
            // Without a layout, the list gets a single "name" column only when the first row has
            // exactly the keys alias and name, or exactly alias, name, remarks1 and remarks2;
            // otherwise the list is not initialized here.
            if (data != null && data.Count() > 0 && ((data.Row(0).Count() == 2 && data.Row(0).ContainsKey("alias") && data.Row(0).ContainsKey("name")) ||
                    (data.Row(0).Count() == 4 && data.Row(0).ContainsKey("alias") && data.Row(0).ContainsKey("name") && data.Row(0).ContainsKey("remarks1") && data.Row(0).ContainsKey("remarks2")))) {
                lv.Initialize("[{alias:'name'}]");
            }
        }

        // The buttons sit one unit below the list; with a width of 400 and a fnc, save takes x 0
        // to 200 and escape takes 200 to 400, and with no fnc save is hidden and zero wide, so
        // escape spans all 400.
        lblTitle.setSize(getWidth(), lblTitle.getHeight());
        btnClose.setLeft(getWidth() - btnClose.getWidth());
        btnSave.setVisible(fnc != null);
        btnSave.setText((fnc == null) ? "" : fnc);
        btnSave.setWidth((fnc == null) ? 0 : getWidth() / 2);
        btnEsc.setSize(getWidth() - this.btnSave.getWidth(), btnEsc.getHeight());
        this.btnSave.setLocation(0, this.lv.getBottom() + 1);
        btnEsc.setLocation(this.btnSave.getWidth(), this.lv.getBottom() + 1);
        LocateToCenter();


        // Binding happens after the columns are set up in lv.Initialize.
        if (data != null) {
            lv.Bind(data);
        }

        // The list stays open only when the "loaded" callback returns false
        if (this._enterProc != null && !this._enterProc.Run("loaded", this)) {
            this.lblTitle.setText(this._title);

            // A negative row is ignored, and with no callback any selection closes the dialog with
            // OK.
            this.lv.OnSelect = new UIControl.OnSelectEventHandler() {
                @Override
                public void Run(UIForm frm, int y, boolean ui) {
                    if (y < 0) return;

                    if (_enterProc == null
                            || _enterProc.Run("selected", (FrmList) frm))
                        setDialogResult(DialogResult.OK);
                }
            };

            lv.Focus();
            // Puts the cursor on the row that is already selected, in column 0.
            if (lv.SelectedIndex >= 0){
                lv.cursor.x(0);
                lv.cursor.y(lv.SelectedIndex);
            }
            return;
        }

        // Reached when there is no callback or "loaded" returned true, so the dialog closes at
        // once with OK and Show returns true.
        this.setDialogResult(DialogResult.OK);
        this.Close();
    }


    /**
     * Overloads with no size pass Size(0,0); overloads with no showHeader show the header only
     * when jsn is not null; a missing fnc hides the save button.
     */
    public static boolean Show(String title, EnterProc enterProc, XDictionary data) {
        return Show(new Size(0, 0), title, enterProc, data, null, null);
    }

    public static boolean Show(String title, EnterProc enterProc, XDictionary data, Object jsn) {
        return Show(new Size(0, 0), title, enterProc, data, jsn, null);
    }

    public static boolean Show(String title, EnterProc enterProc, XDictionary data, Object jsn, String fnc) {
        return Show(new Size(0, 0), title, enterProc, data, jsn, fnc);
    }

    public static boolean Show(Size size, String title, EnterProc enterProc, XDictionary data) {
        return Show(size, title, enterProc, data, null, null);
    }

    public static boolean Show(Size size, String title, EnterProc enterProc, XDictionary data, Object jsn) {
        return Show(size, title, enterProc, data, jsn, null);
    }

    public static boolean Show(Size size, String title, EnterProc enterProc, XDictionary data, Object jsn, String fnc) {
        return Show(size, jsn != null, title, enterProc, data, jsn, fnc);
    }

    public static boolean Show(Size size, boolean showHeader, String title, EnterProc enterProc, XDictionary data, Object jsn) {
        return Show(size, showHeader, title, enterProc, data, jsn, null);
    }


    public static boolean Show(Size size, boolean showHeader, String title, EnterProc enterProc, XDictionary data, Object jsn, String fnc) {
        FrmList frm = new FrmList(MainActivity.getTop());
        DialogResult result = frm.ShowDialog(size, showHeader, title, enterProc, data, jsn, fnc);
        return (result == DialogResult.OK);
    }

    @Override
    public void OnShown() {
    }

    @Override
    public boolean UIButton_Click(UIButton sender, String action, String tag) {
        switch (tag) {
            case "close":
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
