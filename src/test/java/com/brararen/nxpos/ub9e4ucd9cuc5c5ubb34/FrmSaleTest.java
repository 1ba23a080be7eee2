/*
 * Tests FrmSale without the app's own start-up. Each setUp builds the activity, writes a config,
 * loads settings and the bundled JSON, rebuilds the static sale tables and adds one item row to
 * am074tbl. It then runs the form's load steps by hand. The tests push scans through frm.Scanned
 * and read results from the static currentHdr and currentDetl, which are shared across tests and
 * so are rebuilt each time.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.XEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The sale screen offline: settings point every host at this machine, Comm is offline, so each
 * query falls back to the bundled local SQL over pos.db.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmSaleTest {

    /**
     * The barcode of the single item row that setUp inserts; every scan here uses it.
     */
    private static final String SCAN_CODE = "8801234567897";

    private FrmSale frm;

    @Before
    public void setUp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Cmf.Instance = activity;
        MainActivity.Screen = new UIScreen(activity);
        File root = new File(activity.getFilesDir(), "nxpos");
        root.mkdirs();
        // Server and FTP hosts both point at 127.0.0.1. With Comm.Online false as well, lookups
        // stay local.
        Files.write(new File(root, "config.jsn").toPath(),
                "{\"Comm.Server.Ip\":\"127.0.0.1\",\"Comm.Server.FtpIp\":\"127.0.0.1\"}".getBytes(StandardCharsets.UTF_8));
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        Envi.Load();
        Comm.Online = false;

        // The start-up order the sale screen relies on: InitTrn and the table loads come first.
        // Static state survives between tests in one sandbox, so InitTrn builds fresh tables.
        FrmSale.currentHdr = null;
        FrmSale.InitTrn();
        FrmSale.currentHdr.Load();
        FrmSale.currentDetl.Load();
        FrmSale.currentSetl.Load();
        FrmSale.currentEvetDetl.Load();

        // Only the columns named in the insert get values; the rest stay null.
        DB.Execute("create table if not exists am074tbl (str_code, scan_code, itm_code, itm_name, tax_id, dc_flag, end_ind,"
                + " sprc, norm_sale_uprc, bot_norm_slae_uprc, mnm_flag, use_flag, class_code, class_name, class_flg, cls_code,"
                + " food_flag, itm_flag, dr_flag, volume, timedc_flag, special_point, max_qty, special_point_flag, special_point_rate)");
        // The store code comes from the loaded settings, so the row belongs to the same store the
        // sale screen uses.
        DB.Execute("insert into am074tbl (str_code, scan_code, itm_code, itm_name, tax_id, dc_flag, end_ind, sprc, norm_sale_uprc,"
                        + " use_flag) values (:str_code, :scan_code, :itm_code, :itm_name, :tax_id, :dc_flag, :end_ind, :sprc,"
                        + " :norm_sale_uprc, :use_flag)",
                "str_code", Envi.getStrCode(), "scan_code", SCAN_CODE, "itm_code", "100001", "itm_name", "생수 500ml",
                "tax_id", "1", "dc_flag", "Y", "end_ind", Cmf.GetXEnumString(XEnum.EndIndEnum.Y), "sprc", "700",
                "norm_sale_uprc", "1500", "use_flag", "Y");

        // What UIForm.ShowDialog runs before its event loop.
        frm = new FrmSale();
        frm.init();
        frm.OnLoad();
        frm.Initialize();
    }

    @Test
    public void loadRegistersTheScreenBindsTheSaleAndGivesTheInputBoxFocus() {
        assertSame(frm, MainActivity.SaleWnd);
        assertSame(FrmSale.currentDetl, frm.lvDetl.Data);
        assertSame(FrmSale.currentSetl, frm.lvSetl.Data);
        assertSame(frm.txtInput, frm.ActiveControlReserved);
    }

    @Test
    public void scannedCodeAddsOneDetailLine() {
        // The scan handler is called directly with the barcode, as a scanner event would raise it.
        frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(SCAN_CODE));

        assertEquals(1, FrmSale.currentDetl.Count());
        // Cursor picks the row the getters read, so it is moved to the first line before the
        // checks.
        FrmSale.currentDetl.Cursor = 0;
        assertEquals(SCAN_CODE, FrmSale.currentDetl.getScanCode());
        assertEquals("생수 500ml", FrmSale.currentDetl.getItmName());
        assertEquals(1.0, FrmSale.currentDetl.getQnt(), 0.0);
        assertEquals(Envi.getRepMemberNo(), FrmSale.currentHdr.getMemberNo());
        // The input box is left empty once the scan is handled.
        assertEquals("", frm.txtInput.getText());
    }

    @Test
    public void repeatScanRaisesTheQuantityOfItsLine() {
        frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(SCAN_CODE));
        frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(SCAN_CODE));

        // Still one line: the second scan of the same code raises its quantity instead of adding a
        // row.
        assertEquals(1, FrmSale.currentDetl.Count());
        FrmSale.currentDetl.Cursor = 0;
        assertEquals(2.0, FrmSale.currentDetl.getQnt(), 0.0);
    }

    @Test
    public void firstScanOfAnItemOnEventSpeaksTheEventName() {
        // Speech is turned on in settings before the scan, so the event name is queued for the
        // engine.
        Envi.Basic.Program.setTTS(XEnum.UseEnum.True);
        DB.Execute("create table if not exists ps_evet_m (evet_name, itm_code, cp_yn, fdate, tdate)");
        // The event row names item 100001, the item behind SCAN_CODE, with a date range wide
        // enough to hold the current day.
        DB.Execute("insert into ps_evet_m (evet_name, itm_code, cp_yn, fdate, tdate) values ('생수 1+1', '100001', 'N', '20000101', '29991231')");

        frm.Scanned.Run(frm, new UIForm.ScannedEventArgs(SCAN_CODE));

        // The engine reports ready, and the text waiting for it is spoken.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The last engine created is the one the scan made; calling its init listener with SUCCESS
        // stands for the engine becoming ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("생수 1+1", tts.getLastSpokenText());
    }

    @Test
    public void deliverySlipForASaleThatDoesNotLoadSavesNothing() {
        Envi.Basic.Sale.setDeliveryAreaOpt(XEnum.UseEnum.False);
        // These keys name sequence 9999, which setUp never created, so loading the sale finds
        // nothing.
        XDictionary gone = new XDictionary("type", "0", "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(),
                "pos_no", Envi.getPosNo(), "trsc_seq_no", "9999");

        assertFalse(frm.MakeDeliveryTrn(gone));
        // Counts ps_sum rows of kind 43; zero means the call stored no slip.
        assertEquals(0, DB.Query("select count(*) n from ps_sum where trsc_kind_cd = '43'").Row(0).i("n"));
    }
}
