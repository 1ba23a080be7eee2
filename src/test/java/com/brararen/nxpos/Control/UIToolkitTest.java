package com.brararen.nxpos.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Forms built by the toolkit from layout data, as UIForm.ShowDialog builds them (init, then the
 * event loop), with the layout given as text instead of a bundled .jsn id.
 */
@RunWith(RobolectricTestRunner.class)
public class UIToolkitTest {

    static class TestForm extends UIForm {
        String action = null;
        String tag = null;

        @Override
        public String getJsn() {
            return "{alias:'TestForm', width:600, height:400, children:["
                    + "{type:'UILabel', alias:'lblTitle', left:0, top:0, width:600, height:50, text:'테스트'},"
                    + "{type:'UIButton', alias:'btnOk', left:500, top:340, width:100, height:60, text:'확인 (F1)', tag:'ok'},"
                    + "{type:'UIGroup', alias:'grp', left:0, top:50, width:400, height:0,"
                    + " jsn:\"[{name:'이름'},{alias:'name', type:'text', editable:'true'},{alias:'lf'},"
                    + "{name:'수량'},{alias:'qty', type:'number', editable:'true', value:'1'},{alias:'memo', hidden:'true'}]\"}]}";
        }

        @Override
        public boolean UIButton_Click(UIButton sender, String action, String tag) {
            this.action = action;
            this.tag = tag;
            return true;
        }
    }

    private TestForm frm;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Cmf.Instance = activity;
        MainActivity.Screen = new UIScreen(activity);
        Envi.PreLoad();
        Comm.Online = false;
        UIEvent.Clear();

        frm = new TestForm();
        frm.init();
        frm.IsLoaded = true;
    }

    @Test
    public void layoutGivesTheFormItsControlsByAlias() {
        assertTrue(frm.UIControlsIndex.get("lblTitle") instanceof UILabel);
        assertTrue(frm.UIControlsIndex.get("btnOk") instanceof UIButton);
        assertEquals("테스트", frm.Title);

        UIGroup grp = (UIGroup) frm.UIControlsIndex.get("grp");
        UIControl name = frm.UIControlsIndex.get("grp.name");
        assertTrue(name instanceof UITextBox);
        assertSame(grp, name.Group);
        assertSame(name, grp.Families.getControl("name"));
        assertEquals("name", name.getAlias());
        // two lines of the default height; the group had none and takes its content's
        assertEquals(90, grp.getHeight());
        assertEquals(grp.getTop() + 45, grp.Families.c("qty").getTop());
        // a caption is a label and stays out of the data; a hidden row has no control
        assertEquals("이름", grp.GetName("name"));
        assertEquals("1", grp.Get("qty"));
        assertNull(grp.Families.c("memo"));
        assertEquals("qty=1&memo=&", grp.GetPost());
    }

    @Test
    public void clickPushedAsEventReachesUIButton_ClickWithTheButtonsAction() {
        UIEvent.Push(UIEvent.EventType.Click, frm.UIControlsIndex.get("btnOk"), null, null);

        // what the ShowDialog loop does with a Click
        UIEvent ev = UIEvent.Pop();
        assertEquals(UIEvent.EventType.Click, ev.Type);
        ((UIControl) ev.Source).FireMouseClick();

        assertEquals("확인F1", frm.action);
        assertEquals("ok", frm.tag);
        assertNull(UIEvent.Pop());
    }

    @Test
    public void groupEditReachesDataAndRefreshShowsData() {
        UIGroup grp = (UIGroup) frm.UIControlsIndex.get("grp");
        XDictionary row = new XDictionary("name", "", "qty", "3");
        grp.Bind(row);
        assertSame(row, grp.Data);
        assertEquals("3", grp.Families.c("qty").getText());

        frm.UIControlsIndex.get("grp.name").setText("홍길동");
        assertEquals("홍길동", row.Get("name"));

        row.Add("qty", "7");
        grp.Refresh(false);
        assertEquals("7", grp.Families.c("qty").getText());

        // an alias without a control is kept in Data only
        grp.Set("memo", "x");
        assertEquals("x", grp.Get("memo"));
    }

    @Test
    public void keyCapturedForAButtonMappingFiresTheButton() {
        // the "Keyboard Mapping" message of a long press takes the key (UIControl.FireLongPress)
        Jsn.Load(Cmf.ReadAssets("jsn"));
        FrmMessage msg = new FrmMessage();
        msg.init();
        msg.OnLoad();
        msg.Initialize(FrmMessage.MessageBoxIcon.Asterisk, FrmMessage.MessageBoxButtons.OK, "Keyboard Mapping", "", "", "", "", 0);
        KeyEvent f5 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5);
        FrmMessage.KeyboardEvent = "";
        msg.KeyDown.Run(f5);
        // the map entry FireLongPress writes for a Button mapping, then F5 on the form
        frm.getKeyMap().Add("IdOf" + FrmMessage.KeyboardEvent, "btnOk");
        frm.KeyProcess(f5);

        assertEquals("확인F1", frm.action);
    }

    @Test
    public void tabWithEveryInputDisabledKeepsFocusWhereItIs() {
        UIControl name = frm.UIControlsIndex.get("grp.name");
        frm.ActiveControl = name;
        name.setEnabled(false);
        frm.UIControlsIndex.get("grp.qty").setEnabled(false);

        frm.KeyProcess(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));

        assertSame(name, frm.ActiveControl);
    }

    @Test
    public void calendarOfADateBoxOpensOnTheBoxsDate() {
        // a yyyyMMdd box with the calendar setting on, as FrmSettings' sale date, on the last day of a month
        Envi.Basic.Program.setUseCalendarControl(XEnum.UseEnum.True);
        UITextBox date = (UITextBox) frm.UIControlsIndex.get("grp.name");
        date.Mask = "####-##-##";
        UITextField.getInstance()._container = date;
        try {
            UITextField._textBox.setText("20240131");
            UITextField.showSoftInput(false);

            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            assertEquals(2024, picker.getYear());
            assertEquals(Calendar.JANUARY, picker.getMonth());
            assertEquals(31, picker.getDayOfMonth());
        } finally {
            // no box stays open for the next case, whose Hide would wait on the UI thread
            UITextField._textBox._container = null;
            UITextField._textBox = null;
            Envi.Basic.Program.setUseCalendarControl(XEnum.UseEnum.False);
        }
    }

    @Test
    public void redrawAskedFromAWorkerReturnsWhileTheScreenIsOffItsWindow() throws Exception {
        // setUp's screen is on no window, so no draw will come
        Thread worker = new Thread(() -> MainActivity.Screen.PostInvalidate());
        worker.start();
        worker.join(2000);
        boolean waiting = worker.isAlive();
        worker.interrupt();
        assertFalse(waiting);
    }
}
