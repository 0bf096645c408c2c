package com.igexin.push.protocol;

// The server's answer with its status byte (1: logged in).
public final class LoginMessage extends BasePacket {
    public int status;

    public LoginMessage() {
        this.type = 20;
    }

    @Override
    public final void decode(byte[] data) {
        status = data != null && data.length > 0 ? data[0] & 255 : 0;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) status};
    }
}
