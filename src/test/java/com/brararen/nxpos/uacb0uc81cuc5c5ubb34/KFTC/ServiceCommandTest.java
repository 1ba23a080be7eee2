package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class ServiceCommandTest {
    @Test
    public void requestPacketReadsBackWithItsFieldsAndCheckByte() {
        HashMap<String, String> request = new HashMap<>();
        request.put("CODE", "A0");
        request.put("PRICE", "0015000");
        request.put("SALENO", "000123");
        byte[] packet = new ServiceCommand().getByteData(request, 0);

        assertEquals(0x02, packet[0]);
        assertEquals(0x03, packet[packet.length - 2]);
        assertEquals(ServiceCommand.makeLRC(packet, packet.length - 1), packet[packet.length - 1]);
        HashMap<String, String> read = new ServiceCommand().getHashMapData(packet, 0);
        assertEquals("A0", read.get("TRANSCODE"));
        assertEquals("15000", read.get("PRICE"));
        assertEquals("000123", read.get("SALENO"));
    }
}
