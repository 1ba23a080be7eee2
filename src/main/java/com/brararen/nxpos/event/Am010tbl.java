/*
 * Exposes five string columns of the row at Cursor through getters, each looking the column up by
 * the string constant of the same name. Every getter returns "" when RS is null, when
 * RS.Data.Count() is zero, or when Cursor is not below that count, and "" is also the default
 * handed to Get.
 */
package com.brararen.nxpos.event;

public class Am010tbl extends Mst {

    public static final String str_code = "str_code";
    public static final String str_name = "str_name";
    public static final String cdp_url = "cdp_url";
    public static final String park_url = "park_url";
    public static final String park_script = "park_script";

    public String getStrCode() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_code, "") : ""; }
    public String getStrName() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(str_name, "") : ""; }
    public String getCdpUrl() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(cdp_url, "") : ""; }
    public String getParkUrl() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(park_url, "") : ""; }
    public String getParkScript() { return RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count() ?  RS.Row(Cursor).Get(park_script, "") : ""; }

    @Override public String toString() { return "am010tbl"; }
}
