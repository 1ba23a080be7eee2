/*
 * Provides the str_code, class_code, ipaddr and port_no columns of the row at Cursor, all as
 * strings, so port_no is not parsed to a number here. Each getter returns "" when RS is null, when
 * RS.Data.Count() is zero, or when Cursor is beyond the last row.
 */
package com.brararen.nxpos.event;

public class Am045tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String class_code = "class_code";
    public static final String ipaddr = "ipaddr";
    public static final String port_no = "port_no";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getClassCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(class_code, "") : ""; }
    public String getIpaddr() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(ipaddr, "") : ""; }
    public String getPortNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(port_no, "") : ""; }

    @Override public String toString() { return "am045tbl"; }
}
