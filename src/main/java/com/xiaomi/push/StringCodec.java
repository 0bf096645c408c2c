/*
 * Converts between String and UTF-8 bytes. A null on either side passes through as null instead of
 * throwing.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** Text to UTF-8 bytes and back. */
public final class StringCodec {
    private StringCodec() {
    }

    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
