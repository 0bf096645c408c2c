package com.igexin.push.protocol;

// The heartbeat: a packet without a body.
public final class RawPacket extends BasePacket {
    public RawPacket() {
        this.type = 0;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
