/*
 * Reads the str_code, logo_seq and logo_info columns of the row at Cursor, each as a string. A
 * null RS, a zero RS.Data.Count(), or a Cursor not below that count makes every getter return "".
 */
package com.brararen.nxpos.event;

public class Am044tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String logo_seq = "logo_seq";
    public static final String logo_info = "logo_info";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getLogoSeq() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(logo_seq, "") : ""; }
    public String getLogoInfo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(logo_info, "") : ""; }

    @Override public String toString() { return "am044tbl"; }
}
