// Stand-in for the player library's ID3 peeker (the library isn't served here): decodes the ID3v2
// tags at the peek position of an input into Metadata, leaving the peek position after them.
// COMM frames become CommentFrames; the other frames are passed over.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MetadataDecoder {

    private static final Charset[] CHARSETS = {StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16,
            StandardCharsets.UTF_16BE, StandardCharsets.UTF_8};

    /** The tags' frames that {@code predicate} accepts (all if it is null), or null without a tag. */
    public Metadata decode(ExtractorInput input, Id3Decoder.FramePredicate predicate) throws IOException {
        List<Metadata.Entry> entries = new ArrayList<>();
        long start = input.getPeekPosition();
        long tagsEnd = start;
        byte[] header = new byte[10];
        while (true) {
            try {
                input.peekFully(header, 0, 10);
            } catch (EOFException e) {
                break;
            }
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                break;
            }
            ParsableByteArray tag = new ParsableByteArray(synchsafe(header, 6));
            input.peekFully(tag.getData(), 0, tag.getData().length);
            tagsEnd = input.getPeekPosition();
            decodeFrames(tag, header[3], predicate, entries);
        }
        input.resetPeekPosition();
        long toPeek = tagsEnd - input.getPeekPosition();
        input.peekFully(new byte[(int) toPeek], 0, (int) toPeek);
        return tagsEnd == start ? null : new Metadata(entries);
    }

    private static void decodeFrames(ParsableByteArray tag, int majorVersion,
            Id3Decoder.FramePredicate predicate, List<Metadata.Entry> out) {
        if (majorVersion != 3 && majorVersion != 4) {
            return;
        }
        while (tag.getData().length - tag.getPosition() >= 10) {
            String id = tag.readString(4);
            if (id.charAt(0) == 0) {
                return;
            }
            int size = majorVersion == 4 ? synchsafe(tag.getData(), tag.getPosition()) : tag.readInt();
            if (majorVersion == 4) {
                tag.skipBytes(4);
            }
            tag.skipBytes(2);
            int end = tag.getPosition() + size;
            // Unlike the library's ID3 decoding, which also reads ID3v2.2 tags, undoes
            // unsynchronisation and decodes text, URL, picture and other frames, this stub keeps
            // only COMM frames of v2.3 and v2.4 tags and drops the comment's three-byte language,
            // which the library's CommentFrame keeps.
            if (id.equals("COMM") && size > 4 && (predicate == null || predicate.evaluate(id))) {
                int encoding = tag.readUnsignedByte();
                tag.skipBytes(3);
                byte[] body = Arrays.copyOfRange(tag.getData(), tag.getPosition(), end);
                int unit = encoding == 1 || encoding == 2 ? 2 : 1;
                int split = 0;
                while (split + unit <= body.length && !(body[split] == 0 && body[split + unit - 1] == 0)) {
                    split += unit;
                }
                Charset charset = CHARSETS[encoding & 3];
                String description = new String(body, 0, split, charset);
                int textStart = Math.min(body.length, split + unit);
                out.add(new CommentFrame(description, new String(body, textStart, body.length - textStart, charset)));
            }
            tag.setPosition(end);
        }
    }

    private static int synchsafe(byte[] data, int offset) {
        return (data[offset] & 0x7F) << 21 | (data[offset + 1] & 0x7F) << 14 | (data[offset + 2] & 0x7F) << 7
                | (data[offset + 3] & 0x7F);
    }
}
