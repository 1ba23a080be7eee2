// Stand-in for the POS app's head-office (HQ) server: the HTTP side answers POST /<context>/<mode>/common/direct.jsp as
// Common/Comm.Ajax sends it and Common/Server.Parse, event/Jsn and event/Mst read the replies; HqDatabase does the
// queries, HqFtp is the FTP host. main() starts both on 127.0.0.1 and prints the ports for the app's config.jsn
// (Comm.Server.Ip/Port/FtpIp/FtpPort/Context/ServerMode).
package com.brararen.nxpos.stubs.hq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class HqStandIn {
    public final int HttpPort;
    public final int FtpPort;
    public final HqDatabase Db;
    private final Path repo;
    private final HttpServer http;
    private final HqFtp ftp;
    private long bundleTime = -1;
    private final Map<String, String> bundle = new LinkedHashMap<>();

    /** Starts the HTTP and FTP sides on 127.0.0.1 (port 0 picks a free one), data from <repo>/stubs/data/hq. */
    public HqStandIn(Path repo, Path work, String context, int httpPort, int ftpPort) throws Exception {
        this.repo = repo.toAbsolutePath();
        Path data = this.repo.resolve("stubs/data/hq");
        Db = new HqDatabase(data, work.resolve("db"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", this::Handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        HttpPort = http.getAddress().getPort();
        if (ftpPort == 0) {
            try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                ftpPort = s.getLocalPort();
            }
        }
        FtpPort = ftpPort;
        ftp = new HqFtp(work.resolve("ftp"), this.repo.resolve("src/main/assets/jsn"));
        ftp.Prepare(context, data.resolve("ftp/update/android"), Db);
        ftp.Start(FtpPort);
    }

    public void Stop() throws Exception {
        http.stop(0);
        ftp.Stop();
        Db.close();
    }

    void Handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith("/common/direct.jsp")) {
            status = 404;
            reply = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else {
            String context = path.substring(1, path.length() - "/common/direct.jsp".length());
            String answer;
            try {
                answer = Answer(context, Form(ReadAll(ex.getRequestBody())));
            } catch (HqDatabase.HqError e) {
                answer = HqDatabase.ESC + e.getMessage();
            } catch (Exception e) {
                answer = HqDatabase.ESC + String.valueOf(e);
            }
            // An empty body would put the client offline.
            reply = (answer.isEmpty() ? "-" : answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // Comm.Ajax looks for "Content-Length: " as written; the JDK server writes "Content-length", so the client
        // reads to the end of the stream, which the closed connection marks.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    String Answer(String context, Map<String, List<String>> form) throws Exception {
        String method = HqDatabase.First(form, "method");
        String query = HqDatabase.First(form, "query");
        if (method.equals("ping")) return "pong";
        if (query.equals("xkeymap")) {
            Path dir = ftp.Root().resolve(context).resolve("update/android");
            return Mtime(dir.resolve("keymap.jsn")) + ":" + Mtime(dir.resolve("main.png"));
        }
        if (method.equals("get")) return Scheme(query);
        if (method.equals("set")) {
            Db.SetScheme(query, HqDatabase.First(form, "content"));
            return "ok";
        }
        if (method.equals("MST"))
            return Db.Master(MasterId(query), HqDatabase.First(form, "str_code"), HqDatabase.First(form, "pos_no"));
        if (HqDatabase.First(form, "tran").equals("true")) return Db.Transact(Db.SqlText(query), form);
        if (query.length() > 0) return Db.Query(Db.SqlText(query), form);
        throw new HqDatabase.HqError("ORA-20400: 알 수 없는 요청입니다.");
    }

    /** As event/Mst.GetTableId: the table id after "/MST/" and two characters and a dot, up to "(" or ".". */
    static String MasterId(String query) {
        String result = query;
        int stx = result.indexOf("/MST/");
        if (stx >= 0) result = result.substring(stx + 8);
        int etx = result.indexOf("(");
        if (etx > 0) return result.substring(0, etx);
        etx = result.indexOf(".");
        return etx > 0 ? result.substring(0, etx) : result;
    }

    /** method=get: a text stored by method=set, else the app's bundle entry, else the server query text. */
    String Scheme(String id) throws IOException {
        String text = Db.GetScheme(id);
        if (text != null) return text;
        LoadBundle();
        if (bundle.containsKey(id)) return bundle.get(id);
        try {
            return Db.SqlText(id);
        } catch (HqDatabase.HqError e) {
            return "-";
        }
    }

    synchronized void LoadBundle() throws IOException {
        long time = 0;
        for (String part : new String[] {"jsn", "preload"}) {
            Path f = repo.resolve("src/main/assets").resolve(part);
            if (Files.isRegularFile(f)) time += Files.getLastModifiedTime(f).toMillis();
        }
        if (time == bundleTime) return;
        bundle.clear();
        for (String part : new String[] {"preload", "jsn"}) {
            Path f = repo.resolve("src/main/assets").resolve(part);
            if (!Files.isRegularFile(f)) continue;
            for (String entry : new String(Files.readAllBytes(f), StandardCharsets.UTF_8).split("\u001e", -1)) {
                String[] kv = entry.split("\u001d", -1);
                if (kv.length == 2) bundle.put(kv[0].trim(), kv[1].trim());
            }
        }
        bundleTime = time;
    }

    static String Mtime(Path f) throws IOException {
        return Files.isRegularFile(f) ? String.valueOf(Files.getLastModifiedTime(f).toMillis()) : "0";
    }

    static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * The posted form as Comm.Ajax writes it: pairs split by '&', only %XX escapes (%25, %2B, %26 for a value's '&'),
     * raw UTF-8 otherwise. Repeated keys keep every value in order (the rows of Cmf.ToPost).
     */
    static Map<String, List<String>> Form(byte[] body) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        int start = 0;
        for (int i = 0; i <= body.length; i++) {
            if (i < body.length && body[i] != '&') continue;
            if (i > start) {
                String pair = Decode(body, start, i);
                int eq = pair.indexOf('=');
                String key = (eq < 0 ? pair : pair.substring(0, eq)).trim().toLowerCase();
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!key.isEmpty()) form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
            start = i + 1;
        }
        return form;
    }

    static String Decode(byte[] b, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            if (b[i] == '%' && i + 2 < to && Hex(b[i + 1]) >= 0 && Hex(b[i + 2]) >= 0) {
                out.write(Hex(b[i + 1]) * 16 + Hex(b[i + 2]));
                i += 2;
            } else out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static int Hex(byte c) {
        return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
    }

    /** Usage: HqStandIn [--http-port 9000] [--ftp-port 5900] [--context nxposds] [--work dir] [--repo dir] */
    public static void main(String[] args) throws Exception {
        int httpPort = 9000, ftpPort = 5900;
        String context = "nxposds";
        Path work = Paths.get(System.getProperty("java.io.tmpdir"), "nxpos-hq");
        Path repo = Paths.get("").toAbsolutePath();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--http-port": httpPort = Integer.parseInt(args[i + 1]); break;
                case "--ftp-port": ftpPort = Integer.parseInt(args[i + 1]); break;
                case "--context": context = args[i + 1]; break;
                case "--work": work = Paths.get(args[i + 1]); break;
                case "--repo": repo = Paths.get(args[i + 1]); break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        HqStandIn hq = new HqStandIn(repo, work, context, httpPort, ftpPort);
        System.out.println("HQ stand-in  http://127.0.0.1:" + hq.HttpPort + "/" + context + "/<test|dev|real>/common/direct.jsp");
        System.out.println("FTP stand-in ftp://nxpos@127.0.0.1:" + hq.FtpPort + "  (folder " + work.resolve("ftp").toAbsolutePath() + ")");
        System.out.println("config.jsn:  \"Comm.Server.Ip\":\"127.0.0.1\", \"Comm.Server.Port\":\"" + hq.HttpPort
                + "\", \"Comm.Server.FtpIp\":\"127.0.0.1\", \"Comm.Server.FtpPort\":\"" + hq.FtpPort
                + "\", \"Comm.Server.Context\":\"" + context + "\", \"Comm.Server.ServerMode\":\"Dev\"");
    }
}
