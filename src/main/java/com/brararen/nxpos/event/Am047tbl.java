/*
 * Returns five string columns of the row at Cursor, str_code, pos_no, osp_grp, key_no and
 * scan_code, looking each one up by its constant. The guard before every read checks RS for null,
 * RS.Data.Count() for zero and Cursor against that count. Failing any check gives "" rather than
 * touching a row, and toString returns "am047tbl".
 */
package com.brararen.nxpos.event;

public class Am047tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String pos_no = "pos_no";
    public static final String osp_grp = "osp_grp";
    public static final String key_no = "key_no";
    public static final String scan_code = "scan_code";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getPosNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(pos_no, "") : ""; }
    public String getOspGrp() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(osp_grp, "") : ""; }
    public String getKeyNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(key_no, "") : ""; }
    public String getScanCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(scan_code, "") : ""; }

    @Override public String toString() { return "am047tbl"; }
}
