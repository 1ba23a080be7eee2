package com.brararen.nxpos.Control;

/**
 * Inner spacing of a control's text area, in the order left, top, right, bottom.
 */
public class Padding {
    public int Left = 0;
    public int Top = 0;
    public int Right = 0;
    public int Bottom = 0;

    public Padding(int left, int top, int right, int bottom) {
        Left = left;
        Top = top;
        Right = right;
        Bottom = bottom;
    }
}
