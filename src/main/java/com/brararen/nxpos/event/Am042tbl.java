/*
 * Returns the str_code, pos_no, nlu_no and scan_code columns of the row at Cursor as strings. A
 * getter falls back to "" when RS is null, when RS.Data.Count() is zero, and when Cursor has
 * reached or passed that row count.
 */
package com.brararen.nxpos.event;

public class Am042tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String pos_no = "pos_no";
    public static final String nlu_no = "nlu_no";
    public static final String scan_code = "scan_code";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getPosNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(pos_no, "") : ""; }
    public String getNluNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(nlu_no, "") : ""; }
    public String getScanCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(scan_code, "") : ""; }

    @Override public String toString() { return "am042tbl"; }
}
