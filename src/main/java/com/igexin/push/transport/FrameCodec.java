package com.igexin.push.transport;

import com.igexin.b.a.b.a.transport.PacketReader;
import com.igexin.codec.PipelineStage;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.transport.json.JsonPacketConverter;

import java.io.IOException;

// The link's first stage: a PushMessage frame to bytes and back. On the wire a frame is
// type, flags, options, format, extFlags (one byte each), the body's length (4 bytes) and the body.
public final class FrameCodec extends PipelineStage {
    public static final int HEADER_SIZE = 9;

    public FrameCodec(String name) {
        super(name, (byte) 0);
    }

    // The stage chain the link reads and writes with: frames, then packets.
    public static PipelineStage createChain() {
        FrameCodec head = new FrameCodec(FrameCodec.class.getName());
        new JsonPacketConverter(JsonPacketConverter.class.getName(), head);
        return head;
    }

    @Override
    public Object transform(Object input) {
        PushMessage message = (PushMessage) input;
        byte[] out = new byte[HEADER_SIZE + message.length];
        out[0] = message.type;
        out[1] = message.flags;
        out[2] = message.options;
        out[3] = message.format;
        out[4] = message.extFlags;
        out[5] = (byte) (message.length >> 24);
        out[6] = (byte) (message.length >> 16);
        out[7] = (byte) (message.length >> 8);
        out[8] = (byte) message.length;
        if (message.length > 0) {
            System.arraycopy(message.body, 0, out, HEADER_SIZE, message.length);
        }
        return out;
    }

    @Override
    public Object transformChecked(Object input) throws IOException {
        PacketReader reader = (PacketReader) input;
        byte[] header = new byte[HEADER_SIZE];
        reader.readFully(header);
        PushMessage message = new PushMessage();
        message.type = header[0];
        message.flags = header[1];
        message.options = header[2];
        message.format = header[3];
        message.extFlags = header[4];
        int length = ((header[5] & 255) << 24) | ((header[6] & 255) << 16) | ((header[7] & 255) << 8) | (header[8] & 255);
        byte[] body = new byte[length];
        if (length > 0) {
            reader.readFully(body);
        }
        message.setBody(body);
        return message;
    }
}
