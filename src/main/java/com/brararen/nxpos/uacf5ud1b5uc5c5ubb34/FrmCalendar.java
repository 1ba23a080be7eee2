/*
 * Defines a calendar form whose controls come from the jsn definition named by getJsn. It exposes
 * them as public fields: 42 numbered buttons, seven labels, previous and next year and month
 * buttons, and year and month labels. OnLoad fills each field by name from the inherited
 * UIControlsIndex, so the fields stay null until it runs, and each key must match a control name
 * in the definition. The shown code sets no text and handles no navigation. UIButton_Click closes
 * the form with OK or Cancel depending on the tag, and WndProc sends two message codes down the
 * enter and escape paths.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UITextBox;

public class FrmCalendar extends UIForm {

    public FrmCalendar(){}

    public FrmCalendar(UIForm frm){
        super(frm);
    }

    @Override
    public String getJsn() {
        // Path of the form definition whose controls OnLoad looks up by string key. Renaming a
        // control there means changing the matching key in OnLoad.
        return "$frm/공통업무/FrmCalendar.jsn";
    }

    //버튼컨트롤들선언
    public UIButton btnFn1=null;
    public UIButton btnFn2=null;
    public UIButton btnFn3=null;
    public UIButton btnFn4=null;
    public UIButton btnFn5=null;
    public UIButton btnFn6=null;
    public UIButton btnFn7=null;
    public UIButton btnFn8=null;
    public UIButton btnFn9=null;
    public UIButton btnFn10=null;
    public UIButton btnFn11=null;
    public UIButton btnFn12=null;
    public UIButton btnFn13=null;
    public UIButton btnFn14=null;
    public UIButton btnFn15=null;
    public UIButton btnFn16=null;
    public UIButton btnFn17=null;
    public UIButton btnFn18=null;
    public UIButton btnFn19=null;
    public UIButton btnFn20=null;
    public UIButton btnFn21=null;
    public UIButton btnFn22=null;
    public UIButton btnFn23=null;
    public UIButton btnFn24=null;
    public UIButton btnFn25=null;
    public UIButton btnFn26=null;
    public UIButton btnFn27=null;
    public UIButton btnFn28=null;
    public UIButton btnFn29=null;
    public UIButton btnFn30=null;
    public UIButton btnFn31=null;
    public UIButton btnFn32=null;
    public UIButton btnFn33=null;
    public UIButton btnFn34=null;
    public UIButton btnFn35=null;
    public UIButton btnFn36=null;
    public UIButton btnFn37=null;
    public UIButton btnFn38=null;
    public UIButton btnFn39=null;
    public UIButton btnFn40=null;
    public UIButton btnFn41=null;
    public UIButton btnFn42=null;


    //레이블선언
    public UILabel  lbl1=null;
    public UILabel  lbl2=null;
    public UILabel  lbl3=null;
    public UILabel  lvl4=null;
    public UILabel  lbl5=null;
    public UILabel  lbl6=null;
    public UILabel  lbl7=null;

    //버튼들선언
    public UIButton  btnPrevYear=null;
    /**
     * lblYear and lblMonth sit among the buttons but are labels. OnLoad casts them to UILabel, so
     * the definition must declare them as labels.
     */
    public UILabel  lblYear=null;
    public UILabel  lblMonth=null;
    public UIButton  btnNextMonth=null;
    public UIButton  btnNextYear=null;
    public UIButton  btnPrevMonth=null;

    /**
     * Every lookup casts the result of UIControlsIndex.get. If get returns null for a name, that
     * field stays null; a control of a different type throws ClassCastException.
     */
    @Override
    public void OnLoad() {
        //버튼
        btnFn1=(UIButton)UIControlsIndex.get("btnFn1");
        btnFn2=(UIButton)UIControlsIndex.get("btnFn2");
        btnFn3=(UIButton)UIControlsIndex.get("btnFn3");
        btnFn4=(UIButton)UIControlsIndex.get("btnFn4");
        btnFn5=(UIButton)UIControlsIndex.get("btnFn5");
        btnFn6=(UIButton)UIControlsIndex.get("btnFn6");
        btnFn7=(UIButton)UIControlsIndex.get("btnFn7");
        btnFn8=(UIButton)UIControlsIndex.get("btnFn8");
        btnFn9=(UIButton)UIControlsIndex.get("btnFn9");
        btnFn10=(UIButton)UIControlsIndex.get("btnFn10");
        btnFn11=(UIButton)UIControlsIndex.get("btnFn11");
        btnFn12=(UIButton)UIControlsIndex.get("btnFn12");
        btnFn13=(UIButton)UIControlsIndex.get("btnFn13");
        btnFn14=(UIButton)UIControlsIndex.get("btnFn14");
        btnFn15=(UIButton)UIControlsIndex.get("btnFn15");
        btnFn16=(UIButton)UIControlsIndex.get("btnFn16");
        btnFn17=(UIButton)UIControlsIndex.get("btnFn17");
        btnFn18=(UIButton)UIControlsIndex.get("btnFn18");
        btnFn19=(UIButton)UIControlsIndex.get("btnFn19");
        btnFn20=(UIButton)UIControlsIndex.get("btnFn20");
        btnFn21=(UIButton)UIControlsIndex.get("btnFn21");
        btnFn22=(UIButton)UIControlsIndex.get("btnFn22");
        btnFn23=(UIButton)UIControlsIndex.get("btnFn23");
        btnFn24=(UIButton)UIControlsIndex.get("btnFn24");
        btnFn25=(UIButton)UIControlsIndex.get("btnFn25");
        btnFn26=(UIButton)UIControlsIndex.get("btnFn26");
        btnFn27=(UIButton)UIControlsIndex.get("btnFn27");
        btnFn28=(UIButton)UIControlsIndex.get("btnFn28");
        btnFn29=(UIButton)UIControlsIndex.get("btnFn29");
        btnFn30=(UIButton)UIControlsIndex.get("btnFn30");
        btnFn31=(UIButton)UIControlsIndex.get("btnFn31");
        btnFn32=(UIButton)UIControlsIndex.get("btnFn32");
        btnFn33=(UIButton)UIControlsIndex.get("btnFn33");
        btnFn34=(UIButton)UIControlsIndex.get("btnFn34");
        btnFn35=(UIButton)UIControlsIndex.get("btnFn35");
        btnFn36=(UIButton)UIControlsIndex.get("btnFn36");
        btnFn37=(UIButton)UIControlsIndex.get("btnFn37");
        btnFn38=(UIButton)UIControlsIndex.get("btnFn38");
        btnFn39=(UIButton)UIControlsIndex.get("btnFn39");
        btnFn40=(UIButton)UIControlsIndex.get("btnFn40");
        btnFn41=(UIButton)UIControlsIndex.get("btnFn41");
        btnFn42=(UIButton)UIControlsIndex.get("btnFn42");

        //레이블
        lbl1=(UILabel)UIControlsIndex.get("lbl1");
        lbl2=(UILabel)UIControlsIndex.get("lbl2");
        lbl3=(UILabel)UIControlsIndex.get("lbl3");
        // Looked up under the key "lvl4", so the control in the definition must carry exactly that
        // name.
        lvl4=(UILabel)UIControlsIndex.get("lvl4");
        lbl5=(UILabel)UIControlsIndex.get("lbl5");
        lbl6=(UILabel)UIControlsIndex.get("lbl6");
        lbl7=(UILabel)UIControlsIndex.get("lbl7");

        //버튼들
        btnPrevYear=(UIButton)UIControlsIndex.get("btnPrevYear");
        lblYear=(UILabel)UIControlsIndex.get("lblYear");
        lblMonth=(UILabel)UIControlsIndex.get("lblMonth");
        btnNextMonth=(UIButton)UIControlsIndex.get("btnNextMonth");
        btnNextYear=(UIButton)UIControlsIndex.get("btnNextYear");
        btnPrevMonth=(UIButton)UIControlsIndex.get("btnPrevMonth");
    }

    /**
     * Empty, so any arguments passed when the form is initialized are ignored.
     */
    @Override
    public void Initialize(Object... args) {

    }








    /**
     * Moves focus to getNextTextBox() when a text box is active and is not already that box. When
     * any other kind of control is active, nothing happens.
     */
    public void EnterProc() {
        if (ActiveControl instanceof UITextBox) {

            UITextBox ActiveTextBox = (UITextBox)ActiveControl;

            if (ActiveControl == getNextTextBox()) {
                return;
            }
            getNextTextBox().Focus();
        }
    }

    //버튼 클릭 이벤트
    @Override
    public boolean UIButton_Click(UIButton Sender, String action, String tag) {
        // Tags other than "enter" and "escape" leave the dialog result unchanged, yet the method
        // returns true for every click.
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

    @Override
    public void WndProc(Object sender, int msg, int wParam, int lParam) {
        // Only the two codes below are handled; every other message is ignored and not passed on.
        switch (msg){

            // Message code 10431 takes the enter path through EnterProc, which moves focus rather
            // than setting DialogResult.OK.
            case 10431:
                EnterProc();
                break;

            // Message code 10428 reuses the escape tag with a null sender, so it sets
            // DialogResult.Cancel just as an escape-tagged button would.
            case 10428:
                UIButton_Click(null, "escape", "escape");
                break;
        }
    }
}
