package com.brararen.nxpos.Control;

/**
 * Family, size and style of a control's text. Typeface is what painting uses: the family itself
 * for a plain style, so that comparisons with a Drawing family (the barcode font) hold, and the
 * styled variant otherwise. A bold default family paints with the bold default font.
 */
public class Font {
    public android.graphics.Typeface Family = null;
    public float Size = 9f;
    public int Style = 0;
    public android.graphics.Typeface Typeface = null;

    public Font(android.graphics.Typeface family, float size, int style) {
        Family = family;
        Size = size;
        Style = style;
        if (style == 0 || family == null) {
            Typeface = family;
        } else if (family == Drawing.DefaultFontFamily && (style & android.graphics.Typeface.BOLD) != 0) {
            Typeface = android.graphics.Typeface.create(Drawing.DefaultFontFamilyBold, style & ~android.graphics.Typeface.BOLD);
        } else {
            Typeface = android.graphics.Typeface.create(family, style);
        }
    }

    /**
     * The family is looked up by name among the fonts that Drawing loaded (e.g. "돋움체").
     */
    public Font(String family, float size, int style) {
        this(Drawing.ParseFont(family), size, style);
    }
}
