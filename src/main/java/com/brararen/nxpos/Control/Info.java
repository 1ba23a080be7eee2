package com.brararen.nxpos.Control;

/**
 * A menu cell's action as carried in a key-mapped action string: Id␝Tag␝Text␝Indexes␝TabIndex.
 * Indexes is "sel0,...,pos"; Depth is the number of elements minus one and Index the last one,
 * as UIMenu sets them on its cells.
 */
public class Info {
    public String Id = "";
    public String Tag = "";
    public String Text = "";
    public String Indexes = "";
    public int Depth = 0;
    public int Index = 0;
    public int TabIndex = 0;

    public Info(String id, String tag, String text, String indexes, int tabIndex) {
        Id = id;
        Tag = tag;
        Text = text;
        Indexes = indexes;
        TabIndex = tabIndex;
        String[] idx = indexes.split(",", -1);
        Depth = idx.length - 1;
        Index = com.brararen.nxpos.Common.Cmf.ToInt(idx[idx.length - 1]);
    }

    public static Info ParseInfo(String s) {
        return UIMenu.ParseInfo(s);
    }
}
