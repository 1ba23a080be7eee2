/*
 * Sends named queries and transactional executions to the configured server through Comm.Ajax and
 * turns the text reply into a ResultSet. The query methods normalise the name: they drop a leading
 * '$', add a './scheme/' prefix, and append '.sql' when the name has neither '.sql' nor '.jsn'.
 * When the server reply is unusable they rerun the query against the local DB, either as
 * '<name>.sqlite' or through the 'local' entry of a .jsn definition. Every server reply goes
 * through Parse, which recognises error markers, a control-character-delimited table format and a
 * code/output text format. Ping keeps reachability in the shared Comm.Online flag.
 */
package com.brararen.nxpos.Common;

import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;

import java.util.LinkedHashMap;

public class Server {
    /**
     * Runs Query and returns the first column of the first row as text, or "" when there are no
     * rows. Any status other than Success is thrown as an exception carrying the parsed error
     * message.
     */
    public static String GetString(String query, Object... param) throws Exception {
        ResultSet rs = Query(query, param);
        if (rs.ResultCode != Comm.CommStatusEnum.Success) throw new Exception(rs.ErrorMessage);
        if (rs.Data.Count() == 0) return "";
        return rs.Data.Row(0).Get(0, "");
    }

    public static double GetDouble(String query, Object... param) throws Exception {
        return Cmf.ToDouble(GetString(query, param));
    }

    public static boolean Ping() {
        // In local-test mode the flag is forced to false and no request is sent.
        if (Device.IsLocalTest) return Comm.Online = false;
        // Once online has been recorded, later calls return true without contacting the server.
        // The "method=ping" request is sent only while offline, and any non-null reply counts as
        // online.
        if (Comm.Online) return true;
        Comm.Online = Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "method=ping") != null;
        return Comm.Online;
    }

    public static ResultSet Query(String query, XDictionary post) {
        // Both means the server is asked first and the local database is the fallback.
        return Query(XEnum.CommEnum.Both, query, post);
    }

    public static ResultSet Query(XEnum.CommEnum method, String query, XDictionary post) {

        if (query.charAt(0) == '$') query = query.substring(1);
        // Names without ".sql" or ".jsn" are bare scheme names. They get ".sql" appended for the
        // server and ".sqlite" for the local fallback. For example, "$sales/list" is sent as
        // "query=./scheme/sales/list.sql&<form>" and, locally, run as "$sales/list.sqlite".
        boolean IsNeedToLocal = (query.indexOf(".sql") < 0 && query.indexOf(".jsn") < 0);
        String form = Cmf.ToPost("", post);
        ResultSet rs;
        // Local mode skips the request and starts from a fresh ResultSet, so only the fallback
        // below can fill it.
        rs = (method == XEnum.CommEnum.Local) ? new ResultSet() : Parse(Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "query=" + (query.indexOf("./scheme/") == 0 ? "" : "./scheme/") + query + (!IsNeedToLocal ? "" : ".sql") + "&" + form));

        // fall back to the local database when the server gave nothing
        if (method != XEnum.CommEnum.Server && (rs.ResultCode != Comm.CommStatusEnum.Success || rs.Count() == 0)) {
            // Unlike the Object... overload, this fallback also runs when the server succeeded but
            // returned zero rows. Server mode never falls back.
            if (IsNeedToLocal) {
                rs = DB.Query("$" + query + ".sqlite", post);
            } else if (query.indexOf(".jsn") > 0) {
                // A .jsn name refers to a definition whose "local" entry holds the local query. An
                // empty entry leaves the server result in place.
                query = Jsn.Dictionary("$" + query).Get("local");
                if (query.length() > 0) {
                    rs = DB.Query(query, post);
                }
            }
        }
        return rs;
    }

    public static ResultSet Query(String query, Object... forms) {

        if (query.charAt(0) == '$') query = query.substring(1);
        boolean IsNeedToLocal = (query.indexOf(".sql") < 0 && query.indexOf(".jsn") < 0);
        String form = "";
        // Several arguments are encoded together as a post form. A single argument is encoded the
        // same way if it is an XDictionary; otherwise its text is used as an already-built form.
        if (forms.length > 1) form = Cmf.ToPost("", forms);
        else if (forms.length > 0)
            form = forms[0] instanceof XDictionary ? Cmf.ToPost("", forms[0]) : forms[0].toString();
        ResultSet rs;
        rs = Parse(Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "query=" + (query.indexOf("./scheme/") == 0 ? "" : "./scheme/") + query + (!IsNeedToLocal ? "" : ".sql") + "&" + form));
        // Only a receive failure (a null or empty reply) triggers the local fallback here.
        // Server-side errors and empty results are returned as they are.
        if (rs.ResultCode == Comm.CommStatusEnum.RecvFailure) {
            if (IsNeedToLocal) {
                rs = DB.Query("$" + query + ".sqlite", forms);
            } else if (query.indexOf(".jsn") > 0) {
                query = Jsn.Dictionary("$" + query).Get("local");
                if (query.length() > 0) {
                    rs = DB.Query(query, forms);
                }
            }
        }
        return rs;
    }

    public static ResultSet ExecuteRS(String query, XDictionary forms) {
        if (query.charAt(0) == '$') query = query.substring(1);
        String form = Cmf.ToPost("", forms);
        // Sends "tran=true" and has no local fallback. Unlike Query, no ".sql" suffix is added to
        // the name.
        String response = Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "tran=true&query=" + (query.indexOf("./scheme/") != 0 ? "./scheme/" : "") + query + "&" + form);
        return Parse(response);
    }

    public static ResultSet ExecuteRS(String query, Object... forms) {
        if (query.charAt(0) == '$') query = query.substring(1);
        String form = "";
        if (forms.length > 1) form = Cmf.ToPost("", forms);
        else if (forms.length > 0) form = (String) forms[0];
        String response = Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "tran=true&query=" + (query.indexOf("./scheme/") != 0 ? "./scheme/" : "") + query + "&" + form);
        return Parse(response);
    }

    public static Comm.CommStatusEnum Execute(String query, XDictionary forms) {
        // Only the status code is returned, so the parsed error message is discarded.
        ResultSet result = ExecuteRS(query, forms);
        return result.ResultCode;
    }

    public static Comm.CommStatusEnum Execute(String query, Object... forms) {
        ResultSet result = ExecuteRS(query, forms);
        return result.ResultCode;
    }

    public static ResultSet Parse(String tx) {
        // Only the tabular path and the "code:1" path set Success. Other failures keep ResultSet's
        // default code unless a branch below sets RecvFailure.
        ResultSet result = new ResultSet();
        if (tx == null) {
            result.ResultCode = Comm.CommStatusEnum.RecvFailure;
            // A null reply from Comm.Ajax takes its message from Param.LastMessage.
            result.ErrorMessage = Param.LastMessage;
            return result;
        }
        if (tx.length() == 0) {
            result.ResultCode = Comm.CommStatusEnum.RecvFailure;
            result.ErrorMessage = "No Response Error";
            LogWriter.Error(result.ErrorMessage);
            return result;
        }
        try {
            String tx1 = Cmf.Unescape(tx);
            // Character code 27 anywhere in the unescaped text marks an error. Everything from
            // that character on is cleaned by RemoveORA and becomes the message.
            int idx = tx1.indexOf(27);
            if (idx >= 0) {
                result.ErrorMessage = RemoveORA(tx1.substring(idx));
                LogWriter.Error(result.ErrorMessage);
                return result;
            }
            // Text that unescapes to nothing also takes this path, which yields Success with no
            // rows.
            if (tx1.length() <= 0 || tx1.indexOf(30) >= 0) {
                // tabular response: record sets split by 0x1F, rows by 0x1E, columns by 0x1C
                XDictionary Names;
                XDictionary Data;
                result.Names.Clear();
                result.Data.Clear();
                String[] txs = tx1.split("\u001f", -1);
                for (int k = 0; k < txs.length; k++) {
                    Names = result.Names;
                    Data = result.Data;
                    // With several record sets, each set gets its own Names and Data dictionaries,
                    // added under generated keys. A single set fills result.Names and result.Data
                    // directly.
                    if (txs.length > 1) {
                        Names = new XDictionary();
                        Data = new XDictionary();
                        result.Names.Add(result.Names.RandomKey(), Names);
                        result.Data.Add(result.Names.RandomKey(), Data);
                    }

                    String[] rows = txs[k].split("\u001e", -1);
                    // A set with exactly two rows whose second row is non-empty is an error
                    // message rather than a table, and parsing stops there.
                    if (rows.length == 2 && rows[1].length() > 0) {
                        result.ErrorMessage = rows[1];
                        LogWriter.Error(result.ErrorMessage);
                        return result;
                    }
                    if (rows.length > 1) {
                        int y = 0;
                        // Without a header, rows[0] holds the names, rows[1] the types, and data
                        // starts at rows[3], so rows[2] is not read. The optional "//" header
                        // shifts all of these down by one.
                        int start = 3;
                        LinkedHashMap<String, String> aliases = new LinkedHashMap<>();
                        // A "//" first row carries name:value pairs that are stored as the first
                        // Data row. Each name also becomes an alias of the part before "__"; for
                        // example, "price__1" is an alias of "price".
                        if (rows[0].indexOf("//") == 0) {
                            rows[0] = rows[0].substring(2);
                            String[] values = rows[0].split("\u001c", -1);
                            XDictionary row = new XDictionary();
                            for (int x = 0; x < values.length; x++) {
                                String[] cols = values[x].split(":", -1);
                                aliases.put(cols[0], cols[0].split("__", -1)[0]);
                                row.Add(cols[0], cols[1]);
                            }
                            Data.Add(Data.RandomKey(), row);
                            y++;
                            start++;
                        }
                        String[] names = rows[y].split("\u001c", -1);
                        String[] types = rows[y + 1].split("\u001c", -1);
                        for (int i = 0; i < names.length; i++) {
                            // Columns prefixed "pk_" lose the prefix and get type "2" instead of
                            // the type that was sent.
                            if (names[i].indexOf("pk_") == 0) {
                                names[i] = names[i].substring(3);
                                Names.Add(names[i], "2");
                            } else {
                                Names.Add(names[i], types[i]);
                            }
                        }
                        for (int i = start; i < rows.length; i++) {
                            XDictionary row = new XDictionary();
                            String[] values = rows[i].split("\u001c", -1);
                            // Values are read for every name, so a row with fewer fields than
                            // names throws, and the outer catch turns that into an error message.
                            for (int x = 0; x < names.length; x++) {
                                row.Add(names[x], values[x]);
                            }

                            // Each alias column copies the row's value of its base column, or ""
                            // if the base column is absent. For example, price=5 gives price__1=5.
                            for (String alias : aliases.keySet()) {
                                if (row.ContainsKey(aliases.get(alias))) {
                                    row.Add(alias, row.Get(aliases.get(alias)));
                                } else {
                                    row.Add(alias, "");
                                }
                            }
                            Data.Add(Data.RandomKey(), row);
                        }
                    }
                }
                result.ResultCode = Comm.CommStatusEnum.Success;
            } else {
                if (tx1.indexOf("[{code:") >= 0) {
                    // In the non-tabular format, a reply containing "[{code:1" is a success and
                    // any other code is an error.
                    if (tx1.indexOf("[{code:1") >= 0) {
                        result.ResultCode = Comm.CommStatusEnum.Success;
                        if (tx1.indexOf("output:") >= 0) {
                            // Splitting on quotes collects the values between the ",output:[" and
                            // "],cnt:" segments, skipping "," and "null". For example,
                            // [{code:1,msg:"x",output:["a","b"],cnt:2}] splits into
                            // "[{code:1,msg:", "x", ",output:[", "a", ",", "b", "],cnt:2}]", which
                            // adds output rows "a" and "b".
                            String[] msgs = tx1.split("\"", -1);
                            boolean valid = false;
                            for (int j = 0; j < msgs.length; j++) {
                                if (msgs[j].indexOf("],cnt:") == 0) valid = false;
                                if (msgs[j].equals(",") || msgs[j].equals("null")) continue;
                                if (valid) {
                                    XDictionary row = new XDictionary();
                                    row.Add("output", msgs[j]);
                                    result.Data.Add(result.Data.RandomKey(), row);
                                }
                                if (msgs[j].equals(",output:[")) valid = true;
                            }
                        }
                    } else {
                        String[] msgs = tx1.split("\"", -1);
                        if (msgs.length > 1) {
                            // The first quoted string of the reply holds the error message.
                            result.ErrorMessage = RemoveORA(msgs[1]);
                            LogWriter.Error(result.ErrorMessage);
                        }
                    }
                } else {
                    // Text in no recognised format is itself the error message.
                    result.ErrorMessage = RemoveORA(tx1);
                    LogWriter.Error(result.ErrorMessage);
                }
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
            // An exception while parsing keeps its message and does not set a result code.
            result.ErrorMessage = ex.getMessage();
        }
        return result;
    }

    public static String RemoveORA(String msg) {
        // Strips the exception prefix and keeps the text between the first "ORA-nnn:" and the next
        // "ORA-". For example, "ORA-1: bad value ORA-2: at x" becomes "bad value".
        String s = msg.replace("java.sql.SQLException: ORA-", "");
        int k = s.indexOf("ORA-");
        if (k >= 0) {
            s = s.substring(s.indexOf(":", k) + 1).trim();
            k = s.indexOf("ORA-");
            if (k >= 0) s = s.substring(0, k).trim();
        }
        // 34 is the length of the "java.sql.SQLSyntaxErrorException: " prefix that is skipped.
        if ((k = s.indexOf("java.sql.SQLSyntaxErrorException: ")) >= 0) s = s.substring(k + 34).trim();
        return s;
    }
}
