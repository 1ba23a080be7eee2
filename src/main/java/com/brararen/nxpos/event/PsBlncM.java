/*
 * Gives typed access to the current row of table ps_blnc_m once Mst.Load has filled RS. toString
 * supplies the table name Load selects from, the constants name the columns, and each getter reads
 * the row at Cursor, returning "" or 0 when no row is current.
 */
package com.brararen.nxpos.event;

public class PsBlncM extends Mst {

    /**
     * Column names of ps_blnc_m, used as keys into each row.
     */
    public final static String
        grp_cd = "grp_cd",
        grp_nm = "grp_nm",
        sub_cd = "sub_cd",
        sub_nm = "sub_nm",
        cd = "cd",
        nm = "nm",
        unit = "unit";

    public String getGrpCd() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(grp_cd, "");
        return "";
    }
    public String getGrpNm() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(grp_nm, "");
        return "";
    }
    public String getSubCd() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(sub_cd, "");
        return "";
    }
    public String getSubNm() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(sub_nm, "");
        return "";
    }
    public String getCd() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(cd, "");
        return "";
    }
    public String getNm() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(nm, "");
        return "";
    }
    /**
     * The only numeric column here: it passes 0d as the default to Get and returns 0 when no row
     * is current.
     */
    public double getUnit() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(unit, 0d);
        return 0;
    }

    /**
     * Load builds "select * from ps_blnc_m" from this value.
     */
    @Override
    public String toString() { return "ps_blnc_m"; }
}
