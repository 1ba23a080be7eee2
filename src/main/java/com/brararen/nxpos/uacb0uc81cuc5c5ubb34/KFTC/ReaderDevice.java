/*
 * Holds a reader's display name and address, and labels the connection type by looking at the
 * address's format. A null or empty name is stored as an empty string.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

public class ReaderDevice {

    private String name = "";

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    private String address = "";

    public ReaderDevice(String name, String address) {

        if(name == null || name.isEmpty()) this.name = "";
        else this.name = name;
        this.address = address;
    }

    public String getCommType() {

        // The colon test runs first, so an address containing both ':' and '/' is labelled
        // Bluetooth. An address containing neither returns an empty string. The address must be
        // non-null here.
        if(address.contains(":"))
            return "블루투스";
        else if(address.contains("/"))
            return "시리얼";
        else return "";
    }
}
