// Stand-in for the player library's VorbisUtil (the library isn't served here): reads a Vorbis
// comment header (vendor and "NAME=value" comments, lengths little-endian).
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class VorbisUtil {

    /** A Vorbis comment header. */
    public static final class CommentHeader {
        public final String vendor;
        public final String[] comments;

        public CommentHeader(String vendor, String[] comments) {
            this.vendor = vendor;
            this.comments = comments;
        }
    }

    private VorbisUtil() {
    }

    /**
     * Reads the header at the array's position. {@code hasMetadataHeader}: it starts with the
     * 7-byte packet type and "vorbis"; {@code hasFramingBit}: it ends with a framing byte whose
     * low bit is set.
     */
    public static CommentHeader readVorbisCommentHeader(ParsableByteArray data, boolean hasMetadataHeader,
            boolean hasFramingBit) throws ParserException {
        if (hasMetadataHeader) {
            data.skipBytes(7);
        }
        String vendor = data.readString(readLittleEndianLength(data));
        String[] comments = new String[readLittleEndianLength(data)];
        for (int i = 0; i < comments.length; i++) {
            comments[i] = data.readString(readLittleEndianLength(data));
        }
        if (hasFramingBit && (data.readUnsignedByte() & 1) == 0) {
            throw ParserException.createForMalformedContainer("framing bit not set", null);
        }
        return new CommentHeader(vendor, comments);
    }

    private static int readLittleEndianLength(ParsableByteArray data) {
        return data.readUnsignedByte() | data.readUnsignedByte() << 8 | data.readUnsignedByte() << 16
                | data.readUnsignedByte() << 24;
    }
}
