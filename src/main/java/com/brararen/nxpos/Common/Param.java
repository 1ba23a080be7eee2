package com.brararen.nxpos.Common;

@SuppressWarnings({"ALL"})
public class Param {
    public static String LastMessage = "";

    public static final String children = "children";
    public static final String itm_qnt = "itm_qnt";

    public static final String STX = "\u0002";
    public static final String ETX = "\u0003";
    public static final String EOT = "\u0004";
    public static final String NAK = "\u0015";
    public static final String ACK = "\u0006";
    public static final String ENQ = "\u0005";
    public static final String DLE = "\u0010";
    public static final String DC1 = "\u0011";
    public static final String SI  = "\u000F";      //15
    public static final String FS  = "\u001C";      //28
    public static final String GS  = "\u001D";      //29
    public static final String TAB = "\u0009";      //9
    public static final char CR = '\r';
    public static final char LF = '\n';
    public static final char FF = 12;
    public static final char VTAB = 11;
    public static final String CRLF = "\r\n";
    public static final String timeSep = ":";
    public static final String dateSep = "-";
    public static final String TB = "\u0017";

    public static int PREV = 21;
    public static int NEXT = 22;
    public static String SPREV = "<";
    public static String SNEXT = ">";
}
