package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.XDictionary;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB {
    /**
     * Holds the bound text of the latest statement that ExecuteTo failed to run. ExecuteTo never
     * clears it after a success.
     */
    public static String LastFailedQuery = "";
    public static String Bind(String query, XDictionary param) {
        try {
            // :s_ placeholders are replaced first, from Envi.UserInfo, so a parameter key such as
            // s_x can never override a user value. For example, the key store turns :s_store into
            // its quoted value.
            for(int i = 0; i < Envi.UserInfo.Count(); i++) {
                query = query.replaceAll(":s_" + Envi.UserInfo.KeyByIndex(i), Matcher.quoteReplacement("'" + Cmf.Xscape(Envi.UserInfo.Get(i, "")) + "'"));
            }
            if(param == null) return query;
            StringBuffer result = new StringBuffer();
            // Flag 2 is Pattern.CASE_INSENSITIVE. substring(1) drops the colon to form the lookup
            // key, so :qty looks up qty, and a missing key binds as ''.
            Pattern regex = Pattern.compile(":\\b[a-zA-Z0-9_]*\\b", 2);
            // When the first value is itself an XDictionary, param is a list of rows. The query is
            // then bound once per row, and the copies are appended to one buffer with no
            // separator.
            if(param.Count() > 0 && param.Get(0) instanceof XDictionary) {
                XDictionary row = null;
                for(int i = 0; i < param.Count(); i++) {
                    row = param.Row(i);
                    String binded = new String(query);
                    Matcher matcher = regex.matcher(binded);
                    while(matcher.find()) {
                        matcher.appendReplacement(result, Matcher.quoteReplacement("'" + Cmf.Xscape(row.Get(matcher.group().substring(1), "")) + "'"));
                    }
                    matcher.appendTail(result);
                }
            } else {
                String binded = new String(query);
                Matcher matcher = regex.matcher(binded);
                while(matcher.find()) {
                    matcher.appendReplacement(result, Matcher.quoteReplacement("'" + Cmf.Xscape(param.Get(matcher.group().substring(1), "")) + "'"));
                }
                matcher.appendTail(result);
            }
            return result.toString();
        } catch (Exception ex) {
            LogWriter.Error(ex, query);
            return null;
        }
    }
    public static String Bind(String query, boolean isUpdate, Object... dbParam) {
        try {
            for(int i = 0; i < Envi.UserInfo.Count(); i++) {
                query = query.replaceAll(":s_" + Envi.UserInfo.KeyByIndex(i), Matcher.quoteReplacement("'" + Cmf.Xscape(Envi.UserInfo.Get(i, "")) + "'"));
            }
            if(dbParam == null) return query;
            XDictionary param = (dbParam.length > 0 && dbParam[0] instanceof XDictionary) ? (XDictionary)dbParam[0] : null;
            // Loose arguments pair up as key then value. For example, ("id", 5, "name", "a")
            // becomes {id:"5", name:"a"}, and an unpaired trailing key is dropped.
            if(param == null) {
                param = new XDictionary();
                String key = null;
                for (Object element : dbParam) {
                    if (key == null) {
                        key = element.toString();
                    } else {
                        param.Add(key, element.toString());
                        key = null;
                    }
                }
            }
            // Terminators are added only for updates whose text holds no ;/ or ;| already. A
            // two-row update binds to "stmt1;|stmt2;|", while a hand-split script is left as
            // written.
            boolean needToTran = (isUpdate && query.indexOf(";/") < 0 && query.indexOf(";|") < 0);
            StringBuffer result = new StringBuffer();
            Pattern regex = Pattern.compile(":\\b[a-zA-Z0-9_]*\\b", 2);
            if(param.Count() > 0 && param.Get(0) instanceof XDictionary) {
                XDictionary row = null;
                for(int i = 0; i < param.Count(); i++) {
                    row = param.Row(i);
                    if (row.Get("invalid").equals("true")) continue;
                    String binded = new String(query);
                    Matcher matcher = regex.matcher(binded);
                    while(matcher.find()) {
                        matcher.appendReplacement(result, Matcher.quoteReplacement("'" + Cmf.Xscape(row.Get(matcher.group().substring(1), "")) + "'"));
                    }
                    matcher.appendTail(result);
                    if (needToTran) result.append(";|");
                }
            } else {
                if (param.Get("invalid").equals("true")) return result.toString();
                String binded = new String(query);
                Matcher matcher = regex.matcher(binded);
                while(matcher.find()) {
                    matcher.appendReplacement(result, Matcher.quoteReplacement("'" + Cmf.Xscape(param.Get(matcher.group().substring(1), "")) + "'"));
                }
                matcher.appendTail(result);
                if(needToTran) result.append(";|");
            }
            return result.toString();
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return null;
        }
    }
    public static String Get(String code) {
        return Get(code, "");
    }
    /**
     * Returns defaults when the query fails or finds no row. The value is read back through
     * Device.XGetRowCount and XGet after XRunSql.
     */
    public static synchronized String Get(String code, String defaults) {
        if (Device.XRunSql(Cmf.Instance, Device.RootPath + "/config.db", "select value from cookies where code='" + Cmf.Xscape(code) + "'") && Device.XGetRowCount() > 0) {
            return Cmf.Unescape(Device.XGet(0, 0));
        }
        return defaults;
    }
    /**
     * If the insert fails, for instance when cookies does not exist yet, the table is created and
     * the insert is retried once. A second failure is only logged, by ExecuteTo.
     */
    public static void Set(String code, String value) {
        if (!ExecuteTo(Device.RootPath + "/config.db", "insert or replace into cookies values ('" + Cmf.Xscape(code) + "','" + Cmf.Xscape(value) + "');|")) {
            ExecuteTo(Device.RootPath + "/config.db", "create table if not exists cookies (code text, value text, primary key(code));/");
            ExecuteTo(Device.RootPath + "/config.db", "insert or replace into cookies values ('" + Cmf.Xscape(code) + "','" + Cmf.Xscape(value) + "');|");
        }
    }
    public static synchronized String GetString(String query, Object... param) {
        // Without .sql in the name, .sqlite is appended, so $item loads $item.sqlite. The query
        // must be non-empty, because charAt(0) throws on an empty string.
        if (query.charAt(0) == '$') {
            if (query.indexOf(".sql") < 0) query += ".sqlite";
            query = Sql.Get(query);
        }
        String binded = Bind(query, false, param);
        if (binded == null) return "";
        if (Device.XRunSql(Cmf.Instance, Device.RootPath + "/pos.db", binded)) {
            if (Device.XGetRowCount() > 0) {
                return Cmf.Unescape(Device.XGet(0, 0));
            }
        }
        return "";
    }
    public static double GetDouble(String query, Object... param) {
        return Cmf.ToDouble(GetString(query, param));
    }
    public static ResultSet Query(String query, Object... param) {
        return QueryTo(Device.RootPath + "/pos.db", query, param);
    }
    /**
     * Runs each ;/-separated part against path, in order. ResultCode is set to Success only after
     * every part has run. A bind or SQL failure returns early with whatever was gathered, and an
     * SQL failure also sets ErrorMessage.
     */
    public static synchronized ResultSet QueryTo(String path, String query, Object... param) {
        ResultSet result = new ResultSet();
        if(query.charAt(0) == '$') {
            if(query.indexOf(".sql") < 0) query += ".sqlite";
            query = Sql.Get(query);
        }
        // The limit of -1 keeps trailing empty parts, so "a;/b;/" splits into three parts, the
        // last one empty.
        String[] querys = query.split(";/", -1);
        result.Names.Clear();
        result.Data.Clear();
        boolean multiQuery = false;
        // Every part shares the one dictionary xp, so values added by an @ part stay bound for all
        // later parts.
        XDictionary xp = Cmf.ToDictionary(param);
        for(int queryIndex = 0; queryIndex < querys.length; queryIndex++) {
            query = querys[queryIndex].trim();
            query = Bind(query, xp);
            if (query == null) return result;
            // A query starting with '@' adds the columns of its first row to the bind parameters
            if (query.indexOf("@") == 0) {
                if (!Device.XRunSql(Cmf.Instance, path, query.substring(1))) {
                    result.ErrorMessage = Device.XGetErrorMessage();
                    LogWriter.Error(result.ErrorMessage);
                    return result;
                }
                if (Device.XGetRowCount() > 0) {
                    int size = Device.XGetColumnCount();
                    for (int x = 0; x < size; x++) {
                        xp.Add(Device.XGetName(x), Cmf.Unescape(Device.XGet(x, 0)));
                    }
                }
            } else {
                XDictionary Names = result.Names;
                XDictionary Data = result.Data;
                // Once any part has a following part, multiQuery stays true. For "a;/b", part 0
                // sees 0+1<2, so each part gets its own Names and Data nested in result under
                // random keys. A single query fills result.Names and result.Data directly.
                if (!multiQuery) multiQuery = queryIndex + 1 < querys.length;
                if (multiQuery) {
                    Names = new XDictionary();
                    Data = new XDictionary();
                    result.Names.Add(result.Names.RandomKey(), Names);
                    result.Data.Add(result.Names.RandomKey(), Data);
                }
                // The empty check runs after the nested set is added, so an empty part still
                // leaves an empty set in its slot.
                if (query.length() == 0) continue;
                if (!Device.XRunSql(Cmf.Instance, path, query)) {
                    result.ErrorMessage = Device.XGetErrorMessage();
                    LogWriter.Error(result.ErrorMessage);
                    return result;
                }
                int count = Device.XGetRowCount();
                int len = Device.XGetColumnCount();
                ArrayList<String> names = new ArrayList<String>();
                for (int x = 0; x < len; x++) {
                    String name = Device.XGetName(x);
                    names.add(name);
                    Names.Add(name, String.valueOf(Device.XGetType(x)));
                }
                for (int y = 0; y < count; y++) {
                    XDictionary row = new XDictionary();
                    for (int x = 0; x < names.size(); x++) {
                        row.Add(names.get(x), Cmf.Unescape(Device.XGet(x, y)));
                    }
                    Data.Add(Data.RandomKey(), row);
                }
            }
        }
        result.ResultCode = Comm.CommStatusEnum.Success;
        return result;
    }
    public static boolean Execute(String query, Object... param) { return ExecuteTo(Device.RootPath + "/pos.db", query, param); }
    /**
     * Binds as an update, so statements gain ;| terminators. Returns false on a bind failure, an
     * SQL failure or an exception. Only an SQL failure stores the bound text in LastFailedQuery.
     */
    public static boolean ExecuteTo(String path, String query, Object... param) {
        if (query.charAt(0) == '$') {
            if (query.indexOf(".sql") < 0) query += ".sqlite";
            query = Sql.Get(query);
        }
        String binded = Bind(query, true, param);
        if (binded == null) return false;
        try {
            if (Device.XRunSql(Cmf.Instance, path, binded)) return true;
            LastFailedQuery = binded;
            LogWriter.Error(Device.XGetErrorMessage());
            return false;
        } catch (Exception ex) {
            LogWriter.Error(ex, binded);
            return false;
        }
    }
    /**
     * Hands the query to Device.XExecute on pos.db as is, with no $ script lookup and no binding.
     */
    public static boolean XExecute(String query) {
        if (Device.XExecute(Device.RootPath + "/pos.db", query)) return true;
        LogWriter.Error(Device.XGetErrorMessage());
        return false;
    }
    public static XDictionary TableColumns(String table) {
        XDictionary columns = new XDictionary();
        try {
            ResultSet resultSet = Query("PRAGMA table_info(" + table + ")");
            if (resultSet.ResultCode != Comm.CommStatusEnum.Success)
                resultSet = Query("PRAGMA table_info(" + table + ")");
            for (int i = 0; i < resultSet.Data.Count(); i++) {
                XDictionary row = resultSet.Row(i);
                columns.Add(row.Get("name"), row.Get("pk", 0.0) > 0 ? "2" : row.Get("type").equals("text") ? "1" : "0");
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
        return columns;
    }
    /**
     * Lists each column's name and declared type, then gathers the pk columns into one clause. For
     * example, id integer pk and name text give "create table if not exists t (id integer, name
     * text, primary key(id))".
     */
    public static String TableSql(String table) {
        try {
            String columns = "";
            String primaries = "";
            ResultSet resultSet = Query("PRAGMA table_info(" + table + ")");
            if (resultSet.ResultCode != Comm.CommStatusEnum.Success)
                resultSet = Query("PRAGMA table_info(" + table + ")");
            for (int i = 0; i < resultSet.Data.Count(); i++) {
                XDictionary row = resultSet.Row(i);
                if (columns.length() > 0) columns += ", ";
                columns += row.Get("name") + " " + row.Get("type");
                if (row.Get("pk", 0.0) > 0) {
                    if (primaries.length() > 0) primaries += ", ";
                    primaries += row.Get("name");
                }
            }
            return primaries.length() > 0 ? "create table if not exists " + table + " (" + columns + ", primary key(" + primaries +"))" : "create table if not exists " + table + " (" + columns + ")";
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return "";
        }
    }
    public static String UpdateSql(String table) {
        try {
            String columns = "";
            String binds = "";
            ResultSet resultSet = Query("PRAGMA table_info(" + table + ")");
            if (resultSet.ResultCode != Comm.CommStatusEnum.Success)
                resultSet = Query("PRAGMA table_info(" + table + ")");
            for (int i = 0; i < resultSet.Data.Count(); i++) {
                String alias = resultSet.Row(i).Get("name");
                if (columns.length() > 0) columns += ", ";
                columns += alias;
                if (binds.length() > 0) binds += ", ";
                // For ps_sum, the status column gets a quoted one-character literal from
                // Device.XLicense(-1) instead of a bind, so any status value passed in is not
                // used.
                if (table.equals("ps_sum") && alias.equals("status")) {
                    binds += "'" + (char) Device.XLicense(-1) + "'";
                } else {
                    binds += ":" + alias;
                }
            }
            return "insert or replace into " + table + " (" + columns + ") values (" + binds + ")";
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return "";
        }
    }
    /**
     * Builds the same statement as UpdateSql, without the ps_sum case, and runs it on pos.db
     * through Execute. A row-list parameter binds one statement per row.
     */
    public static boolean UpdateTo(String table, Object... param) {
        String columns = "";
        String binds = "";
        try {
            ResultSet resultSet = Query("PRAGMA table_info(" + table + ")");
            if (resultSet.ResultCode != Comm.CommStatusEnum.Success)
                resultSet = Query("PRAGMA table_info(" + table + ")");
            for (int i = 0; i < resultSet.Data.Count(); i++) {
                XDictionary row = resultSet.Row(i);
                if (columns.length() > 0) columns += ", ";
                columns += row.Get("name");
                if (binds.length() > 0) binds += ", ";
                binds += ":" + row.Get("name");
            }
            return Execute("insert or replace into " + table + " (" + columns + ") values (" + binds + ")", param);
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return false;
        }
    }
    /**
     * Reads all rows from pos.db, then drops and recreates the table at path from TableSql in one
     * ;/-joined script, and finally writes the rows back with UpdateTo. A path containing pos.db
     * returns at once, so the source is never dropped. With no rows, the table is left empty.
     */
    public static void ToMemory(String path, String tableId) {
        if (path.indexOf("pos.db") >= 0) return;
        ResultSet result = Query("select * from " + tableId);
        String script = TableSql(tableId);
        ExecuteTo(path, "drop table "+ tableId +";/" + script);
        if (result.Data.Count() == 0) return;
        result.UpdateTo(path, tableId);
    }
    public static void ToMemory(String tableId) { ToMemory(":memory:", tableId); }
}
