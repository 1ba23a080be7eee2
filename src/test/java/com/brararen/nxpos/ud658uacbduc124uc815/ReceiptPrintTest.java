/*
 * Checks printing against a local ReceiptPrinter on a port reserved in setUp, plus the HQ server
 * from HqStandIn in one test. setUp loads a configuration that names that port as an EPSON network
 * printer, and tearDown closes the printer. Forms are built and initialised step by step rather
 * than shown. Run does their button work on another thread while the test thread pumps the main
 * looper and closes messages. Receipt waits for the nth job the printer records, so each test
 * reads its prints in order.
 */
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
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.stubs.hq.HqStandIn;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmTrscList;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        // The port is reserved and released, then handed to ReceiptPrinter, and the configuration
        // below points the printer at it.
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
        // Offline unless a test turns it on; the HQ test does.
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
            // A blank 64 × 16 PNG is written as the logo, which the native graphics mode can
            // decode.
            Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Envi.Device.Printer.setImage(logo.getPath());
        // What UIForm.ShowDialog runs before its event loop, then the 로고전송 and 테스트출력 buttons.
        FrmSettings frm = new FrmSettings();
        frm.init();
        frm.OnLoad();
        frm.Initialize();
        // An empty string means EmbedImage showed no message.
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

    /** A refund (trsc_dv_cd 1) prints under its own title, with its payment's name and its amounts negative. */
    @Test
    public void refundReceiptPrintsItsTitleAndNegativeAmounts() throws Exception {
        InitTrn();
        // The code table is rebuilt holding only the cash payment name, so the receipt can print
        // 현금; ps_msg_m is created only if missing.
        DB.Execute("create table if not exists ps_msg_m (str_code, seq_no, data);/drop table if exists ps_cd_m;/"
                + "create table ps_cd_m (division, division_name, code, code_name, code_seq, remarks1, remarks2, cd1, cd2);/"
                + "insert into ps_cd_m (division, code, code_name) values ('setl_kind_cd', '01', '현금');/");
        // Sequence 7 is stored as a refund: 2 × 1,500 = 3,000 in every table, printed negative as
        // -2 x 1500 = -3000.
        AddSale(7, "1");

        // The table holds only this header, so row 0 is the refund.
        FrmSale.PrintReceipt(DB.Query("select * from ps_sum").Row(0), false);
        String text = Receipt(0);
        assertTrue(text, text.contains("반품영수증"));
        assertTrue(text, text.contains("보리차  -2 x 1500 = -3000"));
        assertTrue(text, text.contains("합계 -3000"));
        assertTrue(text, text.contains("현금 -3000"));
    }

    /**
     * 판매내역조회 lists the sales HQ holds, and the chosen one's receipt from HQ has the lines of the local one; a sale
     * HQ lacks prints from the local tables.
     */
    @Test
    public void historyFromHqListsAndReprintsTheLocalLines() throws Exception {
        // An HQ server on the working directory with a fresh temp directory; its HttpPort and
        // FtpPort fields give where the settings below must point.
        HqStandIn hq = new HqStandIn(Paths.get(""), Files.createTempDirectory("hq"), "nxposds", 0, 0);
        try {
            Envi.Comm.Server.setPort(hq.HttpPort);
            Envi.Comm.Server.setFtpPort(hq.FtpPort);
            Envi.Comm.Server.setContext("nxposds");
            Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Dev);
            // Online, so Download, DBToServer and the Both queries reach that server.
            Comm.Online = true;
            InitTrn();
            assertTrue(Mst.Download("./scheme/MST/01.ps_cd_m(통합코드).sql", new String[1]));
            assertTrue(Mst.Download("./scheme/MST/03.ps_msg_m(영수증메세지).sql", new String[1]));
            AddSale(7, "0");
            // Only sale 7 is uploaded and sale 8 stays local, so HQ's list holds one row and sale
            // 8's receipt must come from the local tables.
            assertTrue(Trn.DBToServer(DB.Query("select * from ps_sum where trsc_seq_no = 7").Row(0)));
            AddSale(8, "0");
            // Receipt 0, printed from the local tables, is the text the HQ reprint must match
            // exactly.
            FrmSale.PrintReceipt(XEnum.CommEnum.Local, DB.Query("select * from ps_sum where trsc_seq_no = 7").Row(0), false);
            String local = Receipt(0);
            assertTrue(local, local.contains("현금 3000") && local.contains("감사합니다"));

            // The arguments FrmSale gives for 판매내역조회, then 조회 and a row chosen.
            FrmTrscList frm = new FrmTrscList();
            frm.init();
            frm.OnLoad();
            frm.Initialize(XEnum.CommEnum.Both, "판매내역조회", (FrmTrscList.EnterProc) (cmd, f) -> false, true, "$매출업무/판매내역조회.jsn",
                    "[{alias:'출력'}]", new Object[] { "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(), "member_no", "",
                            "trsc_dv_cd", "", "trsc_kind_cd", "" });
            // Both sources were asked for, yet the list holds one row: the sale HQ has.
            frm.Query();
            assertEquals(1, frm.lv.Data.Count());
            assertEquals("7", frm.lv.Data.Row(0).Get("trsc_seq_no"));
            frm.lv.Select(0);
            // Flush is called before the test waits for receipt 1, the reprint of sale 7 chosen in
            // the list.
            Printer.Flush();
            assertEquals(local, Receipt(1));

            // Sale 8 is missing at HQ, so with Both it prints from the local tables as receipt 2.
            FrmSale.PrintReceipt(XEnum.CommEnum.Both, DB.Query("select * from ps_sum where trsc_seq_no = 8").Row(0), false);
            assertTrue(Receipt(2), Receipt(2).contains("번호 8") && Receipt(2).contains("보리차  2 x 1500 = 3000"));

            // An item's label from HQ is the local one.
            assertTrue(Mst.Download("./scheme/MST/05.am074tbl(상품마스터).sql", new String[1]));
            XDictionary item = new XDictionary("scan_code", "8801000000011", "pos_no", Envi.getPosNo());
            // Printer.Buffer holds the text printed from the HQ result, and printing the same
            // query from the local database must leave the same text in it.
            Printer.PrintResultSet(Server.Query(XEnum.CommEnum.Server, "$출력업무/상품출력", item));
            String label = Printer.Buffer.toString();
            Printer.PrintResultSet(DB.Query("$출력업무/상품출력", item));
            assertTrue(label, label.contains("사과 1.5kg"));
            assertEquals(Printer.Buffer.toString(), label);
        } finally {
            hq.Stop();
        }
    }

    private static void InitTrn() {
        // currentHdr is cleared before InitTrn, which sets it again since Load is called on it
        // next; the header, detail and payment tables are each loaded.
        FrmSale.currentHdr = null;
        FrmSale.InitTrn();
        FrmSale.currentHdr.Load();
        FrmSale.currentDetl.Load();
        FrmSale.currentSetl.Load();
    }

    // A sale of two 보리차 paid in cash, stored as the app stores it (trsc_dv_cd 1: a refund).
    private static void AddSale(int seq, String dv) {
        // The key columns shared by the three rows, so the header, detail and payment rows match
        // on them.
        String keys = "type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_dv_cd";
        // Amounts are stored positive even for a refund; dv sets trsc_dv_cd and seq the
        // transaction number in all three rows.
        DB.Execute("insert into ps_sum (" + keys + ", trsc_kind_cd, emp_name, member_name, sale_amt, dc_tot_amt, chmo) values (0, :trsc_dt, :str_code, :pos_no, :seq, :dv, '00', '홍길동', '', 3000, 0, 0);|"
                        + "insert into ps_detl (" + keys + ", seq_no, itm_name, qnt, sale_uprc, sale_amt) values (0, :trsc_dt, :str_code, :pos_no, :seq, :dv, 1, '보리차', 2, 1500, 3000);|"
                        + "insert into ps_setl (" + keys + ", seq_no, setl_kind_cd, setl_amt, setl_no, apv_no) values (0, :trsc_dt, :str_code, :pos_no, :seq, :dv, 1, '01', 3000, '', '');|",
                "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo(), "seq", "" + seq, "dv", dv);
    }

    private String Receipt(int i) throws Exception {
        // Waits up to 5 seconds until job i, counted from 0, has reached the printer.
        for (int n = 0; n < 50 && printer.receipts.size() <= i; n++) Thread.sleep(100);
        return printer.receipts.get(i);
    }

    @Test
    public void saleDateThatDoesNotExistIsRefused() throws Exception {
        FrmSettings frm = new FrmSettings();
        frm.init();
        frm.OnLoad();
        frm.Initialize();
        UIControl date = null;
        for (UIControl c : frm.UIControls) if ("Basic.Sale.Date".equals(c.getAlias())) date = c;
        // Month 13 and day 40, a date that does not exist.
        date.setText("20261340");
        final UIControl changed = date;
        // Starts true, so a false proves OnChange refused the change.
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
        // The loop ends when the work is done or after 15 seconds, whichever comes first.
        for (long end = System.currentTimeMillis() + 15000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (MainActivity.Screen.Invalidated != null) MainActivity.Screen.Invalidated[0] = true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Any available message on top is recorded and closed with ok, so work waiting on it
            // can go on.
            if (MainActivity.getTop() instanceof FrmMessage && MainActivity.getTop().IsAvailable()) {
                FrmMessage msg = (FrmMessage) MainActivity.getTop();
                messages.append(msg.lblMessage.getText()).append('\n');
                msg.UIButton_Click(null, "", "ok");
            }
        }
        // Work still running after 15 seconds fails the test, listing the messages seen so far.
        assertTrue("still waiting; messages: " + messages, done[0]);
        return messages.toString();
    }

    private static MainActivity activity() {
        // The activity set as Cmf.Instance in setUp.
        return Cmf.Instance;
    }
}
