/*
 * Converts a type-4 result to and from bytes. The layout is: 8-byte timestamp, one code byte,
 * four-byte flags2, a one-byte total length of the item list, the items, and a message with a
 * one-byte length. Each item on the wire is a type byte, a length byte and the value. decode
 * builds ResultItem objects from those triples, while encode asks each item to encode itself and
 * joins the results.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ResultPacket extends BasePacket {
    public static final int TYPE_RESULT = 4;
    public byte code;
    public int flags2;
    public List<ResultItem> items;
    public String message = "";
    public long timestamp;


    public ResultPacket() {
        this.type = TYPE_RESULT;
        this.flags = 20;
    }

    /**
     * Returns "" instead of throwing on a bad range or unsupported charset.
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
        this.timestamp = AddressParser.readLong(data, 0);
        this.code = data[8];
        this.flags2 = AddressParser.readInt(data, 9);
        // Items start at 14, after 8 + 1 + 4 header bytes and the item-length byte at 13.
        int offset = 14;
        // A buffer of 13 bytes or fewer has no item length. offset becomes 13, and the message
        // check below then reads nothing.
        if (data.length > 13) {
            int itemsLength = data[13] & 255;
            if (itemsLength > 0) {
                this.items = new ArrayList<>();
                // end is the first byte after the items. A list length of 7 holding one type-1
                // item with a 5-byte value (2 + 5 = 7) runs the loop once.
                int end = itemsLength + 14;
                while (offset < end) {
                    ResultItem resultItem = new ResultItem();
                    this.items.add(resultItem);
                    int itemType = data[offset] & 255;
                    int valueLength = data[offset + 1] & 255;
                    int valueOffset = offset + 2;
                    resultItem.type = (byte) (itemType & 255);
                    // Only types 1 and 4 get a text value. Items of other types keep value unset,
                    // but their bytes are still skipped.
                    if ((itemType == 1 || itemType == 4) && valueLength > 0) {
                        try {
                            resultItem.value = new String(data, valueOffset, valueLength, StringDecoder._se_v1("").intern());
                        } catch (Exception e) {
                        }
                    }
                    offset = valueOffset + valueLength;
                }
            }
        } else {
            offset = 13;
        }
        // The message follows the items and is read only if bytes remain.
        if (data.length > offset) {
            this.message = decodeString(data, offset + 1, data[offset] & 255);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] itemsBytes = null;
        List<ResultItem> list = this.items;
        if (list != null && list.size() > 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (ResultItem item : this.items) {
                byte[] itemBytes = item.encode();
                try {
                    byteArrayOutputStream.write(itemBytes);
                    // itemsBytes is refreshed after each write, so it holds every item written so
                    // far. A failed write leaves the earlier snapshot in place.
                    itemsBytes = byteArrayOutputStream.toByteArray();
                } catch (IOException e) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
        int length = itemsBytes != null ? itemsBytes.length : 0;
        // The size is 13 fixed bytes + 1 item length + items + message + 1 message length. With no
        // items and a 6-byte message this is 0+1+13+6+1 = 21.
        byte[] result = new byte[((length + 1) + 13) + this.message.getBytes().length + 1];
        AddressParser.writeLong(this.timestamp, result, 0);
        result[8] = this.code;
        AddressParser.writeInt(this.flags2, result, 9);
        // The total item bytes are stored in one byte, so the encoded list must fit in 255 bytes
        // for decode to find its end.
        result[13] = (byte) length;
        int offset = 14;
        if (length > 0) {
            offset = 14 + AddressParser.writeBytes(itemsBytes, 0, result, 14, length);
        }
        // The message is encoded with the platform default charset, while decodeString uses the
        // StringDecoder charset.
        byte[] bytes = this.message.getBytes();
        result[offset] = (byte) bytes.length;
        System.arraycopy(bytes, 0, result, offset + 1, bytes.length);
        return result;
    }
}
