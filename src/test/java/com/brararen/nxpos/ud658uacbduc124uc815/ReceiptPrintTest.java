package com.brararen.nxpos.ud658uacbduc124uc815;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.ReceiptPrinter;

/**
 * The settings form: the logo upload and the test print reach the network printer (the stand-in), the print with its
 * lines; a sale date is checked. Native graphics, as the app runs, decode the logo file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptPrintTest {

    private ReceiptPrinter printer;
    private File receipts;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cmf.Instance = activity;
        MainActivity.Screen = new UIScreen(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        File root = new File(activity.getFilesDir(), "nxpos");
        root.mkdirs();
        receipts = new File(root, "receipts.txt");
        printer = new ReceiptPrinter(port, receipts);
        Files.write(new File(root, "config.jsn").toPath(),
                ("{\"Comm.Server.Ip\":\"127.0.0.1\",\"Comm.Server.FtpIp\":\"127.0.0.1\","
                        + "\"Device.Printer.Model\":\"EPSON\",\"Device.Printer.IPAddress\":\"127.0.0.1:" + port + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        Envi.Load();
        Comm.Online = false;
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    @Test
    public void testPrintReachesThePrinterWithItsLines() throws Exception {
        File logo = new File(activity().getFilesDir(), "nxpos/logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Envi.Device.Printer.setImage(logo.getPath());
        // What UIForm.ShowDialog runs before its event loop, then the 로고전송 and 테스트출력 buttons.
        FrmSettings frm = new FrmSettings();
        frm.init();
        frm.OnLoad();
        frm.Initialize();
        assertEquals("", Run(frm::EmbedImage));
        frm.PrinterTest();

        // the logo comes in two jobs (stored, then printed), the test print in a third
        for (int i = 0; i < 50 && printer.receipts.size() < 3; i++) Thread.sleep(100);
        String text = new String(Files.readAllBytes(receipts.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("하나"));
        assertTrue(text, text.contains("넷"));
        assertTrue(text, text.contains("LeftDoubleWidth"));
        assertTrue(text, text.contains("CenterDoubleHeight"));
        assertTrue(text, text.contains("RightDouble"));
        assertTrue(text, text.contains("171012055900699990006"));
        assertTrue(text, text.contains("(cut)"));
        assertTrue(text, text.contains("(logo stored)"));
        // The same lines go to the day's journal.
        String journal = new String(Files.readAllBytes(new File(activity().getFilesDir(), "nxpos/Jrn/" + Cmf.Today() + ".jrn").toPath()), "UTF-8");
        assertTrue(journal, journal.contains("RightDouble"));
    }

    @Test
    public void saleDateThatDoesNotExistIsRefused() throws Exception {
        FrmSettings frm = new FrmSettings();
        frm.init();
        frm.OnLoad();
        frm.Initialize();
        UIControl date = null;
        for (UIControl c : frm.UIControls) if ("Basic.Sale.Date".equals(c.getAlias())) date = c;
        date.setText("20261340");
        final UIControl changed = date;
        final boolean[] result = {true};
        String messages = Run(() -> result[0] = frm.OnChange(changed));
        assertTrue(messages, messages.contains("영업일자를 확인해주세요"));
        assertFalse(result[0]);
    }

    /**
     * Runs a button's work off the test thread, as the form's thread would, while this thread runs the UI thread's
     * work and stands in for the draws ShowDialog waits on; a message is closed with OK. Returns the messages shown.
     */
    private static String Run(Runnable work) throws Exception {
        final boolean[] done = {false};
        new Thread(() -> { work.run(); done[0] = true; }).start();
        StringBuilder messages = new StringBuilder();
        for (long end = System.currentTimeMillis() + 15000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (MainActivity.Screen.Invalidated != null) MainActivity.Screen.Invalidated[0] = true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (MainActivity.getTop() instanceof FrmMessage && MainActivity.getTop().IsAvailable()) {
                FrmMessage msg = (FrmMessage) MainActivity.getTop();
                messages.append(msg.lblMessage.getText()).append('\n');
                msg.UIButton_Click(null, "", "ok");
            }
        }
        assertTrue("still waiting; messages: " + messages, done[0]);
        return messages.toString();
    }

    private static MainActivity activity() {
        return Cmf.Instance;
    }
}
