package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the customer display (CDP) that FrmDualDisplay feeds through Comm.Broadcast when
 * Envi.Device.Cdp.IPAddress is set: a TCP listener on 127.0.0.1 (port 7588, which the POS uses,
 * or another given) taking one message per connection, EUC-KR,
 * STX detl US detl4 US setl US hdr ETX, each part "cols RS types RS (RS row)*" with FS between
 * values; "STX ETX" blanks the screen. It keeps each screen it receives as readable text.
 */
public class CustomerDisplay implements Closeable {
    public static final Charset EUC_KR = Charset.forName("EUC-KR");
    public static final String[] Parts = {"detl", "detl4", "setl", "hdr"};

    public final ServerSocket server;
    /** Every screen received, as readable text. */
    public final List<String> screens = Collections.synchronizedList(new ArrayList<String>());

    public CustomerDisplay(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try (Socket soc = server.accept()) {
                        soc.setSoTimeout(5000);
                        InputStream is = soc.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        for (int b; (b = is.read()) >= 0; ) {
                            buf.write(b);
                            if (b == 3) break;
                        }
                        screens.add(ToText(new String(buf.toByteArray(), EUC_KR)));
                    } catch (IOException ex) {
                    }
                }
            }
        }, "CustomerDisplay");
        t.setDaemon(true);
        t.start();
    }

    /** The last screen received, or "" before any. */
    public String last() {
        synchronized (screens) {
            return screens.isEmpty() ? "" : screens.get(screens.size() - 1);
        }
    }

    /** One "[part]" line per part, then one line per row: "col=value, col=value". */
    public static String ToText(String message) {
        String body = message.replace("\u0002", "").replace("\u0003", "");
        if (body.length() == 0) return "(blank)";
        StringBuilder sb = new StringBuilder();
        String[] parts = body.split("\u001f", -1);
        for (int p = 0; p < parts.length; p++) {
            sb.append('[').append(p < Parts.length ? Parts[p] : "part" + p).append("]\n");
            String[] records = parts[p].split("\u001e", -1);
            String[] cols = records[0].split("\u001c", -1);
            for (int r = 2; r < records.length; r++) {
                if (records[r].length() == 0) continue;
                String[] values = records[r].split("\u001c", -1);
                for (int c = 0; c < values.length; c++) {
                    if (c > 0) sb.append(", ");
                    sb.append(c < cols.length ? cols[c] : "col" + c).append('=').append(values[c]);
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    public void close() throws IOException {
        server.close();
    }

    /** java CustomerDisplay [port=7588]: prints each screen it receives. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7588;
        CustomerDisplay d = new CustomerDisplay(port);
        System.out.println("customer display on 127.0.0.1:" + port);
        int shown = 0;
        while (true) {
            Thread.sleep(200);
            while (shown < d.screens.size()) System.out.println(d.screens.get(shown++));
        }
    }
}
