/*
 * Holds one transaction table, either a single record for ps_sum or a list of rows for the other
 * tables, shaped by a column schema read from a shared JSON file, and moves it between memory, the
 * local database and the server. Reads and writes go through Cursor: in list mode a negative
 * cursor targets every row, an in-range one a single row, and a cursor past the end makes writes
 * do nothing. Most changes end in Apply, which notifies the DataChanged handler and then restores
 * Cursor. Load migrates the local table when its schema changed, TrnToDB saves tables, and
 * DBToServer uploads a stored transaction and records the result in ps_sum.send_flag.
 */
package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;

public class Trn extends XDictionary {
    /**
     * Schema of every transaction table, loaded once by the first constructor and then shared by
     * all instances.
     */
    public static XDictionary TranSchema = null;
    /**
     * Row the Get, Add and Set calls work on in list mode; -1 means every row for writes.
     */
    public int Cursor = 0;
    public DataChangedEventHandler DataChanged = null;
    private boolean _isArray = false;
    /**
     * Set while the DataChanged handler runs, so changes made inside the handler do not fire it
     * again.
     */
    public boolean _applying = false;

    /**
     * Returns the first row whose unique columns all equal those in xdata, or -1 in single-record
     * mode or for null. A column counts as unique when its "unique" value is four characters long,
     * as in TableSql. With no unique columns, the first row matches.
     */
    public int IndexOf(final XDictionary xdata) {
        if (this._isArray && xdata != null) {
            for (int row = 0; row < this.Count(); row++) {
                final XDictionary xrow = this.Row(row);
                boolean dup = true;
                for (int col = 0; col < this.Properties.Count(); col++) {
                    final XDictionary column = this.Properties.Row(col);
                    final String alias = column.Get("alias");
                    final String unique = column.Get("unique");
                    if (unique.length() == 4 && !xdata.Get(alias).equals(xrow.Get(alias))) {
                        dup = false;
                        break;
                    }
                }
                if (dup) return row;
            }
        }
        return -1;
    }

    public static class DataChangedEventArgs {
        public int Previous = -1;
        public int Index = -1;

        public DataChangedEventArgs(final int index) {
            this.Index = index;
        }

        public DataChangedEventArgs(final int index, final int previous) {
            this.Index = index;
            this.Previous = previous;
        }
    }

    public interface DataChangedEventHandler {
        void Run(final Object sender, final DataChangedEventArgs e);
    }

    /**
     * Properties is the schema entry named by toString(), the same text TableSql uses as the table
     * name.
     */
    public Trn() {
        super();
        if (TranSchema == null) TranSchema = Jsn.Dictionary("$TRN/TRN.jsn").Row("tran");
        if (Properties == null) Properties = TranSchema.Row(this.toString()).Row("children");
        // _isArray is still false here, so Clear fills the dictionary with column defaults;
        // setIsArray(true) on the next line then empties it again for list tables.
        this.Clear();
        this.setIsArray(!this.toString().equals("ps_sum"));
    }

    public boolean getIsArray() {
        return this._isArray;
    }

    /**
     * Switching to list mode drops all current content without calling Apply.
     */
    public void setIsArray(final boolean isArray) {
        this._isArray = isArray;
        if (isArray) {
            super.Clear();
        }
    }

    /**
     * Resolves a column's "defaults" entry: a few named tokens are replaced by the current Envi
     * values, and an empty default on a number column becomes "0". Unknown aliases and empty
     * schema rows give "".
     */
    public String Defaults(final String alias) {
        if (!this.Properties.ContainsKey(alias)) {
            return "";
        }
        final XDictionary property = this.Properties.Row(alias);
        if (property == null || property.Count() == 0) {
            return "";
        }
        String value = property.Get("defaults");
        switch (value) {
            case "s_trsc_dt":
                value = Envi.getTrscDt();
                break;
            case "s_str_code":
                value = Envi.getStrCode();
                break;
            case "s_pos_no":
                value = Envi.getPosNo();
                break;
            case "s_trsc_seq_no":
                value = String.valueOf(Envi.TrscSeqNo[0]);
                break;
            case "s_corp_fg":
                value = Envi.getCorpFg();
                break;
            default:
                if (value.length() == 0 && property.Get("type").equals("number")) {
                    value = "0";
                }
                break;
        }
        return value;
    }

    public void Apply() {
        this.Apply(-1);
    }

    /**
     * The handler gets null for a whole-table change and the row index otherwise. Cursor is saved
     * and restored because the handler may move it.
     */
    public void Apply(final int index) {
        if (!this._applying && this.DataChanged != null) {
            final int cursor = this.Cursor;
            this._applying = true;
            this.DataChanged.Run(this, index < 0 ? null : new DataChangedEventArgs(index));
            this._applying = false;
            this.Cursor = cursor;
        }
    }

    public String toString() {
        return super.toString();
    }

    /**
     * In list mode this removes every row. In single-record mode it first blanks the values by
     * position and then resets each schema column to its default.
     */
    public void Clear() {
        if (this._isArray) {
            super.Clear();
            this.Apply();
            return;
        }
        for (int row = 0; row < this.Count(); row++) {
            super.Add(row, "");
        }
        for (int row = 0; row < this.Properties.Count(); row++) {
            String alias = this.Properties.Row(row).Get("alias");
            super.Add(alias, this.Defaults(alias));
        }
        this.Apply();
    }

    @Override
    public void RemoveAt(final int index) {
        super.RemoveAt(index);
        this.Apply();
    }

    @Override
    public String Get(final String alias) {
        return this.Get(alias, "");
    }

    /**
     * In list mode this reads from the row at Cursor, and returns the default when the cursor is
     * out of range. An empty or null value also yields the default.
     */
    @Override
    public String Get(final String alias, final String defaultValue) {
        if (this._isArray && (this.Cursor < 0 || this.Cursor >= this.Count())) return defaultValue;
        String rtn = this._isArray ? this.Row(this.Cursor).Get(alias, defaultValue) : super.Get(alias, defaultValue);
        if (rtn == null || rtn.length() == 0) rtn = defaultValue;
        return rtn;
    }

    @Override
    public double Get(final String alias, final double defaultValue) {
        if (this._isArray && (this.Cursor < 0 || this.Cursor >= this.Count())) return defaultValue;
        return this._isArray ? this.Row(this.Cursor).Get(alias, defaultValue) : super.Get(alias, defaultValue);
    }

    /**
     * Example: with 3 rows and Cursor -1 the value goes into rows 0 to 2 and Apply runs three
     * times; with Cursor 1 only row 1 changes; with Cursor 3 nothing happens.
     */
    public void Add(final String alias, final String value) {
        if (this._isArray && this.Cursor >= this.Count()) return;
        if (this._isArray) {
            final int start = this.Cursor < 0 ? 0 : this.Cursor;
            final int end = this.Cursor < 0 ? this.Count() : this.Cursor + 1;
            for (int row = start; row < end; row++) {
                this.Row(row).Add(alias, value);
                this.Apply(row);
            }
        } else {
            super.Add(alias, value);
            this.Apply();
        }
    }

    public void Add(final String alias, final int value) {
        this.Add(alias, (double) value);
    }

    /**
     * Same row targeting as the String overload, but the value is stored boxed as a Double.
     */
    public void Add(final String alias, final double value) {
        if (this._isArray && this.Cursor >= this.Count()) return;
        if (this._isArray) {
            final int start = this.Cursor < 0 ? 0 : this.Cursor;
            final int end = this.Cursor < 0 ? this.Count() : this.Cursor + 1;
            for (int row = start; row < end; row++) {
                this.Row(row).Add(alias, Double.valueOf(value));
                this.Apply(row);
            }
        } else {
            super.Add(alias, Double.valueOf(value));
            this.Apply();
        }
    }

    public int Add(final XDictionary row) {
        return this.AddAt(-1, row);
    }

    /**
     * Completes the caller's row in place before inserting it under a random key. index -1
     * appends. The return value is the new row's position, or -1 in single-record mode or for a
     * null row.
     */
    public int AddAt(final int index, final XDictionary row) {
        if (this._isArray && row != null) {
            for (int col = 0; col < this.Properties.Count(); col++) {
                final XDictionary column = this.Properties.Row(col);
                final String alias = column.Get("alias");
                // seq_no is always overwritten with the last row's seq_no plus one; for example a
                // last seq_no of 4 gives 5, and an empty table gives 1.
                if (alias.equals("seq_no")) {
                    row.Add(alias, Double.valueOf(this.Count() > 0 ? 1.0 + this.Row(this.Count() - 1).Get(alias, 0.0) : 1.0));
                } else if (!row.ContainsKey(alias)) {
                    row.Add(alias, this.Defaults(alias));
                    continue;
                } else if (column.Get("type").equals("number") && row.Get(alias).length() == 0) {
                    row.Add(alias, "0");
                    continue;
                }
                continue;
            }
            super.AddAt(index, super.RandomKey(), row);
            final int added = index < 0 ? this.Count() - 1 : index;
            Apply(added);
            return added;
        }
        return (-1);
    }

    /**
     * With Cursor -1 this replaces the whole table with the child rows of the argument, adding
     * defaults for missing columns. With an in-range cursor it merges fields into that one row. In
     * single-record mode it merges into the record.
     */
    public void Set(final XDictionary row) {
        if (this._isArray && this.Cursor >= this.Count()) return;
        if (this._isArray) {
            if (this.Cursor < 0) {
                super.Clear();
                for (int rowIdx = 0; rowIdx < row.Count(); rowIdx++) {
                    for (int col = 0; col < this.Properties.Count(); col++) {
                        final XDictionary column = this.Properties.Row(col);
                        final String alias = column.Get("alias");
                        if (!row.Row(rowIdx).ContainsKey(alias)) {
                            row.Row(rowIdx).Add(alias, this.Defaults(alias));
                        }
                    }
                    String key = super.RandomKey();
                    super.Add(key, row.Row(rowIdx));
                    // Apply gets each new row's position, which matches rowIdx because the table
                    // was cleared first.
                    Apply(rowIdx);
                }
            } else {
                final XDictionary current = this.Row(this.Cursor);
                for (int col = 0; col < row.Count(); col++) {
                    String alias = row.KeyByIndex(col);
                    // Each copied field passes its column default as the fallback. The next loop
                    // then adds defaults for schema columns the argument lacks.
                    current.Add(alias, row.Get(alias, this.Defaults(alias)));
                }
                for (int col = 0; col < this.Properties.Count(); col++) {
                    final XDictionary column = this.Properties.Row(col);
                    final String alias = column.Get("alias");
                    if (!current.ContainsKey(alias)) {
                        current.Add(alias, this.Defaults(alias));
                    }
                }
                Apply(this.Cursor);
            }
        } else {
            for (int col = 0; col < row.Count(); col++) {
                String alias = row.KeyByIndex(col);
                super.Add(alias, row.Get(alias, this.Defaults(alias)));
            }
            for (int col = 0; col < this.Properties.Count(); col++) {
                final XDictionary column = this.Properties.Row(col);
                final String alias = column.Get("alias");
                if (!super.ContainsKey(alias)) {
                    super.Add(alias, this.Defaults(alias));
                }
            }
            Apply();
        }
    }

    /**
     * Writes 1-based positions under the given key, so three rows get 1, 2, 3; the single record
     * always gets 1. Apply is not called.
     */
    public void Indexize(final String seqNo) {
        if (this._isArray) {
            for (int row = 0; row < this.Count(); row++) {
                this.Row(row).Add(seqNo, Integer.valueOf(row + 1));
            }
        } else {
            super.Add(seqNo, Integer.valueOf(1));
        }
    }

    /**
     * Example: columns a (number, unique) and b (text) on table T give "create table if not exists
     * T (a numeric, b text, primary key(a))". Any exception is logged and "" returned.
     */
    public String TableSql() {
        try {
            String result = "";
            String primaries = "";
            for (int row = 0; row < this.Properties.Count(); row++) {
                XDictionary column = this.Properties.Row(row);
                if (result.length() > 0) result += ", ";
                result += column.Get("alias") + " " + (column.Get("type").equals("number") ? "numeric" : "text");
                if (column.Get("unique").length() == 4) {
                    if (primaries.length() > 0) primaries += ", ";
                    primaries += column.Get("alias");
                }
            }
            return primaries.length() > 0 ? "create table if not exists " + this.toString() + " (" + result + ", primary key(" + primaries + "))" : "create table if not exists " + this.toString() + " (" + result + ")";
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return "";
        }
    }

    // Rebuilds the table through a backup copy when its schema has changed
    public void Load() {
        // The SQL stored for the existing table is compared as text with the generated SQL, so any
        // difference in columns, types or key order triggers the rebuild.
        final String oldSql = DB.TableSql(this.toString());
        final String newSql = this.TableSql();
        if (!oldSql.equals(newSql)) {
            final XDictionary nalias = new XDictionary();
            for (int row = 0; row < this.Properties.Count(); row++) {
                String key = this.Properties.KeyByIndex(row);
                nalias.Add(key, this.Defaults(key));
            }
            final XDictionary oalias = DB.TableColumns(this.toString());
            String columns = "";
            for (int row = 0; row < nalias.Count(); row++) {
                if (columns.length() > 0) columns += ", ";
                final String nkey = nalias.KeyByIndex(row);
                // Columns the old table already has are copied by name. New ones are filled with
                // their default as a quoted literal, such as "'0' as qty" for a number column
                // named qty.
                columns += oalias.ContainsKey(nkey) ? nkey : "'" + nalias.Get(row) + "' as " + nkey;
            }
            final String oldTable = this.toString() + "_bak";
            // The old table is copied to a _bak table, dropped, recreated with the new schema,
            // refilled from the backup and the backup dropped. The statements are joined with ";"
            // plus "/" in a single Execute call.
            DB.Execute(
                    oldSql.replaceAll(this.toString(), oldTable) + ";" +
                            "/insert into " + oldTable + " select * from " + this.toString() + ";" +
                            "/drop table " + this.toString() + ";" +
                            "/" + newSql + ";" +
                            "/insert into " + this.toString() + " select " + columns + " from " + oldTable + ";" +
                            "/drop table " + oldTable + ";" +
                            "/");
        }
    }

    /**
     * Builds one update statement per table, bound to that table's data, and runs them all in one
     * Execute call; the result of that call is returned.
     */
    public static boolean TrnToDB(final Trn... args) {
        StringBuilder sb = new StringBuilder();
        for (final Trn p : args) {
            // An empty array has no rows to save.
            if (p.getIsArray() && p.Count() == 0) continue;
            sb.append(DB.Bind(DB.UpdateSql(p.toString()), true, p));
        }
        return DB.Execute(sb.toString());
    }

    public static boolean DBToServer(final XDictionary row) {
        return DBToServer(row, false);
    }

    /**
     * The caller's row must hold type, trsc_dt, str_code, pos_no and trsc_seq_no, the key of the
     * stored transaction.
     */
    public static boolean DBToServer(final XDictionary row, final boolean ignoreError) {
        String[] tables = new String[]{"ps_sum", "ps_detl", "ps_setl"};
        StringBuilder sb = new StringBuilder();
        for (String table : tables) {
            final ResultSet rs = DB.Query("select * from " + table + " where type=:type and trsc_dt=:trsc_dt and str_code=:str_code and pos_no=:pos_no and trsc_seq_no=:trsc_seq_no", row);
            // If any local query fails, nothing is sent and send_flag is left unchanged.
            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                return false;
            }
            sb.append(Cmf.ToPost(table, rs.Data) + "&");
        }
        // Each table's rows are encoded for posting and joined with "&". ignoreError adds an extra
        // ignore parameter in front.
        final ResultSet rs = Server.ExecuteRS("$TRN/매출등록.sql", (ignoreError ? "ignore=00001&" : "") + sb.toString());
        // A constraint-violation error, matched in either language, counts as success, and the
        // transaction is marked sent.
        if (rs.ResultCode != Comm.CommStatusEnum.Success &&
                rs.ErrorMessage.indexOf("무결성 제약 조건") < 0 &&
                rs.ErrorMessage.indexOf("unique constraint") < 0) {
            // Other failures set send_flag to '2' unless it is already '1'. A RecvFailure leaves
            // the flag untouched.
            if (rs.ResultCode != Comm.CommStatusEnum.RecvFailure) {
                DB.Execute("update ps_sum set send_flag='2' where type=:type and trsc_dt=:trsc_dt and str_code=:str_code and pos_no=:pos_no and trsc_seq_no=:trsc_seq_no and nvl(send_flag,'0') <> '1' ", row);
            }
            return false;
        }
        DB.Execute("update ps_sum set send_flag='1' where type=:type and trsc_dt=:trsc_dt and str_code=:str_code and pos_no=:pos_no and trsc_seq_no=:trsc_seq_no", row);
        return true;
    }
}
