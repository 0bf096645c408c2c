/*
 * Carries an optional text in a declared charset plus an 8-byte timestamp. The first byte is a
 * header: bit 64 marks compressed, bit 128 marks that text is present, and the low six bits hold
 * the BasePacket charset code. When text is present it follows the header as a two-byte length and
 * then the bytes, and the timestamp comes after it. encode and decode use this same layout.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.util.log.DebugLog;

public final class ControlPacket extends BasePacket {
    public static final int TYPE_CONTROL = 5;
    public String charset;
    public boolean compressed;
    public boolean hasText;
    public String text;
    public long timestamp;


    public ControlPacket() {
        this.type = TYPE_CONTROL;
    }

    @Override
    public final void clear() {
        this.charset = null;
        this.text = null;
    }

    @Override
    public final void decode(byte[] data) {
        byte header = data[0];
        int offset = 1;
        this.compressed = (header & 64) != 0;
        this.hasText = (header & 128) != 0;
        if (this.hasText) {
            this.charset = BasePacket.charsetOf(header);
            // The text length sits at bytes 1..2 and the text starts at byte 3. A 10-byte text
            // puts the timestamp at offset 13.
            int textLength = AddressParser.readShort(data, 1);
            offset = 1 + (textLength + 2);
            try {
                this.text = new String(data, 3, textLength, this.charset);
            } catch (Exception e) {
            }
        }
        // The timestamp is read only when bytes remain after the text, so a header-only packet
        // leaves timestamp unchanged.
        if (data.length > offset) {
            this.timestamp = AddressParser.readLong(data, offset);
            DebugLog.log(StringDecoder._se_v1("").intern() + this.timestamp);
        }
    }

    @Override
    public final byte[] encode() {
        byte header = this.compressed ? (byte) 64 : (byte) 0;
        int offset = 1;
        byte[] textBytes = null;
        int length;
        int size;
        if (this.hasText) {
            byte withText = (byte) (header | 128);
            // Size starts at 3 for the header and the two length bytes, then grows by the text
            // length. Eight more bytes are added for the timestamp, so a 10-byte text gives
            // 1+2+10+8 = 21.
            size = 3;
            try {
                textBytes = this.text.getBytes(this.charset);
                length = textBytes.length;
                size = length + 3;
            } catch (Exception e) {
                // If the charset is unsupported, length stays 0 and textBytes stays null. A zero
                // length is written and the timestamp follows at offset 3.
                length = 0;
            }
            // The charset code fills the low six bits, beside the 64 and 128 flag bits.
            header = (byte) (withText | BasePacket.encodingCodeOf(this.charset));
        } else {
            length = 0;
            size = 1;
        }
        size += 8;
        byte[] result = new byte[size];
        result[0] = header;
        if (this.hasText) {
            offset = 1 + AddressParser.writeShort(length, result, 1);
            if (textBytes != null) {
                // text follows the header byte and the two length bytes
                offset = AddressParser.writeBytes(textBytes, 0, result, 3, length) + 3;
            }
        }
        AddressParser.writeLong(this.timestamp, result, offset);
        return result;
    }
}
