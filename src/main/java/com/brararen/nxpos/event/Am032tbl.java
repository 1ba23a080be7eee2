/*
 * Reads five columns of the row at Cursor as strings, including emp_no and pswrd, using the
 * class's constants as the keys passed to Get. Each getter yields "" if RS is null, if
 * RS.Data.Count() is zero, or if Cursor is at or past that count, and toString returns the fixed
 * tag "am032tbl".
 */
package com.brararen.nxpos.event;

public class Am032tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String str_name = "str_name";
    public static final String emp_no = "emp_no";
    public static final String emp_name = "emp_name";
    public static final String pswrd = "pswrd";

    public String getEmpNo() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(emp_no, "") : ""; }
    public String getEmpName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(emp_name, "") : ""; }
    public String getPswrd() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(pswrd, "") : ""; }
    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getStrName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_name, "") : ""; }

    @Override public String toString() { return "am032tbl"; }
}
