// Stand-in for the HQ FTP host the POS app uses (Common/FtpClient.java): Apache FtpServer on 127.0.0.1, user nxpos
// (the app's passwords are placeholders, so none is checked), rooted in the stand-in's work folder. It serves
// /<context>/<mode>/jsn (the app's packed src/main/assets/jsn, refreshed on each fetch), /<context>/<mode>/update/android/
// (stubs/data/hq/ftp/update/android) and /<context>/<mode>/download/<table><str_code>.zip for the sod_target masters,
// and takes the journal and config uploads under /<context>/<mode>/upload/jrn/.
package com.brararen.nxpos.stubs.hq;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HqFtp {
    static final String[] MODES = {"test", "dev", "real"};

    private final Path root;
    private final Path bundle;
    private FtpServer server;

    public HqFtp(Path root, Path bundle) {
        this.root = root.toAbsolutePath().normalize();
        this.bundle = bundle;
    }

    /** Lays out the served folders for a context (e.g. nxposds): jsn, update/android, upload/jrn, download zips. */
    public void Prepare(String context, Path updateDir, HqDatabase db) throws Exception {
        for (String mode : MODES) {
            Path base = root.resolve(context).resolve(mode);
            Files.createDirectories(base.resolve("upload/jrn"));
            Files.createDirectories(base.resolve("update/android"));
            Files.createDirectories(base.resolve("download"));
            CopyBundle(base.resolve("jsn"));
            if (Files.isDirectory(updateDir)) {
                try (Stream<Path> files = Files.list(updateDir)) {
                    for (Path f : (Iterable<Path>) files::iterator)
                        Files.copy(f, base.resolve("update/android").resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Masters listed in ps_cd_m sod_target go out as <table><str_code>.zip holding <table><str_code>.
            String targets = db.Query("select code from ps_cd_m where division = 'sod_target'", Collections.emptyMap());
            String stores = db.Query("select str_code from am010tbl", Collections.emptyMap());
            for (String code : Column(targets)) {
                String table = code.replaceFirst("^[^a-z]*", "");
                for (String str : Column(stores)) {
                    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(base.resolve("download").resolve(table + str + ".zip")))) {
                        zip.putNextEntry(new ZipEntry(table + str));
                        zip.write(db.Master(table, str, "").getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
            }
        }
    }

    /** The data rows' first column of a one-column table reply. */
    static List<String> Column(String table) {
        List<String> result = new ArrayList<>();
        String[] rows = table.split(String.valueOf(HqDatabase.RS), -1);
        for (int i = 3; i < rows.length; i++) result.add(rows[i]);
        return result;
    }

    void CopyBundle(Path target) throws IOException {
        if (Files.isRegularFile(bundle)) Files.copy(bundle, target, StandardCopyOption.REPLACE_EXISTING);
    }

    public void Start(int port) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new Users());
        factory.setFtplets(new java.util.HashMap<>(Map.of("hq", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                String cmd = request.getCommand().toUpperCase();
                if (!request.hasArgument() || !(cmd.equals("MKD") || cmd.equals("STOR") || cmd.equals("SIZE") || cmd.equals("RETR")))
                    return FtpletResult.DEFAULT;
                Path file = Resolve(session, request.getArgument());
                if (file == null) return FtpletResult.DEFAULT;
                // FtpClient sends one MKD for a whole path (upload/jrn/<date>/<str>/): its parents are made here.
                if (cmd.equals("MKD") && file.getParent() != null) Files.createDirectories(file.getParent());
                if (cmd.equals("STOR") && file.getParent() != null) Files.createDirectories(file.getParent());
                // The bundle is fetched as it is in the repository now.
                if ((cmd.equals("SIZE") || cmd.equals("RETR")) && file.getFileName() != null && file.getFileName().toString().equals("jsn"))
                    CopyBundle(file);
                return FtpletResult.DEFAULT;
            }
        })));
        server = factory.createServer();
        server.start();
    }

    Path Resolve(FtpSession session, String arg) throws FtpException {
        String path = arg.startsWith("/") ? arg : session.getFileSystemView().getWorkingDirectory().getAbsolutePath() + "/" + arg;
        Path file = root.resolve(path.replaceAll("^/+", "")).normalize();
        return file.startsWith(root) && !file.equals(root) ? file : null;
    }

    public Path Root() { return root; }

    public void Stop() {
        if (server != null) server.stop();
    }

    /** The one user, nxpos, with any password. */
    class Users implements UserManager {
        public User getUserByName(String name) {
            if (!"nxpos".equals(name)) return null;
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setHomeDirectory(root.toString());
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            authorities.add(new ConcurrentLoginPermission(0, 0));
            user.setAuthorities(authorities);
            return user;
        }

        public String[] getAllUserNames() { return new String[] {"nxpos"}; }

        /**
         * In this stub, delete and save do nothing, so nxpos with write permission stays the only
         * user. Apache FtpServer's own user managers store such changes.
         */
        public void delete(String name) {}

        public void save(User user) {}

        public boolean doesExist(String name) { return "nxpos".equals(name); }

        public User authenticate(Authentication auth) throws AuthenticationFailedException {
            if (auth instanceof UsernamePasswordAuthentication && doesExist(((UsernamePasswordAuthentication) auth).getUsername()))
                return getUserByName("nxpos");
            throw new AuthenticationFailedException("Authentication failed");
        }

        public String getAdminName() { return "admin"; }

        public boolean isAdmin(String name) { return false; }
    }
}
