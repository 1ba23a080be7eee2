/*
 * Maps twenty-five columns of the row at Cursor to twenty-five getters, each keyed by the string
 * constant of the same name. Three getters, getSprc, getNormSaleUprc and getBotNormSlaeUprc, read
 * doubles and use 0.0 both as the Get default and as the fallback. Every other getter reads a
 * string and uses "". All of them share one guard: RS must be non-null, RS.Data.Count() must be
 * above zero and Cursor must be below that count, otherwise no row is read.
 */
package com.brararen.nxpos.event;

public class Am074tbl extends Mst {

    /**
     * Each constant's value is the key its getter hands to Get, so editing a value changes which
     * column that getter reads while the getter name stays the same.
     */
    public static final String str_code = "str_code";
    public static final String scan_code = "scan_code";
    public static final String itm_code = "itm_code";
    public static final String itm_name = "itm_name";
    public static final String tax_id = "tax_id";
    public static final String dc_flag = "dc_flag";
    public static final String end_ind = "end_ind";
    public static final String sprc = "sprc";
    public static final String norm_sale_uprc = "norm_sale_uprc";
    public static final String bot_norm_slae_uprc = "bot_norm_slae_uprc";
    public static final String mnm_flag = "mnm_flag";
    public static final String use_flag = "use_flag";
    public static final String class_code = "class_code";
    public static final String class_name = "class_name";
    public static final String class_flg = "class_flg";
    public static final String cls_code = "cls_code";
    public static final String food_flag = "food_flag";
    public static final String itm_flag = "itm_flag";
    public static final String dr_flag = "dr_flag";
    public static final String volume = "volume";
    public static final String timedc_flag = "timedc_flag";
    public static final String special_point = "special_point";
    public static final String max_qty = "max_qty";
    public static final String special_point_flag = "special_point_flag";
    public static final String special_point_rate = "special_point_rate";

    /**
     * The row is read through RS.Row(Cursor) only after the guard passes. A Cursor equal to the
     * row count, for example 3 with three rows, returns "" instead of reading past the last row.
     */
    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getScanCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(scan_code, "") : ""; }
    public String getItmCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(itm_code, "") : ""; }
    public String getItmName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(itm_name, "") : ""; }
    public String getTaxId() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(tax_id, "") : ""; }
    public String getDcFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(dc_flag, "") : ""; }
    public String getEndInd() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(end_ind, "") : ""; }
    /**
     * The double default 0.0 is what lets Get's result serve as this method's double return. A
     * failed guard also yields 0.0, so a result of 0.0 cannot tell a missing row from a stored
     * zero.
     */
    public double getSprc() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(sprc, 0.0) : 0.0; }
    public double getNormSaleUprc() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(norm_sale_uprc, 0.0) : 0.0; }
    public double getBotNormSlaeUprc() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(bot_norm_slae_uprc, 0.0) : 0.0; }
    /**
     * Flag getters such as this one return the column text unchanged; nothing in this class
     * compares it or converts it to a boolean.
     */
    public String getMnmFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(mnm_flag, "") : ""; }
    public String getUseFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(use_flag, "") : ""; }
    public String getClassCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(class_code, "") : ""; }
    public String getClassName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(class_name, "") : ""; }
    public String getClassFlg() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(class_flg, "") : ""; }
    public String getClsCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(cls_code, "") : ""; }
    public String getFoodFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(food_flag, "") : ""; }
    public String getItmFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(itm_flag, "") : ""; }
    public String getDrFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(dr_flag, "") : ""; }
    /**
     * volume, max_qty, special_point and special_point_rate come back as strings, not numbers. Any
     * arithmetic on them needs parsing first, and the "" returned by the guard has to be handled
     * before that parsing.
     */
    public String getVolume() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(volume, "") : ""; }
    public String getTimedcFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(timedc_flag, "") : ""; }
    public String getSpecialPoint() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(special_point, "") : ""; }
    public String getMaxQty() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(max_qty, "") : ""; }
    public String getSpecialPointFlag() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(special_point_flag, "") : ""; }
    public String getSpecialPointRate() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(special_point_rate, "") : ""; }

    /**
     * Returns the fixed tag "am074tbl" rather than any row content.
     */
    @Override public String toString() { return "am074tbl"; }
}
