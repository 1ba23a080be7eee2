/*
 * Starts the app against a server port with nothing listening, opens the settings form from the
 * home screen and changes the sale date twice. The first change is left by touching another box:
 * the password prompt must appear, and Esc must bring back the settings with the old date. The
 * second change is left by Enter and must prompt again. Editing tells when the prompt's own input
 * box is open.
 */
package com.brararen.nxpos.ud658uacbduc124uc815;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.AppDriver;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StartApp;

/**
 * 환경설정 from the home screen, offline: a changed sale date is checked (FrmSettings.OnChange, which asks for
 * the password) when the box is left by a touch on another box or by Enter, and Esc in the password box cancels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class FrmSettingsTest extends AppDriver {

    @Test
    public void aChangedSaleDateAsksForThePasswordWhenLeftAndEscCancelsIt() throws Exception {
        // A port that was free is closed again at once, so the configured server has nothing
        // listening on it.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + closed,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + closed, "Etc.Basic.UseWifiToSerial", "False");
        activity = StartApp.Start();
        assertTrue("the home screen did not show", StartApp.Pump(activity, StartApp.HomeShown(), 60000));
        // After Enter, the home screen must be up again before the settings key is touched.
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue(StartApp.Pump(activity, StartApp.HomeShown(), 30000));
        Touch(((HomeScreen) MainActivity.getTop()).btnFn4);
        assertTrue("no settings", StartApp.Pump(activity, () -> MainActivity.ActiveForm instanceof FrmSettings && MainActivity.ActiveForm.IsAvailable(), 60000));
        final UIForm settings = MainActivity.ActiveForm;
        final UIControl date = settings.UIControlsIndex.get("Sale.Basic.Sale.Date");
        String old = date.getText();
        // Either choice differs from the current date, so a change is always made.
        String changed = old.equals("20200101") ? "20200102" : "20200101";

        Touch(date);
        assertTrue(StartApp.Pump(activity, () -> UITextField.IsActive() && UITextField._textBox._container == date, 10000));
        assertTrue("typed text is not dark", Color.luminance(UITextField._textBox.getCurrentTextColor()) < 0.5f);
        Type(changed);
        // Touching another box leaves the date box, which runs the check.
        Touch(settings.UIControlsIndex.get("Sale.Basic.Sale.SIgnAmt"));
        assertTrue("no password prompt after a touch", StartApp.Pump(activity, Editing(FrmPrompt.class), 30000));

        Key(KeyEvent.KEYCODE_ESCAPE);
        assertTrue("Esc did not cancel the prompt", StartApp.Pump(activity, () -> MainActivity.getTop() == settings && settings.IsAvailable(), 30000));
        // Cancelling puts the old date back into the box.
        assertEquals(old, date.getText());

        Touch(date);
        assertTrue(StartApp.Pump(activity, () -> UITextField.IsActive() && UITextField._textBox._container == date, 10000));
        Type(changed);
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue("no password prompt after Enter", StartApp.Pump(activity, Editing(FrmPrompt.class), 30000));
    }

    /** The form of that type is on top, takes input, and its input box is open. */
    private static BooleanSupplier Editing(final Class<? extends UIForm> type) {
        // The open input box must belong to the active form, so it is the prompt's own box and not
        // the settings box behind it.
        return () -> type.isInstance(MainActivity.ActiveForm) && MainActivity.ActiveForm.IsAvailable()
                && UITextField.IsActive() && UITextField._textBox._container.ParentForm == MainActivity.ActiveForm;
    }
}
