/*
 * Reads str_code, str_name, corp_fg and corp_name from the row at Cursor in the inherited RS
 * result. Each getter returns an empty string when RS is null, RS holds no rows, or Cursor is not
 * below RS.Data.Count().
 */
package com.brararen.nxpos.event;

public class Csm010tbl extends Mst {
    public static final String str_code = "str_code";
    public static final String str_name = "str_name";
    public static final String corp_fg = "corp_fg";
    public static final String corp_name = "corp_name";

    public String getStrCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("str_code", "");
        }
        return "";
    }
    public String getStrName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("str_name", "");
        }
        return "";
    }
    public String getCorpFg() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("corp_fg", "");
        }
        return "";
    }
    public String getCorpName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("corp_name", "");
        }
        return "";
    }

    /**
     * Gives the lower-case table name as the object's string form.
     */
    @Override
    public String toString() { return "csm010tbl"; }
}
