package com.igexin.push.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlPacketTest {
    // With a text flag the timestamp follows the header byte and the 2-byte text length.
    @Test
    public void timestampFollowsTheTextLength() {
        ControlPacket packet = new ControlPacket();
        packet.hasText = true;
        packet.charset = "";
        packet.text = "t";
        packet.timestamp = 77L;
        ControlPacket decoded = new ControlPacket();
        decoded.decode(packet.encode());
        assertTrue(decoded.hasText);
        assertEquals(77L, decoded.timestamp);
    }
}
