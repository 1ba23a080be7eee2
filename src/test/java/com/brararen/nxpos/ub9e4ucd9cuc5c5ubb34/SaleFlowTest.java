package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.Control.UIEvent;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.stubs.hq.HqStandIn;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmDownload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.ReceiptPrinter;
import stubs.StartApp;

/**
 * The core sale as a cashier makes it, from the home screen: 매출등록 downloads the masters, the cashier logs in with
 * the on-screen 로그인 key, enters the opening float, scans an item and pays it in cash. The sale is saved in the local
 * tables, its receipt reaches the printer and the background sender uploads it to HQ. The next sale finds its item by name;
 * the cashier leaves the sale and 로컬DB복구 rebuilds the local database with every sale row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SaleFlowTest extends AppDriver {
    @Test
    public void aScannedItemPaidInCashIsSavedPrintedAndUploaded() throws Exception {
        Path work = Files.createTempDirectory("nxpos-hq");
        HqStandIn hq = new HqStandIn(Paths.get("").toAbsolutePath(), work, "nxposds", 0, 0);
        ReceiptPrinter printer = new ReceiptPrinter(0, work.resolve("receipts.txt").toFile());
        try {
            // No close time limit: the first day opens without a forced close.
            StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + hq.HttpPort,
                    "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + hq.FtpPort,
                    "Comm.Server.Context", "nxposds", "Comm.Server.ServerMode", "Dev", "Basic.Sale.CloseTimeLimit", "0000",
                    "Device.Printer.Use", "True", "Device.Printer.Model", "EPSON",
                    "Device.Printer.IPAddress", "127.0.0.1:" + printer.server.getLocalPort(), "Etc.Basic.UseWifiToSerial", "False");
            activity = StartApp.Start();
            assertTrue("the home screen did not show", StartApp.Pump(activity, StartApp.HomeShown(), 60000));
            Key(KeyEvent.KEYCODE_ENTER);
            assertTrue(StartApp.Pump(activity, StartApp.HomeShown(), 30000));
            HomeScreen home = (HomeScreen) MainActivity.getTop();

            Touch(home.btnFn1);
            assertTrue("no login", Await(Shown(FrmLogin.class), 60000));
            assertEquals("the masters were not downloaded", 31, DB.Query("select count(*) n from am074tbl").Row(0).i("n"));
            assertTrue(Await(() -> UITextField.IsActive(), 10000));
            Type("1001");
            Key(KeyEvent.KEYCODE_ENTER);
            Type("1234");
            Touch(MainActivity.getTop().UIControlsIndex.get("btnEnter"));
            boolean prompted = Await(Shown(FrmPrompt.class), 30000);
            assertTrue("no opening float prompt: " + MainActivity.getTop() + " " + MainActivity.getTop().getStatusText(), prompted);
            assertTrue(Await(() -> UITextField.IsActive(), 10000));
            Type("50000");
            Key(KeyEvent.KEYCODE_ENTER);
            assertTrue("no sale screen", Await(Shown(FrmSale.class), 30000));
            final FrmSale sale = (FrmSale) MainActivity.getTop();

            UIEvent.Push(UIEvent.EventType.Scan, sale, null, "8801000000011");
            assertTrue("the item did not register", Await(new BooleanSupplier() {
                public boolean getAsBoolean() { return FrmSale.currentDetl.Count() == 1 && FrmSale.currentDetl.Row(0).Get("sale_amt", 0.0) > 0; }
            }, 30000));
            assertEquals(12900.0, FrmSale.currentDetl.Row(0).Get("sale_amt", 0.0), 0);
            Touch(ByText(sale, "현금"));
            assertTrue("no cash prompt", Await(Shown(FrmPrompt.class), 30000));
            Key(KeyEvent.KEYCODE_ENTER);
            // The cash receipt prompt: not issued.
            assertTrue(Await(new BooleanSupplier() {
                public boolean getAsBoolean() { return MainActivity.getTop() instanceof FrmPrompt && MainActivity.getTop().IsShown && ByText(MainActivity.getTop(), "미발급") != null; }
            }, 30000));
            Touch(ByText(MainActivity.getTop(), "미발급"));

            assertTrue("the sale was not saved, printed and uploaded", Await(new BooleanSupplier() {
                public boolean getAsBoolean() {
                    ResultSet rs = DB.Query("select send_flag from ps_sum where trsc_kind_cd = '00' and sale_amt = 12900");
                    return rs.Data.Count() == 1 && rs.Row(0).Get("send_flag").equals("1") && printer.receipts.toString().contains("사과 1.5kg");
                }
            }, 60000));
            assertEquals(1, DB.Query("select count(*) n from ps_detl d join ps_sum s using (trsc_dt, trsc_seq_no) where s.trsc_kind_cd = '00' and d.scan_code = '8801000000011'").Row(0).i("n"));
            assertEquals(1, DB.Query("select count(*) n from ps_setl where setl_kind_cd = '01' and setl_amt = 12900").Row(0).i("n"));
            // The float before it and the sale save no empty payment or event row.
            assertEquals(0, DB.Query("select count(*) n from ps_setl where trsc_dt = ''").Row(0).i("n")
                    + DB.Query("select count(*) n from ps_evet_detl where trsc_dt = ''").Row(0).i("n"));
            String uploaded = hq.Db.Query("select count(*) from ps_sum s join ps_detl d on d.trsc_dt = s.trsc_dt and d.trsc_seq_no = s.trsc_seq_no where s.trsc_kind_cd = '00' and d.scan_code = '8801000000011' and s.sale_amt = 12900", new HashMap<String, List<String>>());
            assertTrue("HQ holds no such sale: " + uploaded, uploaded.endsWith("1"));

            // 상품찾기 (under 조회) with one match registers that item once.
            sale.txtInput.setText("사과");
            Touch(ByText(sale, "조회"));
            assertTrue("no 조회 menu", Await(Shown(FrmMenu.class), 30000));
            Touch(ByText(MainActivity.getTop(), "상품찾기"));
            assertTrue("the item found did not register", Await(() -> MainActivity.getTop() == sale && FrmSale.currentDetl.Count() > 0, 30000));
            Await(() -> false, 1000);
            assertEquals(1, FrmSale.currentDetl.Count());
            assertEquals(1.0, FrmSale.currentDetl.Row(0).Get("qnt", 0.0), 0);

            // Leaving the sale, 로컬DB복구 on the home screen's 자료수신 rebuilds pos.db and keeps every sale row.
            Touch(ByText(sale, "계산종료"));
            assertTrue(Await(Shown(FrmMessage.class), 30000));
            Key(KeyEvent.KEYCODE_ENTER);
            assertTrue("no home screen", Await(StartApp.HomeShown(), 30000));
            String rows = "select (select count(*) from ps_sum) || '/' || (select count(*) from ps_detl) || '/' || (select count(*) from ps_setl) n";
            String before = DB.Query(rows).Row(0).Get("n");
            Touch(home.btnFn2);
            assertTrue("no FrmDownload", Await(Shown(FrmDownload.class), 60000));
            final FrmDownload download = (FrmDownload) MainActivity.getTop();
            Touch(download.btnRcv);
            assertTrue(Await(Shown(FrmPrompt.class), 30000));
            assertTrue(Await(() -> UITextField.IsActive(), 10000));
            Type("8100");
            Key(KeyEvent.KEYCODE_ENTER);
            assertTrue(Await(Shown(FrmMessage.class), 30000));
            Key(KeyEvent.KEYCODE_ENTER);
            assertTrue("the repair did not end", Await(() -> download.lblMessage.getText().startsWith("로컬DB복구"), 120000));
            assertEquals("로컬DB복구 완료", download.lblMessage.getText());
            assertEquals(before, DB.Query(rows).Row(0).Get("n"));
        } finally {
            // The forms stay open in this sandbox's static state; the next start must not take them for its own.
            MainActivity.Stacks.clear();
            printer.close();
            hq.Stop();
        }
    }
}
