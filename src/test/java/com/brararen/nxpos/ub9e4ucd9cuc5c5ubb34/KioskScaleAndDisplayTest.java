/*
 * Two tests of kiosk devices. The first starts the whole app with a UDP scale on a free port and
 * gives an item a learned weight of 500 g. It checks that a scan taking 300 g off the scale is
 * refused and one taking 500 g off is accepted. Its finally turns the scale off and waits for the
 * reader to release the socket. The second loads settings alone, points the customer display at
 * this machine on port 7588 and checks that FrmDualDisplay sends the cart and its payments, and
 * sends again when the cart changes.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.CustomerDisplay;
import stubs.Scale;
import stubs.StartApp;

/**
 * Kiosk weight check against the stand-in scale, and the cart on the stand-in customer display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class KioskScaleAndDisplayTest {

    /**
     * Polls for up to 10 s: each round runs pending main-looper work and then sleeps 20 ms. The
     * final assert fails the test if the condition is still false.
     */
    static void WaitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Waiting until MainActivity.RightWeight equals the new weight makes sure the app has read it
     * before the next step.
     */
    static void Weigh(Scale scale, final int grams) throws Exception {
        scale.setWeight(grams);
        WaitFor(() -> MainActivity.RightWeight == grams);
    }

    @Test
    public void kioskScanIsCheckedAgainstTheWeightTakenOffTheScale() throws Exception {
        // Both ports come from sockets closed at once. closed is a free TCP port with nothing
        // listening, used for the servers; port is a free UDP port for the scale.
        int closed, port;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        // The scale reader starts with the app and listens where its settings say; offline as in MainActivityTest.
        StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + closed,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + closed, "Etc.Basic.UseWifiToSerial", "False",
                "Device.POSScale.Use", "True", "Device.POSScale.Model", "UDP", "Device.POSScale.UDPPort", "" + port);
        MainActivity activity = StartApp.Start();
        // The scale is opened after the app starts and closed by try-with-resources, before the
        // finally runs.
        try (Scale scale = new Scale(port)) {
            assertTrue("the app did not start", StartApp.Pump(activity, StartApp.HomeShown(), 60000));
            Envi.Basic.Program.setMainInterface(XEnum.MainInterfaceEnum.Kiosk);
            DB.Execute("create table if not exists am074tbl (str_code, scan_code, itm_code, itm_name, tax_id, dc_flag, end_ind,"
                    + " sprc, norm_sale_uprc, bot_norm_slae_uprc, mnm_flag, use_flag, class_code, class_name, class_flg, cls_code,"
                    + " food_flag, itm_flag, dr_flag, volume, timedc_flag, special_point, max_qty, special_point_flag, special_point_rate)");
            DB.Execute("insert into am074tbl (str_code, scan_code, itm_code, itm_name, tax_id, end_ind, norm_sale_uprc, use_flag)"
                            + " values (:str_code, :scan_code, :itm_code, :itm_name, :tax_id, :end_ind, :norm_sale_uprc, :use_flag)",
                    "str_code", Envi.getStrCode(), "scan_code", "8801234500001", "itm_code", "100002", "itm_name", "생수",
                    "tax_id", "1", "end_ind", Cmf.GetXEnumString(XEnum.EndIndEnum.Y), "norm_sale_uprc", "1000", "use_flag", "Y");
            FrmSale frm = new FrmSale();
            frm.init();
            frm.OnLoad();
            frm.Initialize();
            frm.MainInterface = XEnum.MainInterfaceEnum.Kiosk;
            // the item's learned weight: 500 g
            frm.GetItm("8801234500001");
            // The row is found by the code that ToScanCode makes from the barcode, and a weight of
            // 500 is added to it.
            FrmSale.Itm.Row(frm.ToScanCode("8801234500001")).Add("weight", 500);

            // 2 kg on the scale when the items are entered
            Weigh(scale, 2000);
            // With 2000 g on the scale, CheckScale passes for AddDetl, and the kiosk then enters
            // that step.
            assertTrue(frm.CheckScale(XEnum.KioskProcessEnum.AddDetl));
            frm.KioskProcess = XEnum.KioskProcessEnum.AddDetl;

            // 300 g taken off for a 500 g item: refused, nothing added
            Weigh(scale, 1700);
            // Going from 2000 to 1700 takes 300 g off, less than the item's 500 g, so the scan
            // shows a toast and adds no line.
            frm.Scanned.Run(frm, new UIForm.ScannedEventArgs("8801234500001"));
            assertTrue(Cmf.ToastMessage, Cmf.ToastMessage.contains("하나만 스캔해 주세요"));
            assertEquals(0, FrmSale.currentDetl.Count());

            // 500 g taken off: accepted and credited
            Weigh(scale, 1500);
            // The weight taken off counts from the 2000 g reading at AddDetl, not from the last
            // reading. 2000 − 1500 = 500 matches the item, so one unit is added and ScannedWeight
            // records 500.
            frm.Scanned.Run(frm, new UIForm.ScannedEventArgs("8801234500001"));
            assertEquals(1.0, FrmSale.currentDetl.Sum(Detl.qnt), 0);
            assertEquals(500, FrmSale.ScannedWeight);
        } finally {
            // the reader lets the port go
            Envi.Device.POSScale.setUse(XEnum.UseEnum.False);
            // Waiting until _udp is null keeps later tests from starting while the socket is still
            // open.
            WaitFor(() -> MainActivity._scale._udp == null);
        }
    }

    /**
     * Builds a detail row with only name, quantity and normal unit price; KioskIdleResetTest uses
     * it too.
     */
    static XDictionary Line(String name, int qnt, int uprc) {
        XDictionary line = new XDictionary();
        line.Add(Detl.itm_name, name);
        line.Add(Detl.qnt, qnt);
        line.Add(Detl.norm_sale_uprc, uprc);
        return line;
    }

    @Test
    public void cartChangeReachesTheCustomerDisplayWithItsLines() throws Exception {
        // setup() runs the activity's lifecycle, unlike the bare get() in FrmSaleTest.
        Cmf.Instance = Robolectric.buildActivity(MainActivity.class).setup().get();
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        Envi.Load();
        Comm.Online = false;
        FrmSale.currentHdr = null;
        FrmSale.InitTrn();
        // The display listens on 7588 on this machine, and the app's display address is set to the
        // loopback host to match.
        try (final CustomerDisplay display = new CustomerDisplay(7588)) {
            Envi.Device.Cdp.setIPAddress("127.0.0.1");
            // line numbers as whole numbers, the payment by its name in the code table
            DB.Execute("drop table if exists ps_cd_m;/create table ps_cd_m (division, division_name, code, code_name, code_seq, remarks1, remarks2, cd1, cd2);/"
                    + "insert into ps_cd_m (division, code, code_name) values ('setl_kind_cd', '01', '현금');/");
            Mst.LoadCD();
            // One cola at 1500 and a 1000 payment make up the first cart.
            FrmSale.currentDetl.Add(Line("콜라", 1, 1500));
            XDictionary cash = new XDictionary();
            cash.Add(Setl.setl_kind_cd, "01");
            cash.Add(Setl.setl_amt, 1000);
            FrmSale.currentSetl.Add(cash);
            FrmDualDisplay.Start();
            // The sent text shows seq_no 1 and sale_amt 1500, which is 1 × 1500, though the line
            // itself set only qnt and price.
            WaitFor(() -> display.last().contains("seq_no=1, itm_name=콜라, qnt=1, sale_amt=1500") && display.last().contains("setl_kind_cd=현금, setl_amt=1000"));

            // the amount due changes with the cart, which sends it again
            FrmSale.currentDetl.Add(Line("생수", 2, 1000));
            // Adding a line makes the app send again: the new text keeps the first line and adds
            // seq_no 2 with 2 × 1000 = 2000.
            WaitFor(() -> display.last().contains("itm_name=콜라") && display.last().contains("seq_no=2, itm_name=생수, qnt=2, sale_amt=2000"));
        } finally {
            // Stopping the display and clearing its address leave no display target for later
            // tests.
            FrmDualDisplay.Stop();
            Envi.Device.Cdp.setIPAddress("");
        }
    }
}
