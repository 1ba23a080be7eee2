/*
 * Exposes the row at Cursor in the inherited RS through typed getters, one for each column key
 * declared below. Each getter runs the same guard: RS must be non-null, RS.Data must hold at least
 * one entry, and Cursor must be below that count. When the guard passes, the getter reads the
 * column from row Cursor, passing "" or 0.0 as the fallback value. When it fails, the getter
 * returns "" or 0 without touching RS.
 */
package com.brararen.nxpos.event;

public class PsEvetM extends Mst
{
    /**
     * Column keys. Each string equals its constant's name and must match the column name in the
     * rows exactly, because every getter looks its column up by this text.
     */
    public static final String str_code = "str_code";
    public static final String evet_id = "evet_id";
    public static final String evet_name = "evet_name";
    public static final String evet_seq_no = "evet_seq_no";
    public static final String evet_type = "evet_type";
    public static final String member_group = "member_group";
    public static final String fdate = "fdate";
    public static final String tdate = "tdate";
    public static final String ftime = "ftime";
    public static final String ttime = "ttime";
    public static final String cp_yn = "cp_yn";
    public static final String itm_code = "itm_code";
    public static final String itm_name = "itm_name";
    public static final String qnt = "qnt";
    public static final String base_itm_code = "base_itm_code";
    public static final String base_qnt = "base_qnt";
    public static final String base_amt = "base_amt";
    public static final String base_tot_amt = "base_tot_amt";
    public static final String dc_amt = "dc_amt";
    public static final String dc_rt = "dc_rt";
    public static final String paym_itm_code = "paym_itm_code";
    public static final String max_dc_amt = "max_dc_amt";
    public static final String max_paym_itm_qnt = "max_paym_itm_qnt";
    public static final String max_times = "max_times";
    public static final String ptx_yn = "ptx_yn";

    public String getStrCode()
    {
        // The bound is RS.Data.Count(), the raw entry count of Data, and not RS.Count(), which
        // returns the first row's size when rows are stored as dictionaries. For example, with 3
        // entries in Data and Cursor at 3, the check fails and "" is returned.
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(str_code, "");
        }
        return "";
    }

    public String getEvetId()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evet_id, "");
        }
        return "";
    }

    public String getEvetName()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evet_name, "");
        }
        return "";
    }

    public double getEvetSeqNo()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            // Passing 0.0 rather than 0 picks the double overload of Get, so the column comes back
            // as a number.
            return RS.Row(Cursor).Get(evet_seq_no, 0.0);
        }
        // The int literal 0 widens to 0.0 here, so callers cannot tell an unreadable row from a
        // stored zero.
        return 0;
    }

    public String getEvetType()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evet_type, "");
        }
        return "";
    }

    public String getMemberGroup()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(member_group, "");
        }
        return "";
    }

    /**
     * Dates and times are returned as the stored text. Nothing here parses or checks them, so any
     * range test against the current date or time is left to the caller.
     */
    public String getFdate()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(fdate, "");
        }
        return "";
    }

    public String getTdate()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(tdate, "");
        }
        return "";
    }

    public String getFtime()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(ftime, "");
        }
        return "";
    }

    public String getTtime()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(ttime, "");
        }
        return "";
    }

    /**
     * The flag is returned as raw text and is not mapped to a boolean, so callers must compare the
     * string themselves. The same holds for getPtxYn.
     */
    public String getCpYn()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(cp_yn, "");
        }
        return "";
    }

    public String getItmCode()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(itm_code, "");
        }
        return "";
    }

    public String getItmName()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(itm_name, "");
        }
        return "";
    }

    public double getQnt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            // Quantities, amounts, rates and limits are all read as doubles, even where the column
            // may hold whole numbers.
            return RS.Row(Cursor).Get(qnt, 0.0);
        }
        return 0;
    }

    public String getBaseItmCode()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_itm_code, "");
        }
        return "";
    }

    public double getBaseQnt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_qnt, 0.0);
        }
        return 0;
    }

    public double getBaseAmt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_amt, 0.0);
        }
        return 0;
    }

    public double getBaseTotAmt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(base_tot_amt, 0.0);
        }
        return 0;
    }

    public double getDcAmt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_amt, 0.0);
        }
        return 0;
    }

    public double getDcRt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_rt, 0.0);
        }
        return 0;
    }

    /**
     * Item codes are returned as stored text with the same "" fallback, so an empty string can
     * mean either a missing row or an empty column.
     */
    public String getPaymItmCode()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(paym_itm_code, "");
        }
        return "";
    }

    public double getMaxDcAmt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(max_dc_amt, 0.0);
        }
        return 0;
    }

    public double getMaxPaymItmQnt()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(max_paym_itm_qnt, 0.0);
        }
        return 0;
    }

    public double getMaxTimes()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(max_times, 0.0);
        }
        return 0;
    }

    public String getPtxYn()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(ptx_yn, "");
        }
        return "";
    }

    @Override
    public String toString()
    {
        // toString yields the table name ps_evet_m rather than any row contents.
        return "ps_evet_m";
    }
}
