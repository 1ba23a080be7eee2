/*
 * Base class for PIN pads whose members all have defaults: an empty id, Request and Clear
 * returning true, and ParseCode returning empty. Status starts Closed.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

public class PinPad
{
    public static final int WM_PAD_PIN = 1129;
    public StatusEnum Status = StatusEnum.Closed;

    public String getId() { return ""; }

    public boolean Request(int hwnd, boolean mask, String... prompt) { return true; }

    public boolean Clear(Object... isFinish) { return true; }

    public String ParseCode(Object msg) { return ""; }

    public enum StatusEnum { Closed, Opened; }
}
