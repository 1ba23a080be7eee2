/*
 * Drives FrmSale.CloseSale offline against a seeded local day and checks the close it stores.
 * setUp loads the configuration, logs in an employee and empties the sale tables. It then inserts
 * one sent cash sale plus a float header, a paid-in header and a paid-out header, and replaces the
 * code table with two denominations. The test runs CloseSale on a worker thread because the call
 * blocks on its forms, while the test thread waits for each form with Top and answers it. The two
 * threads share only the static form stack and the local database.
 */
package com.brararen.nxpos.uc815uc0b0uc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIEvent;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier close through FrmSale.CloseSale, offline: the form counts the drawer against the
 * cash of today's local payments, and the caller stores the closing record.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmCloseTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cmf.Instance = activity;
        File root = new File(activity.getFilesDir(), "nxpos");
        root.mkdirs();
        Files.write(new File(root, "config.jsn").toPath(),
                "{\"Comm.Server.Ip\":\"127.0.0.1\",\"Comm.Server.FtpIp\":\"127.0.0.1\"}".getBytes(StandardCharsets.UTF_8));
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        Envi.Load();
        Comm.Online = false;
        Envi.UserInfo.Clear();
        Envi.UserInfo.Add("emp_no", "1001");
        Envi.UserInfo.Add("emp_name", "홍길동");
        // With cashier close on, CloseSale is expected to open FrmClose, which the test waits for
        // below.
        Envi.Basic.Sale.setUseCashierClose(XEnum.UseEnum.True);

        // currentHdr is cleared before InitTrn, and the four current tables are loaded, so the
        // close starts from a fresh transaction.
        FrmSale.currentHdr = null;
        FrmSale.InitTrn();
        FrmSale.currentHdr.Load();
        FrmSale.currentDetl.Load();
        FrmSale.currentSetl.Load();
        FrmSale.currentEvetDetl.Load();
        // The next transaction number: the close record is looked up below under trsc_seq_no 2,
        // between the sale (1) and the float rows (3 to 5).
        Envi.TrscSeqNo[0] = 2;

        // Today's one sale, already sent: 12,300 paid with 20,000 cash, 7,700 change.
        DB.Execute("delete from ps_sum;/delete from ps_detl;/delete from ps_setl;/");
        DB.Execute("insert into ps_sum (type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_dv_cd, trsc_kind_cd, emp_no, sale_amt, send_flag)"
                        + " values (0, :trsc_dt, :str_code, :pos_no, 1, '0', '00', '1001', 12300, '1')",
                "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo());
        // The cash this sale leaves in the drawer is setl_amt minus chmo: 20,000 − 7,700 = 12,300.
        DB.Execute("insert into ps_setl (type, trsc_dt, str_code, pos_no, trsc_seq_no, seq_no, trsc_dv_cd, setl_kind_cd, setl_amt, chmo, emp_no)"
                        + " values (0, :trsc_dt, :str_code, :pos_no, 1, 1, '0', '01', 20000, 7700, '1001')",
                "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo());
        // The opening float of 50,000, 2,000 paid in and 12,000 paid out: no payment rows, the amount is the header's.
        for (String[] kind : new String[][] {{"3", "31", "50000"}, {"4", "41", "2000"}, {"5", "42", "12000"}})
            DB.Execute("insert into ps_sum (type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_dv_cd, trsc_kind_cd, emp_no, sale_amt, send_flag)"
                            + " values (0, :trsc_dt, :str_code, :pos_no, :seq, '0', :kind, '1001', :amt, '1')",
                    "trsc_dt", Envi.getTrscDt(), "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo(), "seq", kind[0], "kind", kind[1], "amt", kind[2]);

        // The denominations in the code table.
        DB.Execute("drop table ps_cd_m;/create table ps_cd_m (division, division_name, code, code_name, code_seq, remarks1, remarks2, cd1, cd2);/");
        DB.Execute("insert into ps_cd_m (division, division_name, code, code_name, code_seq, remarks1) values ('close_unit', '정산권종', '0110000', '1만원', 1, '10000');|"
                + "insert into ps_cd_m (division, division_name, code, code_name, code_seq, remarks1) values ('close_unit', '정산권종', '011000', '1천원', 2, '1000');|");
        // Reloads the cached codes so FrmClose sees only these two denominations, 10,000 first by
        // code_seq; the first entry box is therefore for 10,000 notes.
        Mst.LoadCD();
    }

    /**
     * Polls for up to 15 seconds. Each turn flags the screen invalidated, so code waiting on a
     * draw can go on, and idles the main looper 50 ms so posted UI work runs. The last check
     * repeats the condition and fails with the top form in its message.
     */
    static void WaitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            if (MainActivity.Screen.Invalidated != null) MainActivity.Screen.Invalidated[0] = true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(MainActivity.getTop()), condition.call());
    }

    /**
     * Only a FrmMessage or FrmClose that is on top and available counts, so with UIForm.class this
     * returns whichever of the two comes up first.
     */
    static UIForm Top(final Class<?> type) throws Exception {
        WaitFor(() -> type.isInstance(MainActivity.getTop()) && MainActivity.getTop().IsAvailable()
                && (MainActivity.getTop() instanceof FrmMessage || MainActivity.getTop() instanceof FrmClose));
        return MainActivity.getTop();
    }

    @Test
    public void countedCashShortOfFloatExpensesAndCashTakenIsConfirmedAndStoredAsN96() throws Exception {
        // the sale screen CloseSale is called from
        MainActivity.Stacks.add(new UIForm());
        // One-element arrays let the worker lambda hand back CloseSale's result and signal its
        // end.
        final boolean[] result = { false };
        final boolean[] done = { false };
        Thread worker = new Thread(() -> {
            result[0] = FrmSale.CloseSale(false);
            done[0] = true;
        });
        worker.start();

        // A journal upload that fails offline is not retried.
        UIForm top = Top(UIForm.class);
        if (top instanceof FrmMessage) ((FrmMessage) top).UIButton_Click(null, "", "no");

        FrmClose frm = (FrmClose) Top(FrmClose.class);
        // Expected drawer cash: 12,300 sale cash + 50,000 float + 2,000 paid in − 12,000 paid out
        // = 52,300.
        assertEquals(52300, frm._setlCashSum, 0);
        // Five 10,000 notes typed in the first box; Enter moves on and shows the amounts at once.
        WaitFor(() -> UITextField.IsActive());
        // Each key goes down and then up; a key the decor view does not take before the input
        // method goes to the activity.
        for (int code : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER})
            for (KeyEvent e : new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, code), new KeyEvent(KeyEvent.ACTION_UP, code)})
                if (!activity.getWindow().getDecorView().dispatchKeyEventPreIme(e)) activity.dispatchKeyEvent(e);
        WaitFor(() -> frm.lblCashSum.getText().equals("50,000"));
        UIControl shiftClose = null;
        // The button is found by its text; if several carry it, the last one wins.
        for (UIControl c : frm.UIControls)
            if ("교대정산".equals(c.getText())) shiftClose = c;
        UIEvent.Push(UIEvent.EventType.Click, shiftClose, null, null);

        // 50,000 counted against 52,300 expected.
        FrmMessage confirm = (FrmMessage) Top(FrmMessage.class);
        // 5 × 10,000 = 50,000 counted, and 50,000 − 52,300 = −2,300, the shortage the confirmation
        // shows.
        assertEquals(50000, frm._cashSum, 0);
        assertTrue(confirm.lblMessage.getText(), confirm.lblMessage.getText().contains("현금과부족이 -2,300원"));
        confirm.UIButton_Click(null, "", "yes");

        // The cashier record is not printed, only journaled.
        ((FrmMessage) Top(FrmMessage.class)).UIButton_Click(null, "", "no");
        WaitFor(() -> done[0]);

        assertTrue(result[0]);
        // One close record of kind 96 for the employee, and one detail row per denomination
        // carrying its name and counted amount.
        assertEquals(1, DB.GetDouble("select count(*) from ps_sum where trsc_kind_cd = '96' and trsc_dv_cd = '0' and emp_no = '1001'"), 0);
        assertEquals("1만원", DB.GetString("select itm_name from ps_detl where itm_code = '0110000' and trsc_seq_no = 2"));
        assertEquals(50000, DB.GetDouble("select sale_amt from ps_detl where itm_code = '0110000' and trsc_seq_no = 2"), 0);
        assertEquals("", DB.Get("EmpNo"));
    }
}
