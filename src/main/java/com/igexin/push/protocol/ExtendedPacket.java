package com.igexin.push.protocol;

// A packet of type 37 whose body is passed on as it came.
public final class ExtendedPacket extends BasePacket {
    public byte[] data;

    public ExtendedPacket() {
        this.type = 37;
    }

    @Override
    public final void decode(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] encode() {
        return data == null ? new byte[0] : data;
    }
}
