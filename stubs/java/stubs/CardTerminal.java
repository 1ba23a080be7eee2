package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the LAN card terminal (CAT) that KFTCCATApproval (Comm.Van.Id KFTCCAT) talks to,
 * reached through Comm.Van.IPAddress / Comm.Van.Port. One request per connection:
 * STX, FS-separated fields (code first, then one-letter fields), ETX, check byte (XOR of the bytes
 * after STX through ETX, | 0x20), EUC-KR. It checks the frame, the code, the amount and, for a
 * cancel, the original approval; it answers an approval built from the request's amount and the card
 * it "reads" (or the request's q data), or a refusal for a card number or amount it is told to refuse,
 * then waits for the POS's ACK. The KFTC reader codes of ServiceCommand (A0/A4, B6-B9) get the same
 * answer with the code alone as the first field.
 */
public class CardTerminal implements Closeable {
    public static final Charset EUC_KR = Charset.forName("EUC-KR");
    public static final int STX = 2, ETX = 3, ACK = 6, NAK = 0x15, FS = 0x1C;

    public final ServerSocket server;
    /** The card in the reader: number, card name, purchaser code and name. */
    public volatile String card = "9410123456783456", cardName = "비씨카드", purchCode = "0005", purchName = "비씨카드";
    public final Set<String> refusedCards = ConcurrentHashMap.newKeySet();
    public final Set<String> refusedAmounts = ConcurrentHashMap.newKeySet();
    /** Every request received, its fields joined by '|'. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Approvals given and not cancelled: approval number -> amount. */
    public final Map<String, String> approvals = new ConcurrentHashMap<String, String>();
    private int seq = 0;

    public CardTerminal(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try (Socket soc = server.accept()) {
                        Serve(soc);
                    } catch (IOException ex) {
                    }
                }
            }
        }, "CardTerminal");
        t.setDaemon(true);
        t.start();
    }

    void Serve(Socket soc) throws IOException {
        soc.setSoTimeout(5000);
        InputStream is = soc.getInputStream();
        OutputStream os = soc.getOutputStream();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) >= 0 && b != STX) { }
        if (b < 0) return;
        while ((b = is.read()) >= 0 && b != ETX) frame.write(b);
        frame.write(ETX);
        int lrc = is.read();
        if (b < 0 || lrc < 0) return;
        byte[] body = frame.toByteArray();
        if (lrc != Lrc(body)) {
            os.write(NAK);
            return;
        }

        String[] fields = new String(body, 0, body.length - 1, EUC_KR).split("\u001c", -1);
        requests.add(String.join("|", fields));
        String code = fields[0];
        if (code.equals("90")) return; // the POS gave up waiting

        Map<Character, String> f = new HashMap<Character, String>();
        for (int i = 1; i < fields.length; i++)
            if (fields[i].length() > 0) f.put(fields[i].charAt(0), fields[i].substring(1));

        boolean isCat = Character.isDigit(code.charAt(0));
        boolean isCancel = isCat ? code.matches("14|17|28|29") : code.matches("A4|B8|B9");
        boolean isCash = code.matches("2[6-9]|B[6-9]");
        String amount = f.containsKey('B') ? f.get('B') : "";
        String data = f.containsKey('q') ? f.get('q').replaceFirst("^(M|APPQ\\d{3}|ZPYQ\\d{3})", "") : "";
        String number = data.length() > 0 ? data : isCash ? "" : card;

        String refusal = null;
        if (!code.matches("1[0467]|2[6-9]|A[04]|B[6-9]")) refusal = "지원하지 않는 거래입니다.";
        else if (!amount.matches("[1-9][0-9]*")) refusal = "거래금액 오류입니다.";
        else if (refusedCards.contains(number)) refusal = "거래거절 카드입니다.";
        else if (refusedAmounts.contains(amount)) refusal = "거래거절 금액입니다.";
        else if (isCancel && !amount.equals(approvals.get(f.containsKey('a') ? f.get('a') : ""))) refusal = "원거래가 없습니다.";

        List<String> reply = new ArrayList<String>();
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        reply.add(code + (isCat ? time + (refusal == null ? "000" : "999") : ""));
        String appNo = null;
        if (refusal == null) {
            synchronized (this) { appNo = time.substring(2, 6) + String.format("%04d", ++seq); }
            reply.add("a" + appNo);
            if (!isCash) {
                reply.add("p" + cardName);
                reply.add("t" + purchCode);
                reply.add("u" + purchCode);
                reply.add("v" + purchName);
            }
            reply.add("g" + (isCancel ? "정상취소" : "정상승인"));
            if (number.length() > 0) reply.add("q" + Mask(number));
        } else {
            reply.add("g" + refusal);
        }
        byte[] text = (String.join("\u001c", reply) + "\u0003").getBytes(EUC_KR);
        os.write(STX);
        os.write(text);
        os.write(Lrc(text));
        os.flush();

        // The approval stands only once the POS acknowledges the reply.
        boolean acked = false;
        try { acked = is.read() == ACK; } catch (IOException ex) { }
        if (appNo != null && acked) {
            if (isCancel) approvals.remove(f.get('a'));
            else approvals.put(appNo, amount);
        }
    }

    /** XOR of the bytes after STX through ETX, with bit 0x20 set. */
    static int Lrc(byte[] afterStx) {
        int lrc = 0;
        for (byte x : afterStx) lrc ^= x;
        return (lrc | 0x20) & 0xFF;
    }

    /** 9410123456783456 -> 9410-12**-****-3456 */
    static String Mask(String number) {
        if (!number.matches("[0-9]{12,19}")) return number;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append('-');
            sb.append(i >= 6 && i < number.length() - 4 ? '*' : number.charAt(i));
        }
        return sb.toString();
    }

    public void close() throws IOException {
        server.close();
    }

    /** java CardTerminal [port=7588] [card=NUMBER] [refuse=CARD_OR_AMOUNT ...] */
    public static void main(String[] args) throws Exception {
        int port = 7588;
        List<String> refuse = new ArrayList<String>();
        String card = null;
        for (String a : args) {
            if (a.startsWith("card=")) card = a.substring(5);
            else if (a.startsWith("refuse=")) refuse.add(a.substring(7));
            else port = Integer.parseInt(a);
        }
        CardTerminal t = new CardTerminal(port);
        if (card != null) t.card = card;
        for (String r : refuse) (r.length() >= 12 ? t.refusedCards : t.refusedAmounts).add(r);
        System.out.println("card terminal on 127.0.0.1:" + port + ", card " + t.card + ", refusing " + refuse);
        int shown = 0;
        while (true) {
            Thread.sleep(200);
            while (shown < t.requests.size()) System.out.println(t.requests.get(shown++));
        }
    }
}
