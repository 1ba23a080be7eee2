/*
 * Runs card payments through Envi.getVan() against stubs.CardTerminal, which listens on a loopback
 * port that setUp writes into the Comm.Van settings. Request runs each VAN call on a worker thread
 * and idles the main looper meanwhile, so any UI-thread posting the call waits on can run. The
 * tests then read back the request lines and stored approvals that CardTerminal records, and the
 * fields written into the payment row. A few tests swap in a bare ServerSocket to hang up or to
 * count bytes, or change the VAN id to reach another class or the unsupported message.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.CardTerminal;

/** Card payments with Comm.Van.Id KFTCCAT against the stand-in terminal (stubs.CardTerminal). */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalPaymentTest {
    /**
     * A new terminal is made for each test and closed in tearDown, so requests and approvals never
     * carry over between tests.
     */
    CardTerminal terminal;

    @Before
    public void setUp() throws Exception {
        // The activity is built but not created; it only serves as Cmf.Instance and as the
        // Screen's context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Cmf.Instance = activity;
        MainActivity.Screen = new UIScreen(activity);
        Envi.PreLoad();
        Jsn.Load(Cmf.ReadAssets("jsn"));
        // Port 0 leaves the choice of port to the terminal, so the settings below read the real
        // port back from its server socket.
        terminal = new CardTerminal(0);
        Envi.Comm.Van.setId(XEnum.VanEnum.KFTCCAT);
        Envi.Comm.Van.setIPAddress("127.0.0.1");
        // KFTCCAT now connects to the terminal on 127.0.0.1.
        Envi.Comm.Van.setPort(terminal.server.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the terminal frees its socket before the next test opens a new one.
        terminal.close();
    }

    /** The row FrmSale.Card() builds for a card payment of the amount due. */
    static XDictionary CardSetl(double amount) {
        // The row holds the amount, 0 for itlm_mms_cnt, trsc_dv_cd N0 and setl_kind_cd N33.
        XDictionary setl = new XDictionary();
        setl.Add(Setl.setl_amt, amount);
        setl.Add(Setl.itlm_mms_cnt, 0);
        setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0));
        setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N33));
        return setl;
    }

    /** VAN calls wait on the UI thread (loading popup), so they run on a worker as in the app. */
    static String Request(final XDictionary setl) throws Exception {
        // Request returns what RequestCard returns: the tests expect null on approval and a
        // message string on failure.
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() {
                return Envi.getVan().RequestCard(setl);
            }
        });
        new Thread(task).start();
        // The worker gets up to 20 seconds; after that, get waits one more second and then throws
        // a TimeoutException.
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            // Idling the main looper runs any work the VAN call posted to the UI thread, which the
            // worker would otherwise wait on for ever.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void cardPaymentAddsApprovedRowWithTerminalsApprovalNumber() throws Exception {
        XDictionary setl = CardSetl(15000);
        assertNull(Request(setl));

        Setl rows = new Setl();
        // Cursor is set to the index of the added row so that getApvShpCd and getApvNo read that
        // row.
        rows.Cursor = rows.Add(setl);
        assertEquals(1, rows.Count());
        assertEquals("1", rows.getApvShpCd());
        // the stand-in stores the approval once it has read the POS's ACK, just after the reply
        for (int i = 0; i < 100 && terminal.approvals.isEmpty(); i++) Thread.sleep(10);
        assertTrue(terminal.approvals.containsKey(rows.getApvNo()));
        assertEquals("15000", terminal.approvals.get(rows.getApvNo()));
        assertEquals("KFTCCAT", setl.Get(Setl.vanc_cd));
        assertEquals("9410-12**-****-3456", setl.Get(Setl.setl_no));
        // The first request line carries "10" and then the amount after "B".
        assertTrue(terminal.requests.get(0).startsWith("10|B15000|"));
    }

    @Test
    public void cardPaymentSendsWholeAmountAndRowsVatInTaxField() throws Exception {
        XDictionary setl = CardSetl(15000);
        setl.Add(Setl.vat, 1363); // FrmSale.SetlVat's share of the sale's VAT
        assertNull(Request(setl));
        // The whole 15000 is sent after "B", and the row's vat of 1363 follows "S" in the same
        // line.
        assertTrue(terminal.requests.get(0), terminal.requests.get(0).startsWith("10|B15000|D|P|R|S1363|"));
    }

    @Test
    public void terminalHangingUpWithoutReplyEndsRequestWithError() throws Exception {
        // A plain loopback socket with a backlog of one takes the place of the terminal for this
        // test.
        final ServerSocket hangUp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Envi.Comm.Van.setPort(hangUp.getLocalPort());
        new Thread(() -> {
            try (Socket soc = hangUp.accept()) {
                // reads the whole request, then hangs up without a reply
                InputStream is = soc.getInputStream();
                // b starts at 0 so the loop runs; it reads until ETX or the end of the stream,
                // then one more byte is read before the close.
                for (int b = 0; b >= 0 && b != CardTerminal.ETX; b = is.read()) { }
                is.read();
            } catch (Exception ex) {
            }
        }).start();

        // A closed connection with no reply is expected to end the request with this communication
        // error text.
        assertEquals("전문 통신 오류입니다.", Request(CardSetl(15000)));
        hangUp.close();
    }

    @Test
    public void cmmtRequestSendsItsMessageWithoutTheRestOfItsBuffer() throws Exception {
        Envi.Comm.Van.setId(XEnum.VanEnum.CMMT);
        final ServerSocket van = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Envi.Comm.Van.setPort(van.getLocalPort());
        // This counts every byte received until 500 ms pass with nothing sent or the POS closes,
        // then returns the count.
        FutureTask<Integer> received = new FutureTask<Integer>(() -> {
            try (Socket soc = van.accept()) {
                // reads until the POS has sent nothing for 500 ms, then hangs up
                soc.setSoTimeout(500);
                InputStream is = soc.getInputStream();
                int count = 0;
                try {
                    while (is.read() >= 0) count++;
                } catch (java.net.SocketTimeoutException ex) {
                }
                return count;
            }
        });
        new Thread(received).start();

        Request(CardSetl(15000));
        // The count must equal the Length of a Tx built from a fresh CardInfo, so no bytes beyond
        // the message may be sent.
        assertEquals(new CmmtApproval.Tx(new CmmtApproval().CardInfo).Length, (int) received.get(5, TimeUnit.SECONDS));
        van.close();
    }

    @Test
    public void refusedCardLeavesNoRowAndShowsTerminalsMessage() throws Exception {
        terminal.card = "4000000000000002";
        // Putting the chosen card number in refusedCards makes the terminal refuse it.
        terminal.refusedCards.add(terminal.card);
        XDictionary setl = CardSetl(15000);

        assertEquals("거래거절 카드입니다.", Request(setl));
        // A refusal leaves apv_no empty in the row, and no approval is stored by the terminal.
        assertEquals("", setl.Get(Setl.apv_no));
        assertTrue(terminal.approvals.isEmpty());
    }

    @Test
    public void cancelReachesTerminalAsCancelOfThatApproval() throws Exception {
        XDictionary setl = CardSetl(8000);
        assertNull(Request(setl));
        String apvNo = setl.Get(Setl.apv_no);

        // FrmSale.CancelApproval: the row, cloned, with trsc_dv_cd N1
        XDictionary cancel = Cmf.Clone(setl);
        // The cancel is the approved row cloned, with trsc_dv_cd switched to N1.
        cancel.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        assertNull(Request(cancel));

        String last = terminal.requests.get(terminal.requests.size() - 1);
        assertTrue(last, last.startsWith("14|B8000|"));
        // The cancel line starts with "14" and the original amount, and carries the approval
        // number after "a".
        assertTrue(last, last.contains("|a" + apvNo + "|"));
        // The loop waits up to one second for the terminal to remove the cancelled approval.
        for (int i = 0; i < 100 && !terminal.approvals.isEmpty(); i++) Thread.sleep(10);
        assertTrue(terminal.approvals.isEmpty());
    }

    @Test
    public void vanSettingPicksItsClassAndUnsupportedVansApproveNothing() throws Exception {
        // With the setting unchanged, getVan is expected to return the same instance; changing the
        // id gives a VAN of the new kind.
        assertSame(Envi.getVan(), Envi.getVan());
        Envi.Comm.Van.setId(XEnum.VanEnum.KSNETCAT);
        assertEquals("KSNETCAT", Envi.getVan().getId());

        Envi.Comm.Van.setId(XEnum.VanEnum.NICE);
        XDictionary setl = CardSetl(15000);
        // For NICE the card request returns the unsupported message at once and writes no approval
        // number.
        assertEquals("현재 지원되지 않는 밴사 입니다.", Envi.getVan().RequestCard(setl));
        assertEquals("", setl.Get(Setl.apv_no));

        Envi.Comm.Van.setId(XEnum.VanEnum.FDIK);
        // For FDIK the check request is expected to return the same message even with a null row.
        assertEquals("현재 지원되지 않는 밴사 입니다.", Envi.getVan().RequestCheck(null));
    }
}
