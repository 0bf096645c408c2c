/*
 * Base for the protocol packets. Each subclass sets type and flags in its constructor and
 * implements decode and encode over a byte array. The two static helpers map between a charset
 * name and the small numeric code that subclasses pack into the low six bits of a header byte.
 * encodingCodeOf is used when encoding and charsetOf when decoding, so both must pair the same
 * names with the same codes.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.message.BaseMessage;

public abstract class BasePacket extends BaseMessage {
    public static final int ENCODING_1 = 1;
    public static final int ENCODING_16 = 16;
    public static final int ENCODING_17 = 17;
    public static final int ENCODING_2 = 2;
    public static final int ENCODING_25 = 25;
    public static final int ENCODING_26 = 26;
    public static final int ENCODING_27 = 27;
    public static final int ENCODING_33 = 33;
    /**
     * 192 sets both top bits of a header byte. DataPacket and MessagePacket compare their kind
     * with it to treat payload as raw bytes rather than text.
     */
    public static final int KIND_BINARY = 192;
    public byte flags;
    /**
     * Starts at 11 for every packet; ClientInfoPacket ORs 16 into it.
     */
    public byte options = 11;
    public int type;

    /**
     * Compares the name with eight names in turn and returns the code of the first match. A name
     * that matches none falls back to 1, the same code as the first name. A null argument throws
     * NullPointerException at the first equals call.
     */
    public static int encodingCodeOf(String encoding) {
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 1;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 16;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 17;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 25;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 26;
        }
        if (encoding.equals(StringDecoder._se_v1("").intern())) {
            return 27;
        }
        return encoding.equals(StringDecoder._se_v1("").intern()) ? 33 : 1;
    }

    public static String charsetOf(byte encodingCode) {
        // Masking with 63 keeps only the low six bits, because subclasses store kind or flag bits
        // in the top two. For example, header 0xD1 (209) gives 209 & 63 = 17.
        int code = encodingCode & 63;
        String charset = StringDecoder._se_v1("").intern();
        if (code != 1) {
            // The nested switches act as one switch over 2, 16, 17, 25, 26, 27 and 33. Code 1 and
            // every unlisted code return the default name fetched before the switch.
            switch (code) {
                case 16:
                    return StringDecoder._se_v1("").intern();
                case 17:
                    return StringDecoder._se_v1("").intern();
                case ENCODING_2 /*2*/:
                    return StringDecoder._se_v1("").intern();
                default:
                    switch (code) {
                        case ENCODING_25 /*25*/:
                            return StringDecoder._se_v1("").intern();
                        case ENCODING_26 /*26*/:
                            return StringDecoder._se_v1("").intern();
                        case ENCODING_27 /*27*/:
                            return StringDecoder._se_v1("").intern();
                        default:
                            switch (code) {
                                case ENCODING_33 /*33*/:
                                    return StringDecoder._se_v1("").intern();
                                default:
                                    return charset;
                            }
                    }
            }
        }
        return charset;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    /**
     * Subclasses read the packet body in decode and build it in encode. Each uses its own layout
     * but the same charset codes from this class.
     */
    public abstract void decode(byte[] bArr);

    public abstract byte[] encode();

    /**
     * Does nothing here; subclasses override it to drop references to their strings and buffers.
     */
    @Override
    public void clear() {
    }
}
