/*
 * Converts a type-26 data packet to and from bytes. The layout is: two-byte messageId; a header
 * byte whose top two bits are the kind and low six bits the charset code; an 8-byte timestamp; a
 * content string with a one-byte length; a payload with a varint length; an extra byte block with
 * a varint length; and a trailing extraText with a one-byte length. The kind decides whether
 * payload is a byte array (192) or a String. clear drops content, payload, extra and charset, so
 * the packet must be refilled before encode.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;

public class DataPacket extends BasePacket {
    public static final int TYPE_DATA = 26;
    private static final String LOG_TAG = "com.igexin.push.c.c.n";
    public String charset = StringDecoder._se_v1("").intern();
    public String content;
    public Object extra;
    public String extraText = "";
    public int kind;
    public int messageId;
    public Object payload;
    public long timestamp;


    public DataPacket() {
        this.type = TYPE_DATA;
    }

    public final boolean isRequest() {
        // After decode, kind holds only the two top header bits, so it is 0, 64, 128 or 192.
        return this.kind == 128;
    }

    private boolean isResponse() {
        return this.kind == 64;
    }

    private boolean isBinary() {
        return this.kind == 192;
    }

    private void setRequest() {
        this.kind = 128;
    }

    private void setResponse() {
        this.kind = 64;
    }

    private void setBinary() {
        this.kind = 192;
    }

    @Override
    public final void clear() {
        this.content = null;
        this.extra = null;
        this.payload = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] data) {
        this.messageId = AddressParser.readShort(data, 0);
        // The same header byte supplies both the kind (top two bits) and the charset (low six
        // bits).
        this.kind = data[2] & 192;
        this.charset = BasePacket.charsetOf(data[2]);
        this.timestamp = AddressParser.readLong(data, 3);
        // The content length is one unsigned byte at index 11, so content is 0..255 bytes starting
        // at index 12.
        int length = data[11] & 255;
        try {
            this.content = new String(data, 12, length, this.charset);
        } catch (Exception e) {
            this.content = "";
        }
        int offset = length + 12;
        int size = 0;
        int current;
        // length prefixes are 7 bits per byte, high bit set while more bytes follow
        do {
            // Running out of bytes before the length ends stops decode, so payload, extra and
            // extraText keep their previous values.
            if (offset >= data.length) {
                return;
            }
            current = offset;
            // Each byte adds its low seven bits below the bits already read, so the first byte
            // carries the highest group. For bytes 0x81 0x05: the first pass gives length 1 and
            // size 128, and the second gives 5 | 128 = 133.
            length = (data[offset] & Byte.MAX_VALUE) | size;
            size = length << 7;
            offset = current + 1;
        } while ((data[current] & 128) != 0);
        // A length that went negative through shifting, or that runs past the end of the buffer,
        // ends decoding before any copy.
        if (length < 0 || length > data.length - offset) {
            return;
        }
        if (length > 0) {
            // Kind 192 keeps the payload as raw bytes; any other kind decodes it as text in the
            // packet charset. A zero length leaves payload unchanged.
            if (this.kind == 192) {
                this.payload = new byte[length];
                System.arraycopy(data, offset, (byte[]) this.payload, 0, length);
            } else {
                try {
                    this.payload = new String(data, offset, length, this.charset);
                } catch (Exception e) {
                }
            }
        }
        offset += length;
        // size is reset so bits from the payload length do not carry into the extra length.
        size = 0;
        length = 0;
        do {
            if (offset >= data.length) {
                return;
            }
            current = offset;
            length = (data[offset] & Byte.MAX_VALUE) | size;
            size = length << 7;
            offset = current + 1;
        } while ((data[current] & 128) != 0);
        if (length < 0 || length > data.length - offset) {
            return;
        }
        if (length > 0) {
            this.extra = new byte[length];
            System.arraycopy(data, offset, (byte[]) this.extra, 0, length);
        }
        offset += length;
        // extraText is optional: it is read only if bytes remain after the extra block.
        if (data.length > offset) {
            length = data[offset] & 255;
            offset++;
            try {
                this.extraText = new String(data, offset, length, this.charset);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final byte[] encode() {
        int payLoadSize = 0;
        int extraSize = 0;
        byte[] data = null;
        try {
            byte[] cb = this.content.getBytes(this.charset);
            byte[] eb = this.extraText.getBytes(this.charset);
            // A payload equal to "" counts as empty and gets length 0. For kind 192 the payload
            // must be a byte[], otherwise a String. Any exception in this block, such as a null or
            // mistyped field, makes encode return null.
            byte[] pb = !"".equals(this.payload) ? isBinary() ? (byte[]) this.payload : ((String) this.payload).getBytes(this.charset) : null;
            byte[] _extra = this.extra != null ? (byte[]) this.extra : null;
            payLoadSize = pb == null ? 0 : pb.length;
            extraSize = _extra == null ? 0 : _extra.length;
            byte[] key = AddressParser.toVarInt(payLoadSize);
            byte[] eKey = AddressParser.toVarInt(extraSize);
            // The 13 fixed bytes are 2 for the id, 1 header, 8 timestamp, 1 content length and 1
            // extraText length. With content 4, payload 10, no extra, extraText 3 and one-byte
            // varints, the size is 4+13+1+10+1+0+3 = 32.
            data = new byte[cb.length + 13 + key.length + payLoadSize + eKey.length + extraSize + eb.length];
            AddressParser.writeShort(this.messageId, data, 0);
            // kind must leave the low six bits clear so the charset code can be ORed in.
            data[2] = (byte) (this.kind | BasePacket.encodingCodeOf(this.charset));
            AddressParser.writeLong(this.timestamp, data, 3);
            data[11] = (byte) cb.length;
            int pos = AddressParser.writeBytes(cb, 0, data, 12, cb.length) + 12;
            pos += AddressParser.writeBytes(key, 0, data, pos, key.length);
            if (payLoadSize > 0) {
                pos += AddressParser.writeBytes(pb, 0, data, pos, payLoadSize);
            }
            pos += AddressParser.writeBytes(eKey, 0, data, pos, eKey.length);
            if (extraSize > 0) {
                pos += AddressParser.writeBytes(_extra, 0, data, pos, extraSize);
            }
            // The extraText length is one byte, so extraText must fit in 255 bytes to read back
            // intact.
            data[pos] = (byte) eb.length;
            pos++;
            AddressParser.writeBytes(eb, 0, data, pos, eb.length);
        } catch (Exception e) {
        }
        return data;
    }
}
