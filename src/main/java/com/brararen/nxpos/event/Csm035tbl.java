/*
 * Reads str_code, emp_no, emp_name and login_time from the row at Cursor in the inherited RS
 * result as strings. Each getter falls back to an empty string if RS is null, RS holds no rows, or
 * Cursor reaches RS.Data.Count().
 */
package com.brararen.nxpos.event;

public class Csm035tbl extends Mst {
    public static final String str_code = "str_code";
    public static final String emp_no = "emp_no";
    public static final String emp_name = "emp_name";
    public static final String login_time = "login_time";

    public String getStrCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("str_code", "");
        }
        return "";
    }
    public String getEmpNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("emp_no", "");
        }
        return "";
    }
    public String getEmpName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("emp_name", "");
        }
        return "";
    }
    /**
     * login_time comes back as stored text, with no parsing.
     */
    public String getLoginTime() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("login_time", "");
        }
        return "";
    }

    @Override
    public String toString() { return "csm035tbl"; }
}
