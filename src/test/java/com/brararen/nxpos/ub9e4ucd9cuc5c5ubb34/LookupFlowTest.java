/*
 * Runs one long flow against an HqStandIn server on local HTTP and FTP ports. OpenSale starts the
 * app and drives login and the opening float to reach the sale screen, and the later steps share
 * that one FrmSale in a fixed order. TwoPlusOne ends with a cancel and Expenses starts with one,
 * clearing the order lines Popups leaves behind. Open, Close and Cancel move between forms by
 * touching labels and waiting on MainActivity.getTop. Rows renders a list as text for the checks.
 * The finally clears the form stack and stops the server whether the flow passes or not.
 */
package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.Control.UIEvent;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.stubs.hq.HqStandIn;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLogin;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StartApp;

/**
 * The sale screen's lookups against the HQ stand-in, from the home screen as SaleFlowTest starts (one start a JVM):
 * the seed's 2+1 event, the popups' columns, the expense accounts of each kind and the post code lookup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LookupFlowTest extends AppDriver {
    @Test
    public void eventsPopupsExpensesAndPostCodeFromTheSaleScreen() throws Exception {
        // The server gets the working directory and a fresh temp directory; its ports are read
        // back later from HttpPort and FtpPort.
        HqStandIn hq = new HqStandIn(Paths.get("").toAbsolutePath(), Files.createTempDirectory("nxpos-hq"), "nxposds", 0, 0);
        try {
            FrmSale sale = OpenSale(hq);
            TwoPlusOne(sale);
            Popups(sale);
            Expenses(sale);
            PostCode(sale);
        } finally {
            // Clearing the stack drops every open form so that nothing is left over in the JVM.
            MainActivity.Stacks.clear();
            hq.Stop();
        }
    }

    /** From the home screen: 매출등록 downloads the masters, cashier 1001 logs in and enters the opening float. */
    private FrmSale OpenSale(HqStandIn hq) throws Exception {
        // The config points the app at the server's HTTP and FTP ports with context nxposds, Dev
        // mode and a close time limit of 0000.
        StartApp.WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + hq.HttpPort,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + hq.FtpPort,
                "Comm.Server.Context", "nxposds", "Comm.Server.ServerMode", "Dev", "Basic.Sale.CloseTimeLimit", "0000",
                "Etc.Basic.UseWifiToSerial", "False");
        activity = StartApp.Start();
        assertTrue("the home screen did not show", StartApp.Pump(activity, StartApp.HomeShown(), 60000));
        // After Enter, the home screen must be on top again before the flow goes on.
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue(StartApp.Pump(activity, StartApp.HomeShown(), 30000));
        Touch(((HomeScreen) MainActivity.getTop()).btnFn1);
        assertTrue("no login", Await(Shown(FrmLogin.class), 60000));
        // Typing starts only once an input box is active.
        assertTrue(Await(() -> UITextField.IsActive(), 10000));
        // Enter moves from the cashier number to the password, which the btnEnter touch then
        // submits.
        Type("1001");
        Key(KeyEvent.KEYCODE_ENTER);
        Type("1234");
        Touch(MainActivity.getTop().UIControlsIndex.get("btnEnter"));
        assertTrue("no opening float prompt", Await(Shown(FrmPrompt.class), 30000));
        assertTrue(Await(() -> UITextField.IsActive(), 10000));
        Type("50000");
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue("no sale screen", Await(Shown(FrmSale.class), 30000));
        return (FrmSale) MainActivity.getTop();
    }

    /** One cola (2,680) sells at its price; the third of three is free. */
    private void TwoPlusOne(final FrmSale sale) throws Exception {
        UIEvent.Push(UIEvent.EventType.Scan, sale, null, "8803000000026");
        // A positive amount due shows the scan was handled; the extra second gives any discount
        // time to settle before the checks.
        assertTrue(Await(() -> FrmSale.currentHdr.getRecvAmt() > 0, 30000));
        Await(() -> false, 1000);
        assertEquals(0, FrmSale.currentHdr.getDcTotAmt(), 0);
        assertEquals(2680, FrmSale.currentHdr.getRecvAmt(), 0);

        UIEvent.Push(UIEvent.EventType.Scan, sale, null, "8803000000026");
        UIEvent.Push(UIEvent.EventType.Scan, sale, null, "8803000000026");
        // Three cans at 2680 cost 8040; with one free, the discount is 2680 and 5360 is due.
        assertTrue("three cans: " + FrmSale.currentHdr.getDcTotAmt() + " off, " + FrmSale.currentHdr.getRecvAmt() + " due",
                Await(() -> FrmSale.currentHdr.getDcTotAmt() == 2680 && FrmSale.currentHdr.getRecvAmt() == 5360, 30000));
        Cancel(sale);
    }

    /** 재고 and 판매가 of an item, a member's 전화번호, an order's 금액, and the order's lines numbered with their quantities. */
    private void Popups(final FrmSale sale) throws Exception {
        FrmListPrompt stock = (FrmListPrompt) Open(sale, "조회", "재고조회");
        Key(KeyEvent.KEYCODE_ENTER);
        // Each row's cells are joined with | and end with a newline, so this matches name, barcode
        // and a stock of 48.
        assertTrue(Rows(stock), Await(() -> Rows(stock).contains("콜라 1.5L|8803000000026|48\n"), 10000));
        Close(sale, stock);

        FrmListPrompt items = (FrmListPrompt) Open(sale, null, "상품조회");
        // The name is set in the search group and the field focused, so Enter searches from it.
        items.grp.Set("itm_name", "콜라");
        items.grp.Focus("itm_name");
        Key(KeyEvent.KEYCODE_ENTER);
        // startsWith requires the cola to be the first row, at a price of 2680.
        assertTrue(Rows(items), Await(() -> Rows(items).startsWith("콜라 1.5L|8803000000026|2680|"), 10000));
        Close(sale, items);

        FrmListPrompt members = (FrmListPrompt) Open(sale, null, "회원조회");
        members.grp.Set("member_name", "김민수");
        members.grp.Focus("member_name");
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue(Rows(members), Await(() -> Rows(members).contains("김민수|2600000000011|01012345678|"), 10000));
        Close(sale, members);

        // The order of 1 apple and 2 colas: its amount in the list, then its lines numbered with their quantities.
        FrmListPrompt orders = (FrmListPrompt) Open(sale, "조회", "주문조회");
        // The order's list row carries its amount, 18260.
        assertTrue(Rows(orders), Await(() -> Rows(orders).contains("20240501|0001|김민수|18260"), 10000));
        // A tap one and a half row heights below the list's top picks the order's row.
        TouchAt(orders.lv, orders.lv.rowHeight * 3 / 2);
        // Choosing the order loads its two lines into the sale.
        assertTrue(Await(() -> FrmSale.currentDetl.Count() == 2, 10000));
        // The line number may show as 1 or 1.0, so the pattern allows both; the apple comes first
        // with quantity 1, then the cola with 2.
        assertTrue(Rows(sale.lvDetl), Rows(sale.lvDetl).matches("1(\\.0)?\\|사과 1.5kg\\|1\\|.*\n2(\\.0)?\\|콜라 1.5L\\|2\\|.*\n"));
    }

    /** 경상비입금 lists the deposit accounts, 경상비출금 the withdrawal ones. */
    private void Expenses(final FrmSale sale) throws Exception {
        // Clears the order lines that Popups left in the sale.
        Cancel(sale);
        UIForm deposit = Open(sale, "입출금", "경상비입금");
        // equals requires exactly these rows in this order, no more.
        assertTrue(Await(() -> Rows(deposit.UIControlsIndex.get("lv")).equals("잡수입|0|0|\n재활용수입|0|0|\n"), 10000));
        Close(sale, deposit);
        UIForm withdrawal = Open(sale, "입출금", "경상비출금");
        assertTrue(Await(() -> Rows(withdrawal.UIControlsIndex.get("lv")).equals("소모품비|0|0|\n택배비|0|0|\n식대|0|0|\n"), 10000));
        Close(sale, withdrawal);
    }

    /** The 우편번호찾기 button of the member group: the chosen address fills its post_no and dst_addr. */
    private void PostCode(final FrmSale sale) throws Exception {
        // the button's upper half: its lower half lies under the totals
        TouchAt(sale.grpMember.Families.getControl("우편번호찾기"), 5);
        assertTrue(Await(Shown(FrmListPrompt.class), 10000));
        FrmListPrompt post = (FrmListPrompt) MainActivity.getTop();
        post.grp.Set("addr", "테헤란로 152");
        post.grp.Focus("addr");
        Key(KeyEvent.KEYCODE_ENTER);
        assertTrue(Await(() -> Rows(post).equals("서울특별시 강남구 역삼동 737번지 강남파이낸스센터 (테헤란로 152)|06236\n"), 10000));
        // The same tap as for orders picks the single address row.
        TouchAt(post.lv, post.lv.rowHeight * 3 / 2);
        assertTrue(Await(() -> MainActivity.getTop() == sale, 10000));
        assertEquals("06236", sale.grpMember.Families.getControl("post_no").getText());
        assertEquals("서울특별시 강남구 역삼동 737번지 강남파이낸스센터 (테헤란로 152)", sale.grpMember.Families.getControl("dst_addr").getText());
    }

    /** The form a function key opens, from the grid or (menu) its submenu. */
    private UIForm Open(final FrmSale sale, String menu, String action) throws InterruptedException {
        // With a menu name, the menu is touched first and its FrmMenu must show. With null, the
        // action is touched on the sale screen itself.
        if (menu != null) {
            Touch(ByText(sale, menu));
            assertTrue(Await(Shown(FrmMenu.class), 10000));
        }
        final UIForm from = MainActivity.getTop();
        Touch(ByText(from, action));
        // The new form must differ from both the form touched and the sale screen, and must be
        // shown.
        assertTrue(action, Await(() -> MainActivity.getTop() != from && MainActivity.getTop() != sale && MainActivity.getTop().IsShown, 10000));
        return MainActivity.getTop();
    }

    /** 거래취소, confirmed. */
    private void Cancel(final FrmSale sale) throws InterruptedException {
        Touch(ByText(sale, "거래취소"));
        assertTrue(Await(() -> MainActivity.getTop() != sale && MainActivity.getTop().IsShown, 10000));
        // btnYes answers the confirmation that opens over the sale.
        Touch(MainActivity.getTop().UIControlsIndex.get("btnYes"));
        // Back on the sale screen with no lines means the cancel went through.
        assertTrue(Await(() -> MainActivity.getTop() == sale && FrmSale.currentDetl.Count() == 0, 10000));
    }

    private void Close(FrmSale sale, UIForm form) throws InterruptedException {
        // The escape command goes straight to the form's button handler instead of through a
        // touch.
        form.UIButton_Click(null, "escape", "escape");
        assertTrue(Await(() -> MainActivity.getTop() == sale, 10000));
    }

    private static String Rows(Object lv) {
        // Takes either a list prompt, using its lv, or a list view itself; anything else fails the
        // cast.
        UIListView list = (UIListView) (lv instanceof FrmListPrompt ? ((FrmListPrompt) lv).lv : lv);
        StringBuilder sb = new StringBuilder();
        // One line per data row, each ending in a newline, so an equals check also fixes the row
        // count.
        for (int i = 0; i < list.Data.Count(); i++) sb.append(list.GetRowText(i)).append('\n');
        return sb.toString();
    }
}
