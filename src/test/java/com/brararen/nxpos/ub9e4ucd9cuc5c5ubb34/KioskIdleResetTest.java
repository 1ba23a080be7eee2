package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StartApp;

/**
 * A kiosk sale left idle for 180 seconds: MainActivity's idle loop hands the sale screen its timeout, which warns
 * once with a 10 second countdown and then resets the kiosk to its start. Offline, as in MainActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class KioskIdleResetTest {

    @Test
    public void idleKioskSaleIsWarnedOnceThenReset() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // No close time limit: its once-only notice would open over the sale screen.
        StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + closed,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + closed, "Etc.Basic.UseWifiToSerial", "False",
                "Basic.Sale.CloseTimeLimit", "0000");
        MainActivity activity = StartApp.Start();
        assertTrue("the home screen did not show", StartApp.Pump(activity, StartApp.HomeShown(), 60000));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(StartApp.Pump(activity, StartApp.HomeShown(), 30000));

        // the kiosk sale screen, opened by the home screen's loop, with an item entered
        Envi.Basic.Program.setMainInterface(XEnum.MainInterfaceEnum.Kiosk);
        final UIForm home = MainActivity.getTop();
        home.Jobs.add(f -> new FrmSale(home).ShowDialog());
        assertTrue("no sale screen", StartApp.Pump(activity, () -> MainActivity.getTop() instanceof FrmSale
                && MainActivity.getTop().IsShown && MainActivity.getTop().IsAvailable(), 60000));
        final FrmSale sale = (FrmSale) MainActivity.getTop();
        sale.Jobs.add(f -> {
            FrmSale.currentDetl.Add(KioskScaleAndDisplayTest.Line("생수", 1, 1000));
            sale.KioskProcess = XEnum.KioskProcessEnum.AddDetl;
            UIForm.IdleCount = 178;
        });
        assertTrue(StartApp.Pump(activity, () -> sale.KioskProcess == XEnum.KioskProcessEnum.AddDetl, 10000));

        final int[] messages = {0};
        final long[] shown = {0};
        assertTrue("the kiosk sale was not reset", StartApp.Pump(activity, () -> {
            int n = 0;
            for (UIForm form : MainActivity.Stacks) if (form instanceof FrmMessage) n++;
            messages[0] = Math.max(messages[0], n);
            if (n > 0 && shown[0] == 0) shown[0] = System.currentTimeMillis();
            return sale.KioskProcess == XEnum.KioskProcessEnum.Start && FrmSale.currentDetl.Count() == 0 && MainActivity.getTop() == sale;
        }, 60000));
        assertEquals("warnings open at once", 1, messages[0]);
        // the countdown runs one a second
        long countdown = System.currentTimeMillis() - shown[0];
        assertTrue("10 counts in " + countdown + " ms", countdown >= 9000);
    }
}
