/*
 * Gives typed read access to the event row at index Cursor of RS, which Evt inherits from Mst.
 * Each getter reads the column whose name is held in the matching string constant below. All
 * getters share one guard: when RS is null, has no rows, or Cursor is at or past the row count,
 * text getters return "" and numeric getters return 0. Nothing here moves Cursor, so callers
 * position it before reading and every getter then reads that same row.
 */
package com.brararen.nxpos.event;

public class Evt extends Mst {
    /**
     * Column-name keys passed to Get. They are public static, so other code can name the same
     * columns without an Evt instance. Changing a value changes which column the matching getter
     * reads.
     */
    public static final String str_code     = "str_code";
    public static final String evt_code     = "evt_code";
    public static final String dc_type      = "dc_type";
    public static final String evt_name     = "evt_name";
    public static final String seq_no       = "seq_no";
    public static final String evt_fr       = "evt_fr";
    public static final String evt_to       = "evt_to";
    public static final String member_group = "member_group";
    public static final String ftime        = "ftime";
    public static final String ttime        = "ttime";
    public static final String grp_code1    = "grp_code1";
    public static final String base_qnt1    = "base_qnt1";
    public static final String base_amt1    = "base_amt1";
    public static final String grp_code2    = "grp_code2";
    public static final String base_qnt2    = "base_qnt2";
    public static final String base_amt2    = "base_amt2";
    public static final String dc_amt       = "dc_amt";
    public static final String dc_rate      = "dc_rate";
    public static final String max_dc_amt   = "max_dc_amt";
    public static final String max_dc_rate  = "max_dc_rate";

    /**
     * Row(Cursor) is reached only when Cursor is below the row count. For example, with 3 rows and
     * Cursor 3 the check 3 < 3 fails and "" is returned. Every getter below repeats this guard.
     */
    public String getStrCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(str_code, "");
        }
        else
            return "";
    }

    public String getEvtCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evt_code, "");
        }
        else
            return "";
    }

    public String getDcType() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_type, "");
        }
        else
            return "";
    }

    public String getEvtName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evt_name, "");
        }
        else
            return "";
    }

    /**
     * The (double)0 cast makes the fallback argument a double to match this return type. The
     * guard-failure branch also returns 0, so a caller cannot tell a missing row from a stored
     * zero.
     */
    public double getSeqNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(seq_no, (double)0);
        }
        else
            return 0;
    }

    public String getEvtFr() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evt_fr, "");
        }
        else
            return "";
    }

    public String getEvtTo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evt_to, "");
        }
        else
            return "";
    }

    public String getMemberGroup() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(member_group, "");
        }
        else
            return "";
    }

    /**
     * ftime and ttime come back as plain text, with no parsing or range check here. Any format or
     * ordering checks against evt_fr and evt_to fall to the calling code.
     */
    public String getFtime() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(ftime, "");
        }
        else
            return "";
    }

    public String getTtime() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(ttime, "");
        }
        else
            return "";
    }

    public String getGrpCode1() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(grp_code1, "");
        }
        else
            return "";
    }

    /**
     * Columns ending in 1 and 2 form two parallel sets of code, quantity and amount. Each is read
     * on its own, and nothing in this class relates one set to the other.
     */
    public double getBaseQnt1() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_qnt1, (double)0);
        }
        else
            return 0;
    }

    public double getBaseAmt1() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_amt1, (double)0);
        }
        else
            return 0;
    }

    public String getGrpCode2() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(grp_code2, "");
        }
        else
            return "";
    }

    public double getBaseQnt2() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_qnt2, (double)0);
        }
        else
            return 0;
    }

    public double getBaseAmt2() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_amt2, (double)0);
        }
        else
            return 0;
    }

    /**
     * Discount amount, rate and their maximums are returned exactly as stored. No capping of
     * dc_amt by max_dc_amt, or of dc_rate by max_dc_rate, happens in this class.
     */
    public double getDcAmt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_amt, (double)0);
        }
        else
            return 0;
    }

    public double getDcRate() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_rate, (double)0);
        }
        else
            return 0;
    }

    public double getMaxDcAmt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(max_dc_amt, (double)0);
        }
        else
            return 0;
    }

    public double getMaxDcRate() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(max_dc_rate, (double)0);
        }
        else
            return 0;
    }

    /**
     * Returns the fixed text "ps_evt" whatever the cursor or data, so printing or concatenating an
     * Evt never shows row contents.
     */
    @Override
    public String toString()
    {
        return "ps_evt";
    }
}
