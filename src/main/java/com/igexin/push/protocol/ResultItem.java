package com.igexin.push.protocol;

// One typed value of a result packet: {type, length, value}.
public final class ResultItem {
    public byte type;
    public String value;

    public byte[] encode() {
        byte[] bytes = value == null ? new byte[0] : value.getBytes();
        byte[] out = new byte[bytes.length + 2];
        out[0] = type;
        out[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 2, bytes.length);
        return out;
    }
}
