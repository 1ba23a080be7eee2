package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the network receipt printer (an ESC/POS printer that Printer reaches at
 * Envi.Device.Printer.IPAddress, "host:port", raw port 9100): a TCP listener on 127.0.0.1 that
 * takes one job per connection, keeps every job's bytes, and appends each job's text to a file,
 * EUC-KR decoded, with the ESC/POS codes dropped. A barcode shows as its digits (as printed below
 * it), and a cut, a drawer kick, a printed logo and a stored logo show as marked lines.
 */
public class ReceiptPrinter implements Closeable {
    public static final Charset EUC_KR = Charset.forName("EUC-KR");

    public final ServerSocket server;
    public final File output;
    /** Every job received, as sent. */
    public final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Every job received, as text. */
    public final List<String> receipts = Collections.synchronizedList(new ArrayList<String>());

    public ReceiptPrinter(int port, File output) throws IOException {
        this.output = output;
        if (output.getParentFile() != null) output.getParentFile().mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try (Socket soc = server.accept()) {
                        soc.setSoTimeout(10000);
                        InputStream is = soc.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[8192];
                        // A job counts only once the POS closes its side, whereas a real printer
                        // prints bytes as they arrive. If that close does not come within the 10 s
                        // timeout, the read throws and the job is dropped.
                        for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
                        Keep(buf.toByteArray());
                    } catch (IOException ex) {
                    }
                }
            }
        }, "ReceiptPrinter");
        t.setDaemon(true);
        t.start();
    }

    private synchronized void Keep(byte[] job) throws IOException {
        String text = ToText(job);
        try (OutputStream os = new FileOutputStream(output, true)) {
            os.write(text.getBytes("UTF-8"));
        }
        jobs.add(job);
        receipts.add(text);
    }

    /** The text of the job; ESC/POS codes dropped. */
    public static String ToText(byte[] job) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < job.length) {
            int c = job[i] & 0xff;
            int cmd = i + 1 < job.length ? job[i + 1] & 0xff : -1;
            if (c == 0x1b) {                                    // ESC
                if (cmd == '@' || cmd == '2') i += 2;
                else if (cmd == 'p') { Mark(text, "(drawer)"); i += 5; }
                else if (cmd == '*') i += 5 + ((job[i + 3] & 0xff) + (job[i + 4] & 0xff) * 256) * ((job[i + 2] & 0xff) >= 32 ? 3 : 1);
                else i += 3;
            } else if (c == 0x1d) {                             // GS
                if (cmd == 'V') { Mark(text, "(cut)"); i += (job[i + 2] & 0xff) >= 65 ? 4 : 3; }
                else if (cmd == 'k') {
                    int m = job[i + 2] & 0xff;
                    int stx, etx;
                    if (m <= 6) { stx = i + 3; etx = stx; while (etx < job.length && job[etx] != 0) etx++; i = etx + 1; }
                    else { stx = i + 4; etx = stx + (job[i + 3] & 0xff); i = etx; }
                    String code = new String(job, stx, Math.min(etx, job.length) - stx, EUC_KR);
                    if (code.startsWith("{")) code = code.substring(2);
                    Mark(text, code);
                } else if (cmd == 'v') {
                    i += 8 + ((job[i + 4] & 0xff) + (job[i + 5] & 0xff) * 256) * ((job[i + 6] & 0xff) + (job[i + 7] & 0xff) * 256);
                } else i += 3;
            } else if (c == 0x1c) {                             // FS
                if (cmd == 'p') { Mark(text, "(logo)"); i += 4; }
                else if (cmd == 'q') {
                    int n = job[i + 2] & 0xff;
                    i += 3;
                    for (int k = 0; k < n && i + 3 < job.length; k++) {
                        i += 4 + ((job[i] & 0xff) + (job[i + 1] & 0xff) * 256) * ((job[i + 2] & 0xff) + (job[i + 3] & 0xff) * 256) * 8;
                    }
                    Mark(text, "(logo stored)");
                } else if (cmd == '&' || cmd == '.') i += 2;
                else i += 3;
            } else if (c == 0x10) {                             // DLE
                // DLE codes are skipped and never answered, whereas a real ESC/POS printer answers
                // a DLE EOT status request with a status byte.
                i += 3;
            } else {
                if (c == '\n' || c >= 0x20) text.write(c);
                i++;
            }
        }
        return new String(text.toByteArray(), EUC_KR);
    }

    private static void Mark(ByteArrayOutputStream text, String line) {
        byte[] b = (line + "\n").getBytes(EUC_KR);
        text.write(b, 0, b.length);
    }

    public void close() throws IOException {
        server.close();
    }

    /** java stubs.ReceiptPrinter [port=9100] [file=receipts.txt]: prints and files each receipt. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File file = new File(args.length > 1 ? args[1] : "receipts.txt");
        ReceiptPrinter p = new ReceiptPrinter(port, file);
        System.out.println("receipt printer on 127.0.0.1:" + port + ", receipts in " + file.getAbsolutePath());
        int shown = 0;
        while (true) {
            Thread.sleep(200);
            while (shown < p.receipts.size()) System.out.println(p.receipts.get(shown++));
        }
    }
}
