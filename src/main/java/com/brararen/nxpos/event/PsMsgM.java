/*
 * Reads the str_code, seq_no and data columns of row Cursor from the inherited RS. Each getter
 * returns "" or 0 when RS is null, RS.Data is empty, or Cursor is not below RS.Data.Count().
 * toString gives the table name ps_msg_m.
 */
package com.brararen.nxpos.event;

public class PsMsgM extends Mst
{
    public static final String str_code = "str_code";
    public static final String seq_no = "seq_no";
    public static final String data = "data";

    public String getStrCode()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(str_code, "");
        }
        return "";
    }

    public double getSeqNo()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(seq_no, 0.0);
        }
        return 0;
    }

    public String getData()
    {
        if (RS != null && RS.Data.Count() > 0 && Cursor < RS.Data.Count())
        {
            return RS.Row(Cursor).Get(data, "");
        }
        return "";
    }

    @Override
    public String toString()
    {
        return "ps_msg_m";
    }
}
