package com.igexin.codec;

import com.igexin.util.compress.CompressUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Address parsing and the big-endian field layout of the push packets.
public final class AddressParser {
    private static final Pattern ADDRESS = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://([^:/]+):(\\d+).*$");

    private AddressParser() {
    }

    // "scheme://host:port" -> {scheme, host, port}
    public static String[] parse(String address) {
        Matcher m = ADDRESS.matcher(address);
        if (!m.matches()) {
            throw new IllegalArgumentException(address);
        }
        return new String[]{m.group(1), m.group(2), m.group(3)};
    }

    public static int readShort(byte[] data, int offset) {
        return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16)
                | ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
    }

    public static long readLong(byte[] data, int offset) {
        return ((long) readInt(data, offset) << 32) | (readInt(data, offset + 4) & 0xFFFFFFFFL);
    }

    public static int writeShort(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeInt(int value, byte[] data, int offset) {
        writeShort(value >> 16, data, offset);
        writeShort(value, data, offset + 2);
        return 4;
    }

    public static int writeLong(long value, byte[] data, int offset) {
        writeInt((int) (value >> 32), data, offset);
        writeInt((int) value, data, offset + 4);
        return 8;
    }

    public static int copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    public static int writeBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        return copyBytes(src, srcOffset, dst, dstOffset, length);
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        writeInt(value, data, 0);
        return data;
    }

    // 7 bits a byte, most significant group first, high bit set while more follow.
    public static byte[] toVarInt(int value) {
        int count = 1;
        for (int v = value >>> 7; v != 0; v >>>= 7) {
            count++;
        }
        byte[] out = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            out[i] = (byte) ((value & 127) | (i == count - 1 ? 0 : 128));
            value >>>= 7;
        }
        return out;
    }

    public static byte[] encode(byte[] data) {
        return CompressUtil.encode(data);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }
}
