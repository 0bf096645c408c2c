/*
 * Builds a type-96 packet reporting the SDK version string, an extra key from ByteCodec and an
 * encrypted current time in seconds. decode reads a buffer of similar shape into flag, sdkVersion,
 * payload and deviceId. Strings use one-byte lengths and the middle block uses a two-byte length.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.push.check.ByteCodec;

public final class ClientInfoPacket extends BasePacket {
    public static final int TYPE_CLIENT_INFO = 96;
    private String deviceId;
    private byte flag;
    private byte[] payload;
    public String sdkVersion;


    public ClientInfoPacket() {
        this.type = TYPE_CLIENT_INFO;
        this.flags = (byte) 4;
        BasePacket basePacket = this;
        // ORs bit 16 into the base default of 11, giving 27.
        basePacket.options = (byte) (basePacket.options | 16);
    }

    /**
     * Returns "" instead of throwing when the range is outside the array or the charset is
     * unsupported.
     */
    private static String decodeString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] data) {
        // Read order is: flag byte, one-byte length and sdkVersion, two-byte length and payload,
        // one-byte length and deviceId. An exception, for example from a truncated buffer, stops
        // decoding and leaves the later fields unset.
        try {
            int offset = 1;
            this.flag = data[0];
            int next = offset + 1;
            int length = data[offset] & 255;
            this.sdkVersion = decodeString(data, next, length);
            offset = next + length;
            next = offset + 2;
            length = AddressParser.readShort(data, offset);
            this.payload = new byte[length];
            System.arraycopy(data, next, this.payload, 0, length);
            offset = next + length;
            this.deviceId = decodeString(data, offset + 1, data[offset] & 255);
        } catch (Exception e) {
        }
    }

    @Override
    public final byte[] encode() {
        byte[] bytes = this.sdkVersion.getBytes();
        // Seconds since the epoch are cast to int, converted to bytes by AddressParser and then
        // passed through ByteCodec.encryptBytes.
        byte[] timeBytes = ByteCodec.encryptBytes(AddressParser.intToBytes((int) (System.currentTimeMillis() / 1000)));
        byte[] tokenBytes = ByteCodec.getExtraKey();
        // The size is 2 (flag and version length) + version + 2 (token length) + token + 1 (time
        // length) + time. A 5-byte version, 16-byte token and 8-byte time give 34.
        byte[] result = new byte[(((2 + bytes.length) + 2) + tokenBytes.length + 1 + timeBytes.length)];
        result[0] = (byte) 0;
        result[1] = (byte) bytes.length;
        // The value returned by writeBytes is added to the start position 2 to get the offset of
        // the two-byte token length.
        int offset = AddressParser.writeBytes(bytes, 0, result, 2, bytes.length) + 2;
        offset += AddressParser.writeShort((short) tokenBytes.length, result, offset);
        offset += AddressParser.writeBytes(tokenBytes, 0, result, offset, tokenBytes.length);
        result[offset] = (byte) timeBytes.length;
        AddressParser.writeBytes(timeBytes, 0, result, offset + 1, timeBytes.length);
        return result;
    }
}
