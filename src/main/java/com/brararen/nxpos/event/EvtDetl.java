/*
 * Gives typed read access to the detail row at index Cursor of RS, inherited from Mst. It uses the
 * same guard as the other getters: "" or 0 when RS is null, empty, or Cursor is at or past the row
 * count.
 */
package com.brararen.nxpos.event;

public class EvtDetl extends Mst {
    /**
     * Unlike the static keys in Evt and EvtItm, these keys are instance fields. Reading them needs
     * an EvtDetl object, and they cannot be used in static contexts.
     */
    public final String seq = "seq";
    public final String scan_code = "scan_code";
    public final String qnt = "qnt";
    public final String norm_sale_uprc = "norm_sale_uprc";
    public final String norm_sale_amt = "norm_sale_amt";
    public final String evt_sale_amt = "evt_sale_amt";

    public String getSeq() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(seq, "");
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
     * Quantity, unit price and amounts come back as double, with 0 when there is no current row.
     * No arithmetic links qnt, norm_sale_uprc and the amounts here.
     */
    public double getQnt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(qnt, (double)0);
        }
        else
            return 0;
    }

    public double getNormSaleUprc() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(norm_sale_uprc, (double)0);
        }
        else
            return 0;
    }

    public double getNormSaleAmt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(norm_sale_amt, (double)0);
        }
        else
            return 0;
    }

    public double getEvtSaleAmt() {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(evt_sale_amt, (double)0);
        }
        else
            return 0;
    }

    /**
     * Returns the fixed text "vw_evt_detl", not any field values.
     */
    @Override
    public String toString()
    {
        return "vw_evt_detl";
    }
}
