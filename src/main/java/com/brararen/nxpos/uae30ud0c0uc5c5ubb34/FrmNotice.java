/*
 * Shows a read-only notice: a title label over a list view that fills the rest of the form and
 * displays the rows passed to Show. Show opens it over the current top form and returns true only
 * for an OK result; a button tagged enter gives OK, while close or escape gives Cancel.
 */
package com.brararen.nxpos.uae30ud0c0uc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;

public class FrmNotice extends UIForm {
    public UIButton              btnClose = null;
    public UILabel               lblTitle = null;

    public FrmNotice() {
    }

    public FrmNotice(UIForm parent) {
        super(parent);
    }

    @Override
    public String getJsn() {
        return "$frm/기타업무/FrmNotice.jsn";
    }

    public static boolean Show(String title, XDictionary ps) {
        FrmNotice frmNotice = new FrmNotice(MainActivity.getTop());
        DialogResult dialogResult = frmNotice.ShowDialog(title, ps);
        return (dialogResult == DialogResult.OK);
    }

    @Override
    public void OnLoad() {
        btnClose = (UIButton) UIControlsIndex.get("btnClose");
        lblTitle = (UILabel) UIControlsIndex.get("lblTitle");
    }

    @Override
    public void Initialize(Object... args) {
        // args follow Show's order: the title, then the rows to display.
        String title = (String) args[0];
        XDictionary data = (XDictionary) args[1];

        lblTitle.setText(title);

        int left = 0;
        int width = getWidth() - 2 * left;

        // With left 0 the list spans the full form width and runs from the title's bottom edge to
        // the bottom of the form.
        UIListView lv = new UIListView(this, "lv", left, lblTitle.getBottom(), width, getHeight() - lblTitle.getBottom());
        lv.setShowHeader(false);
        // Rows can't be selected, and the alternate row colour and the line colour share the same
        // greyscale value.
        lv.options.selectMode = UIListView.SelectMode.Disabled;
        lv.options.alternateBackColor = Drawing.ParseColor("Grayscale0");
        lv.options.lineColor = Drawing.ParseColor("Grayscale0");
        lv.options.defRowHeight = 20;
        lv.Name = "lv";
        lv.TabIndex = 1;
        this.Add(lv);
        // Two columns with weights 1 and 99 are set up before the data is bound.
        lv.Initialize(Cmf.ToDictionary("{alias:\"space\", weight:1, height:25, font:16}", "{alias:\"line\", weight:99, height:25, font:16}"));
        lv.Bind(data);
    }

    @Override
    public boolean UIButton_Click(UIButton btn, String action, String tag) {
        switch (tag) {
            case "enter":
                setDialogResult(DialogResult.OK);
                break;
            case "close":
            case "escape":
                setDialogResult(DialogResult.Cancel);
                break;
        }
        return true;
    }

    public void EnterProc() {
        // Focus moves only when a text box is active and the next text box is a different control.
        if (!(this.ActiveControl instanceof UITextBox)) return;
        UITextBox tb = (UITextBox)this.ActiveControl;

        if (this.ActiveControl == this.getNextTextBox()) return;
        this.getNextTextBox().Focus();
    }

    @Override
    public void WndProc(Object SendObject,int msg,int wparam,int lparam)  {
        switch (msg) {
            // escape
            case 10428:
                UIButton_Click(null,"escape","escape");
                return;
        }
    }
}
