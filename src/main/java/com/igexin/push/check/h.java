package com.igexin.push.check;

// Short name under which the HTTP runner signs and seals bodies: the link's keys in ByteCodec.
public final class h {

    private h() {
    }

    public static byte[] c() {
        return ByteCodec.getExtraKey();
    }

    public static String f() {
        return ByteCodec.buildKeyString();
    }

    public static String a(String timestamp, byte[] body) {
        return ByteCodec.encodeString(timestamp, body);
    }

    public static byte[] a(byte[] data, byte[] key) {
        return ByteCodec.sealKeyTwo(data, key);
    }

    public static byte[] b(byte[] data, byte[] key) {
        return ByteCodec.openKeyTwo(data, key);
    }

    public static byte[] c(byte[] seed) {
        return ByteCodec.hash(seed);
    }
}
