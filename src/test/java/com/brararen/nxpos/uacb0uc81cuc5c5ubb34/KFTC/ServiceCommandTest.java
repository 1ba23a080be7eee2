/*
 * Round-trips packets through ServiceCommand. A request map is packed with getByteData and read
 * back with getHashMapData, and a reader reply is read, rebuilt and read again. Each frame starts
 * with 0x02 and has 0x03 second to last. Its last byte must equal makeLRC over every byte before
 * it.
 */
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
        // The price goes in as 0015000 and comes back as 15000, so the reader drops the leading
        // zeros.
        assertEquals("15000", read.get("PRICE"));
        assertEquals("000123", read.get("SALENO"));
    }

    @Test
    public void readerInfoReplyKeepsTheReaderAuthenticationNumberItReadsBack() {
        // an R1 reply from the reader; n holds its authentication number
        byte[] reply = {0x02, 'R', '1', 0x1C, 'n', 'A', 'B', '1', 0x03, 0};
        // The check byte is computed over the first nine bytes, up to and including 0x03, and
        // stored in the last slot.
        reply[reply.length - 1] = ServiceCommand.makeLRC(reply, reply.length - 1);
        HashMap<String, String> read = new ServiceCommand().getHashMapData(reply, 1);
        // The code comes back under TRANSCODE, as the first test shows, while getByteData takes it
        // from CODE, so it is put back by hand.
        read.put("CODE", "R1");
        byte[] built = new ServiceCommand().getByteData(read, 1);
        // The n field's value AB1 must survive a read, a rebuild and a second read, under the key
        // REDERAUTHNUMBER as it stands.
        assertEquals("AB1", new ServiceCommand().getHashMapData(built, 1).get("REDERAUTHNUMBER"));
    }
}
