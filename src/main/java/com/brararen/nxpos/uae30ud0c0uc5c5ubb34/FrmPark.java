/*
 * Form holding a message label and a loading label; it takes no arguments and ends OK from a
 * button tagged enter or Cancel on escape. The enter key does not close it: that message only
 * moves focus between text boxes.
 */
package com.brararen.nxpos.uae30ud0c0uc5c5ubb34;

import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UITextBox;

public class FrmPark extends UIForm {
    public UILabel               lbl = null;
    public UILabel               lblLoading = null;

    public FrmPark() {
    }

    public FrmPark(UIForm parent) {
        super(parent);
    }
    @Override
    public String getJsn() {
        return "$frm/기타업무/FrmPark.jsn";
    }

    @Override
    public void OnLoad() {
        lbl = (UILabel) UIControlsIndex.get("lbl");
        lblLoading = (UILabel) UIControlsIndex.get("lblLoading");
    }

    @Override
    public void Initialize(Object... args) {
    }

    @Override
    public boolean UIButton_Click(UIButton btn, String action, String tag) {
        switch (tag) {
            case "enter":
                setDialogResult(DialogResult.OK);
                break;
            case "escape":
                setDialogResult(DialogResult.Cancel);
                break;
        }
        return true;
    }

    public void EnterProc() {
        // Focus moves only from a text box, and stays put when the next text box is the active
        // one.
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
            // enter
            case 10431:
                // Unlike a button tagged enter, the enter key never sets a dialog result.
                EnterProc();
                return;
        }
    }
}
