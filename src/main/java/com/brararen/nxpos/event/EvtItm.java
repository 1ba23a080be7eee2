/*
 * Gives typed read access to the event item row at index Cursor of RS, inherited from Mst. Every
 * getter checks that RS is non-null, has rows and that Cursor is below the row count before
 * reading. When that check fails it returns "" for text columns and 0 for the two numeric ones,
 * qnt and seq_no.
 */
package com.brararen.nxpos.event;

public class EvtItm extends Mst {
    /**
     * Public static column keys, so code elsewhere can build lookups against the same column
     * names. str_code, evt_code, dc_type and member_group share their text with the same-named
     * keys in Evt.
     */
    public static final String str_code = "str_code";
    public static final String evt_code = "evt_code";
    public static final String dc_type = "dc_type";
    public static final String grp_code = "grp_code";
    public static final String scan_code = "scan_code";
    public static final String dc_yn = "dc_yn";
    public static final String qnt = "qnt";
    public static final String member_group = "member_group";
    // 품목명
    public static final String itm_name = "itm_name";

    // 행사순번
    public static final String seq_no = "seq_no";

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

    public String getGrpCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(grp_code, "");
        }
        else
            return "";
    }

    public String getScanCode() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(scan_code, "");
        }
        else
            return "";
    }

    /**
     * dc_yn is returned as raw text with no conversion to boolean. "" can mean either no current
     * row or whatever Get yields for the column.
     */
    public String getDcYn() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(dc_yn, "");
        }
        else
            return "";
    }

    public double getQnt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(qnt, (double)0);
        }
        else
            return 0;
    }

    public String getMemberGroup() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(member_group, "");
        }
        else
            return "";
    }

    public String getItmName() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(itm_name, "");
        }
        else
            return "";
    }

    /**
     * seq_no is read as a double here, while EvtDetl reads its seq key as a String. Code comparing
     * the two must convert one side.
     */
    public double getSeqNo() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(seq_no, (double)0);
        }
        else
            return 0;
    }

    /**
     * Returns the fixed text "ps_evt_itm", so string conversion never reflects the current row.
     */
    @Override
    public String toString()
    {
        return "ps_evt_itm";
    }
}
