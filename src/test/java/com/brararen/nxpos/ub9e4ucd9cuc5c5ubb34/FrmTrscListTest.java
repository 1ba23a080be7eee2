/*
 * Builds the held-sale list FrmTrscList under offline settings, then checks its query, drawing,
 * selection and load button. ps_sum gets one held sale (type 1, kind 10) and one normal sale, and
 * ps_detl gets one line for the held one. The EnterProc given to Initialize drives the form: on
 * loaded it runs Query, and on the load command it keeps the selected row and returns true. The
 * test sets IsLoaded itself and draws the list onto a canvas that records each text instead of
 * painting.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The held-sale list as FrmSale.Hold opens it with local holds, built the way ShowDialog builds it. */
@RunWith(RobolectricTestRunner.class)
public class FrmTrscListTest {

    @Before
    public void setUp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Cmf.Instance = activity;
        MainActivity.Screen = new UIScreen(activity);
        File root = new File(activity.getFilesDir(), "nxpos");
        root.mkdirs();
        Files.write(new File(root, "config.jsn").toPath(),
                "{\"Comm.Server.Ip\":\"127.0.0.1\",\"Comm.Server.FtpIp\":\"127.0.0.1\"}".getBytes(StandardCharsets.UTF_8));
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        Envi.Load();
        Comm.Online = false;
        FrmSale.currentHdr = null;
        FrmSale.InitTrn();
        FrmSale.currentHdr.Load();
        FrmSale.currentDetl.Load();
        FrmSale.currentSetl.Load();
        // Created only if missing, and left empty.
        DB.Execute("create table if not exists ps_msg_m (str_code, seq_no, data)");
        // The kinds' names in the code table.
        DB.Execute("drop table if exists ps_cd_m;/create table ps_cd_m (division, division_name, code, code_name, code_seq, remarks1, remarks2, cd1, cd2);/"
                + "insert into ps_cd_m (division, code, code_name) values ('trsc_kind_cd', '10', '보류');/");
        // The code table is reloaded after the change so the list can show the kind's name.
        Mst.LoadCD();

        // One held sale (type 1, N10) and one normal sale of today.
        DB.Execute("delete from ps_sum;/delete from ps_detl;/");
        String keys = "(type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_dv_cd, trsc_kind_cd, emp_name, member_name, sale_amt, actl_trsc_tm)";
        // Both sales share today's trsc_dt, store and POS from Envi. Only sequence 7 is type 1
        // with kind 10, and its one detail line of 2 at 1500 gives its 3000 sale amount.
        DB.Execute("insert into ps_sum " + keys + " values (1, :trsc_dt, :str_code, :pos_no, 7, '0', '10', '홍길동', '', 3000, '210128');|"
                        + "insert into ps_sum " + keys + " values (0, :trsc_dt, :str_code, :pos_no, 8, '0', '00', '홍길동', '', 1500, '210500');|"
                        + "insert into ps_detl (type, trsc_dt, str_code, pos_no, trsc_seq_no, seq_no, itm_name, qnt, sale_uprc, sale_amt)"
                        + " values (1, :trsc_dt, :str_code, :pos_no, 7, 1, '보리차', 2, 1500, 3000);|",
                "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo());
    }

    @Test
    public void choosingAHeldSaleGivesItsKeysToTheCallerAndItsReceiptToThePrinterBuffer() {
        // A one-element array lets the anonymous EnterProc hand the chosen row back to the test.
        final XDictionary[] chosen = { null };
        FrmTrscList.EnterProc proc = new FrmTrscList.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmTrscList frm) {
                switch (cmd) {
                    // Running Query when the form reports loaded is what fills the list.
                    case "loaded":
                        frm.Query();
                        break;
                    case "불러오기":
                        chosen[0] = frm.lv.getSelectedData();
                        // After this returns true, the dialog result is OK, as the assertions
                        // below check.
                        return true;
                }
                return false;
            }
        };

        FrmTrscList frm = new FrmTrscList();
        frm.init();
        frm.OnLoad();
        // The arguments FrmSale.Hold gives with HoldType Local.
        frm.Initialize(XEnum.CommEnum.Local, "보류거래", proc, true, "$매출업무/거래조회팝업.jsn",
                "[{alias:'불러\n오기'},{alias:'삭제'},{alias:'출력'}]",
                new Object[] { "type", "1", "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(), "pos_no", "\u0011" + Envi.getPosNo(),
                        "setl_kind_cd", "", "trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N10) });
        // Set by hand because ShowDialog is not run here.
        frm.IsLoaded = true;

        // Only the held sale matches the type 1, POS and kind arguments, and nothing is printed
        // before a row is chosen.
        assertEquals(1, frm.lv.Data.Count());
        assertEquals(0, Printer.Buffer.length());
        // The row shows its HHmmss time and its kind's name.
        final List<String> texts = new ArrayList<>();
        // The override records each drawn string instead of painting it.
        frm.lv.Draw(new Canvas(Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The stored 210128 shows as 21:01:28, and kind 10 shows its code table name.
        assertTrue(texts.toString(), texts.contains("21:01:28") && texts.contains("보류"));

        // Selecting the row writes its receipt into Printer.Buffer, which then holds the detail
        // line's item name.
        frm.lv.Select(0);
        assertTrue(Printer.Buffer.toString(), Printer.Buffer.toString().contains("보리차"));

        // The button click reaches EnterProc with 불러오기 as its command.
        frm.UIButton_Click(null, "불러오기", "불러오기");
        assertEquals(UIForm.DialogResult.OK, frm.getDialigResult());
        assertEquals("1", chosen[0].Get("type"));
        assertEquals(Envi.getTrscDt(), chosen[0].Get("trsc_dt"));
        assertEquals(Envi.getStrCode(), chosen[0].Get("str_code"));
        assertEquals(Envi.getPosNo(), chosen[0].Get("pos_no"));
        // The sequence number is read as a double with 0 as the default, so 7 comes back as 7.0.
        assertEquals(7, chosen[0].Get("trsc_seq_no", 0d), 0);
    }
}
