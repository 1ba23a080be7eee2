package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the kiosk's scale (Envi.Device.POSScale, Model UDP): it streams its reading to
 * 127.0.0.1:UDPPort every 100 ms, one datagram per reading. A frame is the raw reading as ASCII
 * decimal text with two decimals, e.g. "593.04"; the POS turns it into grams as
 * RightWeight = round((raw - InitRight) * CorRight), so for a weight in grams this sends
 * raw = InitRight + grams / CorRight with the same factors (defaults 368.15 and 2.226).
 */
public class Scale implements Closeable {
    public final DatagramSocket socket;
    public final int port;
    public final double corRight, initRight;
    private volatile int grams = 0;
    private volatile boolean running = true;

    public Scale(int port, double corRight, double initRight) throws Exception {
        this.port = port;
        this.corRight = corRight;
        this.initRight = initRight;
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        byte[] frame = Frame(grams).getBytes(StandardCharsets.US_ASCII);
                        socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), Scale.this.port));
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                }
            }
        }, "Scale");
        t.setDaemon(true);
        t.start();
    }

    public Scale(int port) throws Exception {
        this(port, 2.226, 368.15);
    }

    /** The weight now on the scale, in grams. */
    public void setWeight(int grams) {
        this.grams = grams;
    }

    public String Frame(int grams) {
        return String.format(Locale.ROOT, "%.2f", initRight + grams / corRight);
    }

    public void close() {
        running = false;
        socket.close();
    }

    /** java Scale PORT [GRAMS [CorRight InitRight]]; then type a new weight in grams per line. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Scale s = args.length > 3 ? new Scale(port, Double.parseDouble(args[2]), Double.parseDouble(args[3])) : new Scale(port);
        if (args.length > 1) s.setWeight(Integer.parseInt(args[1]));
        System.out.println("scale sending to 127.0.0.1:" + port + ", " + s.grams + " g (frame " + s.Frame(s.grams) + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().length() == 0) continue;
            s.setWeight(Integer.parseInt(line.trim()));
            System.out.println(s.grams + " g (frame " + s.Frame(s.grams) + ")");
        }
        while (true) Thread.sleep(1000);
    }
}
