/*
 * Encodes each packet type to bytes and decodes them into a fresh instance of the same class, then
 * compares the numeric and binary fields. AuthPacket is checked byte by byte against the layout
 * its decode reads. Two tests cover paths without data: a ResultPacket with no items, and a
 * DataPacket with no charset set.
 */
package com.igexin.push.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Encode then decode each packet. Decoding takes the charset from the packet, which is hidden (""),
// so text fields come back empty; numbers and binary fields must survive.
@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {
    @Test
    public void authPacketIsWrittenInTheOrderItIsRead() {
        // decode reads client id, app id, app key, secret: each a length byte and its bytes
        byte[] data = new AuthPacket("c", "aa", "kkk", "ssss").encode();
        // Four strings give 14 bytes: length 1 and 'c', length 2 and two 'a', length 3 and three
        // 'k', length 4 and four 's', with nothing before, between or after them.
        assertArrayEquals(new byte[]{1, 'c', 2, 'a', 'a', 3, 'k', 'k', 'k', 4, 's', 's', 's', 's'}, data);
    }

    @Test
    public void resultPacketRoundTripsCodeFlagsAndItems() {
        ResultPacket packet = new ResultPacket();
        // 1234567890123 is larger than 2^31, so it only survives if the timestamp is carried as a
        // long; each byte of 0x01020304 differs, so swapped bytes in flags2 would show.
        packet.timestamp = 1234567890123L;
        packet.code = 7;
        packet.flags2 = 0x01020304;
        packet.items = new ArrayList<>();
        ResultItem item = new ResultItem();
        item.type = 2;
        item.value = "v";
        packet.items.add(item);
        ResultPacket decoded = new ResultPacket();
        decoded.decode(packet.encode());
        assertEquals(1234567890123L, decoded.timestamp);
        assertEquals(7, decoded.code);
        assertEquals(0x01020304, decoded.flags2);
        assertEquals(1, decoded.items.size());
        assertEquals(2, decoded.items.get(0).type);
    }

    @Test
    public void resultPacketWithoutMessageEncodes() {
        ResultPacket decoded = new ResultPacket();
        // A packet whose items were never set comes back with items still null, not as an empty
        // list.
        decoded.decode(new ResultPacket().encode());
        assertNull(decoded.items);
    }

    @Test
    public void pushPacketRoundTripsSequence() {
        PushPacket packet = new PushPacket();
        // The text fields are set so that encoding has values to write; only the sequence is
        // compared.
        packet.sequence = 99L;
        packet.clientId = "cid";
        packet.taskId = "t";
        packet.messageId = "m";
        PushPacket decoded = new PushPacket();
        decoded.decode(packet.encode());
        assertEquals(99L, decoded.sequence);
    }

    @Test
    public void dataPacketRoundTripsBinaryPayloadWithLongLength() {
        DataPacket packet = new DataPacket();
        packet.charset = "UTF-8";
        packet.kind = BasePacket.KIND_BINARY;
        packet.messageId = 513;
        packet.timestamp = 42L;
        packet.content = "c";
        // A 200-byte payload has a length above 127, the largest signed byte, so it tests a length
        // field wider than one byte; messageId 513 likewise needs two bytes.
        byte[] payload = new byte[200];
        Arrays.fill(payload, (byte) 5);
        packet.payload = payload;
        packet.extra = new byte[]{9, 8};
        DataPacket decoded = new DataPacket();
        decoded.decode(packet.encode());
        assertEquals(513, decoded.messageId);
        assertEquals(BasePacket.KIND_BINARY, decoded.kind);
        assertEquals(42L, decoded.timestamp);
        assertArrayEquals(payload, (byte[]) decoded.payload);
        assertArrayEquals(new byte[]{9, 8}, (byte[]) decoded.extra);
    }

    @Test
    public void dataPacketWithoutExtraTextEncodes() {
        DataPacket packet = new DataPacket();
        packet.charset = "UTF-8";
        packet.content = "c";
        // Here the payload is a String and no extra is set, so encoding has to cope without the
        // extra's bytes.
        packet.payload = "p";
        packet.timestamp = 42L;
        DataPacket decoded = new DataPacket();
        decoded.decode(packet.encode());
        assertEquals(42L, decoded.timestamp);
    }

    @Test
    public void dataPacketWithHiddenCharsetDoesNotEncode() {
        DataPacket packet = new DataPacket();
        packet.content = "c";
        packet.payload = "p";
        // Without a charset, encode gives null instead of bytes.
        assertNull(packet.encode());
    }

    @Test
    public void messagePacketRoundTripsBinaryPayload() {
        MessagePacket packet = new MessagePacket();
        packet.charset = "UTF-8";
        packet.kind = BasePacket.KIND_BINARY;
        packet.sequence = 7;
        packet.timestamp = 5L;
        // The content is empty and only the binary payload, sequence and timestamp are compared.
        packet.content = "";
        packet.payload = new byte[]{1, 2, 3};
        MessagePacket decoded = new MessagePacket();
        decoded.decode(packet.encode());
        assertEquals(7, decoded.sequence);
        assertEquals(5L, decoded.timestamp);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) decoded.payload);
    }
}
