/*
 * Exercises the stage chain that createChain builds: apply turns a packet into frame bytes, and
 * applyChecked reads them back from a PacketReader. Other tests splice and unlink the chain's
 * stages through their next and prev links, and feed hand-made headers to see which are decoded
 * and which come back as null. The last test checks that TransportHandler makes frames only while
 * the network flag is set.
 */
package com.igexin.push.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.b.a.b.a.transport.PacketReader;
import com.igexin.codec.PipelineStage;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.protocol.PushPacket;
import com.igexin.push.protocol.ResponsePacket;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameStageTest {
    private static Object read(byte[] wire) throws Exception {
        // Decodes the given bytes through a fresh chain; null means the frame was dropped.
        return FrameCodec.createChain().applyChecked(null, new PacketReader(new ByteArrayInputStream(wire)));
    }

    @Test
    public void packetIsWrittenAsFrameAndReadBack() throws Exception {
        PipelineStage chain = FrameCodec.createChain();
        PushPacket packet = new PushPacket();
        packet.sequence = 12345L;
        byte[] wire = (byte[]) chain.apply(null, packet);
        // A PushPacket frame starts with the byte 9.
        assertEquals(9, wire[0]);
        PushPacket back = (PushPacket) read(wire);
        assertEquals(12345L, back.sequence);
    }

    @Test
    public void detachUnlinksTheChain() {
        PipelineStage chain = FrameCodec.createChain();
        chain.detach();
        // After detach the head no longer points to any following stage.
        assertNull(chain.next);
    }

    @Test
    public void insertAfterLinksTheSuccessorBack() {
        PipelineStage head = FrameCodec.createChain();
        PipelineStage converter = head.next;
        PipelineStage middle = new FrameCodec("middle");
        // insertAfter splices in both directions: head points forward to middle, middle to the old
        // second stage, and that stage back to middle.
        middle.insertAfter(head);
        assertSame(middle, head.next);
        assertSame(converter, middle.next);
        assertSame(middle, converter.prev);
    }

    // Format 1 frames pass only an accepted data request; its key is a hidden string, so none passes.
    @Test
    public void format1FrameIsDropped() throws Exception {
        // The tests vary the first byte (97 or 55) and the fourth (1, 2 or 7) over otherwise
        // identical headers, which pins down which type and format combinations are decoded.
        assertNull(read(new byte[]{97, 0, 0, 1, 0, 0, 0, 0, 1, 0}));
    }

    @Test
    public void frameOfUnknownTypeOrFormatIsDropped() throws Exception {
        // First byte 55 is dropped even with format 7; first byte 97 with format 2 is dropped as
        // well.
        assertNull(read(new byte[]{55, 0, 0, 7, 0, 0, 0, 0, 0}));
        assertNull(read(new byte[]{97, 0, 0, 2, 0, 0, 0, 0, 1, 0}));
    }

    @Test
    public void format7FrameIsDecoded() throws Exception {
        // The same header with format 7 decodes into a ResponsePacket whose status is 0.
        assertEquals(0, ((ResponsePacket) read(new byte[]{97, 0, 0, 7, 0, 0, 0, 0, 1, 0})).status);
    }

    @Test
    public void handlerMakesFramesOnlyWithNetwork() {
        TransportHandler handler = new TransportHandler(RuntimeEnvironment.getApplication());
        PushGlobals.networkAvailable = false;
        // Without the network flag, create makes no frame at all.
        assertNull(handler.create("socket://127.0.0.1:1", null));
        PushGlobals.networkAvailable = true; // by hand: the program sets it from isNetworkConnected(), false (hidden strings)
        ConcreteTextFrame frame = (ConcreteTextFrame) handler.create("socket://127.0.0.1:1", null);
        // The frame keeps its address, the handler accepts its own frame, and reports frame type 0
        // for it.
        assertEquals("socket://127.0.0.1:1", frame.address);
        assertTrue(handler.accepts(frame));
        assertEquals(0, handler.getFrameType(frame));
        // The flag is shared global state, so it is reset before the next test.
        PushGlobals.networkAvailable = false;
    }
}
