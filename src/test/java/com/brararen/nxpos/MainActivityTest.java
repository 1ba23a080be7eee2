package com.brararen.nxpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSettings;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StartApp;

/**
 * The app's start: MainActivity loads everything off the UI thread and shows the home screen, whose menu comes
 * from $태블릿메뉴.jsn; a key and a touch on the screen reach the form loop, the touch as a click. The HQ address points at a closed
 * port of this machine, so the app runs offline on its bundled data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class MainActivityTest {

    @Test
    public void startShowsTheHomeMenuAndATouchOnSettingsOpensThem() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + closed,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + closed, "Etc.Basic.UseWifiToSerial", "False");
        MainActivity activity = StartApp.Start();
        assertTrue("the home screen did not show", StartApp.Pump(activity, StartApp.HomeShown(), 60000));

        // The demo licence is announced over the home screen; Enter closes the notice.
        HomeScreen home = (HomeScreen) MainActivity.Stacks.get(0);
        assertTrue(MainActivity.getTop() instanceof FrmMessage);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue("the notice did not close", StartApp.Pump(activity, StartApp.HomeShown(), 30000));
        assertSame(home, MainActivity.getTop());

        XDictionary menu = Jsn.Dictionary("$태블릿메뉴.jsn");
        UIButton[] buttons = {home.btnFn1, home.btnFn2, home.btnFn3, home.btnFn4, home.btnFn5, home.btnFn6};
        for (int i = 0; i < buttons.length; i++) assertEquals(menu.Row(i).Get("name"), buttons[i].getText());
        assertEquals("환경설정", home.btnFn4.getText());

        Touch(home, home.btnFn4, MotionEvent.ACTION_DOWN);
        Touch(home, home.btnFn4, MotionEvent.ACTION_UP);
        assertTrue("the settings did not open", StartApp.Pump(activity, new BooleanSupplier() {
            public boolean getAsBoolean() {
                UIForm form = MainActivity.ActiveForm;
                return form instanceof FrmSettings && form.IsShown && MainActivity.getTop() == form;
            }
        }, 60000));
    }

    /** A finger on the middle of the control, in the Screen's pixels. */
    private static void Touch(UIForm form, UIButton control, int action) {
        float x = (form.Location.x + control.getLeft() + control.getWidth() / 2f) * MainActivity.Screen.XScale;
        float y = (form.Location.y + control.getTop() + control.getHeight() / 2f) * MainActivity.Screen.YScale + Drawing.Top;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        MainActivity.Screen.dispatchTouchEvent(e);
        e.recycle();
    }
}
