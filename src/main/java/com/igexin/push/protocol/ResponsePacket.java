/*
 * Carries the server's status byte in packet type 97, read unsigned as 0 to 255. A null or empty
 * body decodes as 0.
 */
package com.igexin.push.protocol;

// The server's answer with its status byte (0: reconnect).
public final class ResponsePacket extends BasePacket {
    public int status;

    public ResponsePacket() {
        this.type = 97;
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
