/*
 * Reads str_code, pos_no, pos_key_no, osp_grp and osp_grp_name from the row at Cursor, each as a
 * string keyed by the constant of the same name. Every getter first requires RS to be non-null,
 * RS.Data.Count() to be above zero and Cursor to be below it. Otherwise it returns "", which is
 * also the default handed to Get.
 */
package com.brararen.nxpos.event;

public class Am049tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String pos_no = "pos_no";
    public static final String pos_key_no = "pos_key_no";
    public static final String osp_grp = "osp_grp";
    public static final String osp_grp_name = "osp_grp_name";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getPosNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(pos_no, "") : ""; }
    public String getPosKeyNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(pos_key_no, "") : ""; }
    public String getOspGrp() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(osp_grp, "") : ""; }
    public String getOspGrpName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(osp_grp_name, "") : ""; }

    @Override public String toString() { return "am049tbl"; }
}
