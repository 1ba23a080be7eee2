/*
 * Returns the scan_code, itm_code and itm_name columns of the row at Cursor in the inherited RS
 * result as strings. Each getter returns an empty string when RS is null, RS has no rows, or
 * Cursor is at or past the row count.
 */
package com.brararen.nxpos.event;

public class Am110tbl extends Mst {
    public static final String scan_code = "scan_code";
    public static final String itm_code = "itm_code";
    public static final String itm_name = "itm_name";

    public String getScanCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("scan_code", "");
        }
        return "";
    }
    public String getItmCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("itm_code", "");
        }
        return "";
    }
    public String getItmName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("itm_name", "");
        }
        return "";
    }

    @Override
    public String toString() { return "am110tbl"; }
}
