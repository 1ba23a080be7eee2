/*
 * Reads member fields from the row at Cursor in the inherited RS result. Each getter checks that
 * RS is non-null, that it has rows, and that Cursor is below the row count, then fetches its
 * column by name with RS.Row(Cursor).Get. All getters but one return strings, with an empty string
 * as the fallback. The surcharge base amount returns a double, with 0 as the fallback. The public
 * constants hold the same column names the getters read, so callers can address those columns
 * directly.
 */
package com.brararen.nxpos.event;

public class Am600tbl extends Mst {
    /**
     * The value of each constant equals its name and matches the column key one getter reads as a
     * literal. Changing a value here does not change the getter, so both must be changed together.
     */
    public static final String member_no = "member_no";
    public static final String member_name = "member_name";
    public static final String str_code = "str_code";
    /**
     * str_anme is kept as spelled because getStrAnme reads that exact key. Both must stay in step
     * with the column name in RS.
     */
    public static final String str_anme = "str_anme";
    public static final String corp_fg = "corp_fg";
    public static final String corp_name = "corp_name";
    public static final String hp_no = "hp_no";
    public static final String tel_no = "tel_no";
    public static final String cus_addr = "cus_addr";
    public static final String lvl = "lvl";
    public static final String lvl_name = "lvl_name";
    public static final String to_date = "to_date";
    public static final String cus_type = "cus_type";
    public static final String end_tel_no = "end_tel_no";
    public static final String end_ind = "end_ind";
    public static final String cash_vou_setl_no = "cash_vou_setl_no";
    public static final String cash_vou_dv_cd = "cash_vou_dv_cd";
    public static final String schg_acml_dv_cd = "schg_acml_dv_cd";
    public static final String schg_acml_base_amt = "schg_acml_base_amt";


    /**
     * As in every getter here, a Cursor equal to or beyond RS.Data.Count() gives the fallback
     * instead of reading past the last row. With three rows, Cursor 3 returns "".
     */
    public String getMemberNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("member_no", "");
        }
        return "";
    }
    public String getMemberName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("member_name", "");
        }
        return "";
    }
    public String getStrCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("str_code", "");
        }
        return "";
    }
    public String getStrAnme() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("str_anme", "");
        }
        return "";
    }
    public String getCorpFg() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("corp_fg", "");
        }
        return "";
    }
    public String getCorpName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("corp_name", "");
        }
        return "";
    }
    public String getHpNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("hp_no", "");
        }
        return "";
    }
    public String getTelNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("tel_no", "");
        }
        return "";
    }
    public String getCusAddr() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("cus_addr", "");
        }
        return "";
    }
    public String getLvl() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("lvl", "");
        }
        return "";
    }
    public String getLvlName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("lvl_name", "");
        }
        return "";
    }
    /**
     * Returns the stored text as is; no date parsing happens here.
     */
    public String getToDate() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("to_date", "");
        }
        return "";
    }
    public String getCusType() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("cus_type", "");
        }
        return "";
    }
    public String getEndTelNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("end_tel_no", "");
        }
        return "";
    }
    public String getEndInd() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("end_ind", "");
        }
        return "";
    }
    public String getCashVouSetlNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("cash_vou_setl_no", "");
        }
        return "";
    }
    public String getCashVouDvCd() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("cash_vou_dv_cd", "");
        }
        return "";
    }
    public String getSchgAcmlDvCd() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("schg_acml_dv_cd", "");
        }
        return "";
    }
    /**
     * Calls the double overload of Get, so the column comes back numeric, with 0.0 when the column
     * is absent. The outer fallback is 0 when RS is null, RS is empty, or Cursor is out of range.
     */
    public double getSchgAcmlBaseAmt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor  < RS.Data.Count()) {
            return RS.Row(Cursor).Get("schg_acml_base_amt", 0.0);
        }
        return 0;
    }

    /**
     * Gives the lower-case table name, which differs from the class name only in case.
     */
    @Override
    public String toString() { return "am600tbl"; }
}
