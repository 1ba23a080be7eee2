/*
 * Gives typed access to the current row of the code table ps_cd_m after Mst.Load has filled RS.
 * The constants are its column names. Each getter reads the row at Cursor and returns "" or 0 when
 * RS is null or empty or Cursor is past the end, and toString gives the table name that Load
 * queries.
 */
package com.brararen.nxpos.event;

public class PsCdM extends Mst {

    /**
     * Column names used as row keys; LoadCD reads division, division_name, code, cd1, cd2,
     * remarks1 and remarks2 under the same names from its own query.
     */
    public final static String
        division = "division",
        division_name = "division_name",
        code = "code",
        code_name = "code_name",
        code_seq = "code_seq",
        remarks1 = "remarks1",
        remarks2 = "remarks2",
        dv1 = "dv1",
        cd1 = "cd1",
        dv2 = "dv2",
        cd2 = "cd2";

    public String getDivision() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(division, "");
        return "";
    }
    public String getDivisionName() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(division_name, "");
        return "";
    }
    public String getCode() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(code, "");
        return "";
    }
    public String getCodeName() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(code_name, "");
        return "";
    }
    /**
     * code_seq is the only numeric column here; it is read with a 0d default.
     */
    public double getCodeSeq() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(code_seq, 0d);
        return 0;
    }
    public String getRemarks1() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(remarks1, "");
        return "";
    }
    public String getRemarks2() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(remarks2, "");
        return "";
    }
    public String getDv1() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(dv1, "");
        return "";
    }
    public String getCd1() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(cd1, "");
        return "";
    }
    public String getDv2() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(dv2, "");
        return "";
    }
    public String getCd2() {
        if(RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
            return RS.Row(Cursor).Get(cd2, "");
        return "";
    }

    /**
     * Mst.Download also checks for this same id, and reloads the CD cache after a successful
     * download of it.
     */
    @Override
    public String toString() { return "ps_cd_m"; }
}
