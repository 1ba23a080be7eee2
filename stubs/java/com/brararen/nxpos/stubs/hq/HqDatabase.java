// Stand-in for the head-office (HQ) database behind the POS app's server: an embedded H2 database in Oracle mode,
// created from stubs/data/hq/schema.sql and seed.sql, that runs the server queries of stubs/data/hq/scheme/ with the
// posted values bound as parameters and answers in the text format Common/Server.Parse and event/Mst.Download read.
package com.brararen.nxpos.stubs.hq;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HqDatabase {
    static final char FS = 0x1C, RS = 0x1E, US = 0x1F, ESC = 0x1B;

    /** An answer the client reads as a server error (0x1B and the text). */
    public static class HqError extends Exception {
        public HqError(String message) { super(message); }
    }

    private final Connection con;
    private final Path schemeDir;

    public HqDatabase(Path dataDir, Path workDir) throws Exception {
        this.schemeDir = dataDir.resolve("scheme");
        Files.createDirectories(workDir);
        // The driver directly: DriverManager refuses a driver that another test's class loader registered.
        java.util.Properties login = new java.util.Properties();
        login.setProperty("user", "sa");
        login.setProperty("password", "");
        con = new org.h2.Driver().connect("jdbc:h2:" + workDir.toAbsolutePath().resolve("hq") + ";MODE=Oracle", login);
        boolean exists;
        try (ResultSet rs = con.getMetaData().getTables(null, "PUBLIC", "AM010TBL", null)) {
            exists = rs.next();
        }
        if (!exists) {
            for (String f : new String[] {"schema.sql", "seed.sql"}) {
                try (PreparedStatement ps = con.prepareStatement("runscript from ? charset 'UTF-8'")) {
                    ps.setString(1, dataDir.resolve(f).toAbsolutePath().toString());
                    ps.execute();
                }
            }
        }
    }

    public synchronized void close() throws SQLException { con.close(); }

    /** The server query file of an id such as ./scheme/공통업무/로그인.sql or ./scheme/매출업무/상품조회팝업.jsn. */
    public String SqlText(String id) throws HqError {
        String path = id.replaceAll("/+", "/");
        if (path.startsWith("./scheme/")) path = path.substring(9);
        if (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith(".jsn")) path = path.substring(0, path.length() - 4) + ".sql";
        Path file = schemeDir.resolve(path).normalize();
        if (!file.startsWith(schemeDir) || !Files.isRegularFile(file))
            throw new HqError("ORA-20404: 서버 쿼리가 없습니다. (" + id + ")");
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HqError(e.getMessage());
        }
    }

    /** Runs a query text: each select gives one table, tables are joined by 0x1F. */
    public synchronized String Query(String text, Map<String, List<String>> params) throws HqError {
        Map<String, List<String>> binds = new LinkedHashMap<>(params);
        List<String> sets = new ArrayList<>();
        try {
            con.setAutoCommit(false);
            for (String sql : Statements(text)) {
                List<String> names = new ArrayList<>();
                String jdbc = ToJdbc(sql, names);
                char kind = sql.charAt(0);
                try (PreparedStatement ps = con.prepareStatement(kind == '@' || kind == '!' ? jdbc.substring(1) : jdbc)) {
                    Bind(ps, names, binds, 0);
                    if (kind == '@') Remember(ps, binds);
                    else if (kind == '!') Check(ps);
                    else if (IsSelect(sql)) {
                        try (ResultSet rs = ps.executeQuery()) {
                            sets.add(Table(rs));
                        }
                    } else ps.executeUpdate();
                }
            }
            con.commit();
        } catch (SQLException e) {
            Rollback();
            throw new HqError(OraMessage(e, ""));
        } catch (HqError e) {
            Rollback();
            throw e;
        }
        if (sets.isEmpty()) return "[{code:1,msg:\"ok\",output:[],cnt:0}]";
        return String.join(String.valueOf(US), sets);
    }

    /**
     * Runs a transaction text. A statement runs once per posted value of its repeated binds (ps_detl_… posted for
     * every row runs the detail insert for every row); a statement whose binds were not posted at all is skipped.
     * Selects give the output values. ignore=00001 (posted, or set by an "@select" of the text) skips rows the server
     * already holds.
     */
    public synchronized String Transact(String text, Map<String, List<String>> params) throws HqError {
        Map<String, List<String>> binds = new LinkedHashMap<>(params);
        List<String> output = new ArrayList<>();
        try {
            con.setAutoCommit(false);
            for (String sql : Statements(text)) {
                List<String> names = new ArrayList<>();
                String jdbc = ToJdbc(sql, names);
                char kind = sql.charAt(0);
                int times = names.isEmpty() ? 1 : 0;
                for (String n : names) {
                    if (binds.containsKey(n)) times = Math.max(times, binds.get(n).size());
                }
                try (PreparedStatement ps = con.prepareStatement(kind == '@' || kind == '!' ? jdbc.substring(1) : jdbc)) {
                    for (int row = 0; row < times; row++) {
                        Bind(ps, names, binds, row);
                        if (kind == '@') Remember(ps, binds);
                        else if (kind == '!') Check(ps);
                        else if (IsSelect(sql)) {
                            try (ResultSet rs = ps.executeQuery()) {
                                int cols = rs.getMetaData().getColumnCount();
                                while (rs.next()) {
                                    for (int c = 1; c <= cols; c++) output.add(Value(rs, c).replace("\"", "'"));
                                }
                            }
                        } else {
                            try {
                                ps.executeUpdate();
                            } catch (SQLException e) {
                                if (!(e.getErrorCode() == 23505 && First(binds, "ignore").contains("00001"))) throw new SQLException(OraMessage(e, sql), e);
                            }
                        }
                    }
                }
            }
            con.commit();
        } catch (SQLException e) {
            Rollback();
            throw new HqError(e.getMessage().startsWith("ORA-") ? e.getMessage() : OraMessage(e, ""));
        } catch (HqError e) {
            Rollback();
            throw e;
        }
        StringBuilder sb = new StringBuilder("[{code:1,msg:\"ok\",output:[");
        for (int i = 0; i < output.size(); i++) sb.append(i > 0 ? "," : "").append('"').append(output.get(i)).append('"');
        return sb.append("],cnt:").append(output.size()).append("}]").toString();
    }

    /** A master table as Mst.Download reads it: a header line (names with pk_, types) and one insert line per row. */
    public synchronized String Master(String table, String strCode, String posNo) throws HqError {
        if (!table.matches("[a-z0-9_]+")) throw new HqError("ORA-00942: table or view does not exist");
        try {
            DatabaseMetaData md = con.getMetaData();
            Set<String> keys = new HashSet<>();
            Set<String> columns = new HashSet<>();
            try (ResultSet rs = md.getColumns(null, "PUBLIC", table.toUpperCase(), null)) {
                while (rs.next()) columns.add(rs.getString("COLUMN_NAME").toLowerCase());
            }
            if (columns.isEmpty()) throw new HqError("ORA-00942: table or view does not exist (" + table + ")");
            try (ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", table.toUpperCase())) {
                while (rs.next()) keys.add(rs.getString("COLUMN_NAME").toLowerCase());
            }
            String sql = "select * from " + table + " where 1=1";
            List<String> values = new ArrayList<>();
            if (columns.contains("str_code") && !strCode.isEmpty()) { sql += " and str_code = ?"; values.add(strCode); }
            if (columns.contains("pos_no") && !posNo.isEmpty()) { sql += " and pos_no = ?"; values.add(posNo); }
            if (table.equals("ps_cd_m")) sql += " order by division, code_seq";
            con.setAutoCommit(true);
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (int i = 0; i < values.size(); i++) ps.setString(i + 1, values.get(i));
                try (ResultSet rs = ps.executeQuery()) {
                    ResultSetMetaData m = rs.getMetaData();
                    int cols = m.getColumnCount();
                    StringBuilder names = new StringBuilder(), types = new StringBuilder(), list = new StringBuilder();
                    for (int c = 1; c <= cols; c++) {
                        String name = m.getColumnLabel(c).toLowerCase();
                        names.append(c > 1 ? String.valueOf(FS) : "").append(keys.contains(name) ? "pk_" : "").append(name);
                        types.append(c > 1 ? String.valueOf(FS) : "").append(IsNumeric(m.getColumnType(c)) ? "0" : "1");
                        list.append(c > 1 ? ", " : "").append(name);
                    }
                    StringBuilder sb = new StringBuilder().append(names).append(RS).append(types).append(RS);
                    while (rs.next()) {
                        sb.append("\ninsert into [TABLE] (").append(list).append(") values (");
                        for (int c = 1; c <= cols; c++) {
                            if (c > 1) sb.append(", ");
                            if (IsNumeric(m.getColumnType(c))) sb.append(rs.getObject(c) == null ? "null" : Value(rs, c));
                            else sb.append('\'').append(Value(rs, c)).append('\'');
                        }
                        sb.append(")");
                    }
                    return sb.toString();
                }
            }
        } catch (SQLException e) {
            throw new HqError(OraMessage(e, ""));
        }
    }

    /** Scheme texts stored by method=set. */
    public synchronized String GetScheme(String id) {
        try {
            con.setAutoCommit(true);
            try (PreparedStatement ps = con.prepareStatement("select content from xscheme where id = ?")) {
                ps.setString(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        } catch (SQLException e) {
            return null;
        }
    }

    public synchronized void SetScheme(String id, String content) throws HqError {
        try {
            con.setAutoCommit(true);
            try (PreparedStatement ps = con.prepareStatement("merge into xscheme (id, content) key (id) values (?, ?)")) {
                ps.setString(1, id);
                ps.setString(2, content);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new HqError(OraMessage(e, ""));
        }
    }

    // ---- helpers ----

    static String First(Map<String, List<String>> params, String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }

    /** Statements are separated by ";/" as in the app's own SQL texts; "--" lines are comments. */
    static List<String> Statements(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().startsWith("--")) sb.append(line).append('\n');
        }
        List<String> result = new ArrayList<>();
        for (String part : sb.toString().split(";/")) {
            String s = part.trim();
            while (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
            if (!s.isEmpty()) result.add(s);
        }
        return result;
    }

    /** :name binds (outside quotes) become ? and their names are listed in order. */
    static String ToJdbc(String sql, List<String> names) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'') quoted = !quoted;
            if (!quoted && ch == ':' && i + 1 < sql.length() && (Character.isLetter(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')
                    && (i == 0 || sql.charAt(i - 1) != ':')) {
                int j = i + 1;
                while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) j++;
                names.add(sql.substring(i + 1, j).toLowerCase());
                sb.append('?');
                i = j - 1;
            } else sb.append(ch);
        }
        return sb.toString();
    }

    static void Bind(PreparedStatement ps, List<String> names, Map<String, List<String>> binds, int row) throws SQLException {
        for (int i = 0; i < names.size(); i++) {
            List<String> v = binds.get(names.get(i));
            String value = v == null || v.isEmpty() ? null : v.get(v.size() == 1 ? 0 : Math.min(row, v.size() - 1));
            if (v != null && v.size() > 1 && row >= v.size()) value = null;
            // As in Oracle, an empty text is null.
            if (value == null || value.isEmpty()) ps.setNull(i + 1, Types.VARCHAR);
            else ps.setString(i + 1, value);
        }
    }

    /** "@select …": the first row's columns become binds of the statements after it. */
    static void Remember(PreparedStatement ps, Map<String, List<String>> binds) throws SQLException {
        try (ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return;
            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                List<String> v = new ArrayList<>();
                v.add(rs.getObject(c) == null ? null : Value(rs, c));
                binds.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), v);
            }
        }
    }

    /** "!select '<message>' … where <condition>": a row with a message stops the work with that message. */
    static void Check(PreparedStatement ps) throws SQLException, HqError {
        try (ResultSet rs = ps.executeQuery()) {
            if (rs.next() && rs.getString(1) != null) throw new HqError("ORA-20001: " + rs.getString(1));
        }
    }

    static boolean IsSelect(String sql) {
        String s = sql.trim().toLowerCase();
        return s.startsWith("select") || s.startsWith("with") || s.startsWith("(");
    }

    static boolean IsNumeric(int type) {
        return type == Types.NUMERIC || type == Types.DECIMAL || type == Types.INTEGER || type == Types.BIGINT
                || type == Types.SMALLINT || type == Types.TINYINT || type == Types.DOUBLE || type == Types.FLOAT
                || type == Types.REAL;
    }

    /** A table in Server.Parse form: names, types (0 numeric, 1 text), an unused row, then the data rows. */
    static String Table(ResultSet rs) throws SQLException {
        ResultSetMetaData m = rs.getMetaData();
        int cols = m.getColumnCount();
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= cols; c++) sb.append(c > 1 ? String.valueOf(FS) : "").append(m.getColumnLabel(c).toLowerCase());
        sb.append(RS);
        for (int c = 1; c <= cols; c++) sb.append(c > 1 ? String.valueOf(FS) : "").append(IsNumeric(m.getColumnType(c)) ? "0" : "1");
        sb.append(RS);
        while (rs.next()) {
            sb.append(RS);
            for (int c = 1; c <= cols; c++) sb.append(c > 1 ? String.valueOf(FS) : "").append(Value(rs, c));
        }
        return sb.toString();
    }

    /** A value as the app stores it: numbers without trailing zeros, text escaped as Cmf.Xscape does. */
    static String Value(ResultSet rs, int c) throws SQLException {
        Object o = rs.getObject(c);
        if (o == null) return "";
        if (o instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) o).stripTrailingZeros();
            return d.signum() == 0 ? "0" : d.toPlainString();
        }
        if (o instanceof Double || o instanceof Float) {
            BigDecimal d = BigDecimal.valueOf(((Number) o).doubleValue()).stripTrailingZeros();
            return d.signum() == 0 ? "0" : d.toPlainString();
        }
        return Xscape(rs.getString(c));
    }

    static String Xscape(String s) {
        return s.replace('\r', '\u00a1').replace('\n', '\u00a4').replace('"', '\u00a7').replace('\'', '\u00a8')
                .replace('+', '\u00ad').replace(':', '\u00ae').replace(';', '\u00b0')
                .replace(FS, ' ').replace(RS, ' ').replace(US, ' ').replace(ESC, ' ');
    }

    /** Error texts in the form the app looks for (Server.RemoveORA, Trn.DBToServer). */
    static String OraMessage(SQLException e, String sql) {
        if (e.getErrorCode() == 23505) {
            Matcher m = Pattern.compile("(?i)insert\\s+into\\s+(\\w+)").matcher(sql);
            // Oracle's ORA-00001 names the constraint that was actually broken. Here the name is
            // built from the first "insert into" table in the statement text, or is PK_TABLE when
            // there is none. Query always gets PK_TABLE, because it passes an empty text.
            return "ORA-00001: unique constraint (NXPOS.PK_" + (m.find() ? m.group(1).toUpperCase() : "TABLE") + ") violated";
        }
        String msg = String.valueOf(e.getMessage());
        int nl = msg.indexOf('\n');
        // Every other H2 error becomes ORA-20000 with the first line of H2's message, whereas
        // Oracle gives each error its own ORA code. A client that tells errors apart by code sees
        // only this one here.
        return "ORA-20000: " + (nl > 0 ? msg.substring(0, nl) : msg);
    }

    private void Rollback() {
        try {
            con.rollback();
        } catch (SQLException ignored) {
        }
    }
}
