/*
 * Reads the structure of a FLAC stream from an ExtractorInput: the four-byte stream marker, the
 * chain of metadata blocks and the sync code that starts an audio frame. readMetadataBlock handles
 * one block per call and returns whether it was the last one. It folds seek table, comment and
 * picture blocks into the FlacStreamInfo kept in a shared StreamInfoHolder. Any block other than
 * the stream info block needs that holder to already carry stream info, so the stream info block
 * must be read first. Most helpers peek a block header and then read the whole block including
 * that header, which is why the peek position is reset before each block.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacStreamInfo;
import com.google.android.exoplayer2.extractor.MetadataDecoder;
import com.google.android.exoplayer2.extractor.VorbisUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class FlacParserUtils {

    /**
     * Mutable box so that successive readMetadataBlock calls can replace the stream info with a
     * copy carrying more data.
     */
    public static final class StreamInfoHolder {

        public FlacStreamInfo streamInfo;

        public StreamInfoHolder(FlacStreamInfo streamInfo) {
            this.streamInfo = streamInfo;
        }
    }

    /**
     * Only peeks, so the read position is unchanged; the first four bytes are compared as one
     * big-endian unsigned value against a fixed constant.
     */
    public static boolean isFlacStream(ExtractorInput input) throws IOException {
        ParsableByteArray scratch = new ParsableByteArray(4);
        input.peekFully(scratch.getData(), 0, 4);
        return scratch.readUnsignedInt() == 0x664C6143;
    }

    /**
     * Unlike isFlacStream this consumes the four bytes, and it throws a malformed-container
     * ParserException when they differ from the expected value.
     */
    public static void readFlacMarker(ExtractorInput input) throws IOException {
        ParsableByteArray scratch = new ParsableByteArray(4);
        input.readFully(scratch.getData(), 0, 4);
        if (scratch.readUnsignedInt() != 1716281667L) {
            throw ParserException.createForMalformedContainer(Hb3d0e95d._se_v1("").intern(), null);
        }
    }

    /**
     * The peek position is reset before and after the check, so nothing is consumed whether it
     * passes or throws.
     */
    public static int readFrameSyncCode(ExtractorInput input) throws IOException {
        input.resetPeekPosition();
        ParsableByteArray scratch = new ParsableByteArray(2);
        input.peekFully(scratch.getData(), 0, 2);
        int frameStartCode = scratch.readUnsignedShort();
        // Shifting right by 2 keeps only the upper 14 bits of the 16-bit value, so the low two
        // bits may be anything; the full 16-bit value is still returned.
        if ((frameStartCode >> 2) != 16382) {
            input.resetPeekPosition();
            throw ParserException.createForMalformedContainer(Hb3d0e95d._se_v1("").intern(), null);
        }
        input.resetPeekPosition();
        return frameStartCode;
    }

    public static Metadata peekMetadata(
        ExtractorInput input, boolean parseMetadataPictureBlock) throws IOException {

        input.resetPeekPosition();
        long initialPeekPosition = input.getPeekPosition();
        Metadata metadata = readMetadata(input, parseMetadataPictureBlock);
        // Skips exactly as far as decoding moved the peek position, so the decoded bytes become
        // consumed input; the returned metadata may be null.
        input.skipFully((int) (input.getPeekPosition() - initialPeekPosition));
        return metadata;
    }

    public static boolean readMetadataBlock(ExtractorInput input, StreamInfoHolder holder)
        throws IOException {
        input.resetPeekPosition();
        ParsableBitArray scratch = new ParsableBitArray(new byte[4]);
        input.peekFully(scratch.data, 0, 4);
        boolean isLastMetadataBlock = scratch.readBit();
        int type = scratch.readBits(7);
        // The header is one last-block bit, a 7-bit type and a 24-bit body length; adding 4 makes
        // length cover the header too, because every branch below reads the block starting at its
        // header. For example, a body length of 18 gives 22.
        int length = scratch.readBits(24) + 4;

        if (type == 0) {
            // Type 0 always reads a fixed 38 bytes, whatever the header's length says.
            holder.streamInfo = readStreamInfo(input);
        }
        else{
            FlacStreamInfo streamInfo = holder.streamInfo;
            // Without stream info from an earlier type 0 block, any other type fails here with
            // IllegalArgumentException.
            if (streamInfo == null)
                throw new IllegalArgumentException();
            if (type == 3)
                holder.streamInfo = streamInfo.withSeekTable(readSeekTableBlock(input, length));
            else if (type == 4)
                holder.streamInfo = streamInfo.withVorbisComments(readVorbisComments(input, length));
            else if (type == 6) {
                ParsableByteArray pictureBlock = new ParsableByteArray(length);
                input.readFully(pictureBlock.getData(), 0, length);
                // Skips the 4 header bytes that were read together with the body.
                pictureBlock.skipBytes(4);
                holder.streamInfo = streamInfo.withPictures(ImmutableList.of(PictureFrame.b(pictureBlock)));
            }
            else input.skipFully(length);
        }
        return isLastMetadataBlock;
    }

    public static FlacStreamInfo readStreamInfo(ExtractorInput input) throws IOException {
        byte[] streamInfoBytes = new byte[38];
        input.readFully(streamInfoBytes, 0, 38);
        // The 38 bytes are the 4-byte header plus a 34-byte body; offset 4 marks where the body
        // starts.
        return new FlacStreamInfo(streamInfoBytes, 4);
    }

    public static FlacStreamInfo.SeekTable readSeekTableBlock(ExtractorInput input, int length)
        throws IOException {
        ParsableByteArray scratch = new ParsableByteArray(length);
        input.readFully(scratch.getData(), 0, length);
        return parseSeekTable(scratch);
    }

    public static FlacStreamInfo.SeekTable parseSeekTable(ParsableByteArray scratch) {
        // Expects the buffer to start at the block header: the first byte is skipped and the next
        // 24 bits give the body length.
        scratch.skipBytes(1);
        int seekTableLength = scratch.readUnsignedInt24();
        long seekTableEndPosition = (long) scratch.getPosition() + seekTableLength;
        // Each entry takes 18 bytes.
        int seekTableEntryCount = seekTableLength / 18;
        long[] pointOffsets = new long[seekTableEntryCount];
        long[] pointSampleNumbers = new long[seekTableEntryCount];
        for (int i = 0; i < seekTableEntryCount; i++) {
            long sampleNumber = scratch.readLong();
            // A sample number of -1 ends the table early, and both arrays are cut to the i entries
            // already read; -1 at i = 2 keeps 2 entries.
            if (sampleNumber == -1L) {
                pointOffsets = Arrays.copyOf(pointOffsets, i);
                pointSampleNumbers = Arrays.copyOf(pointSampleNumbers, i);
                break;
            }
            pointSampleNumbers[i] = sampleNumber;
            pointOffsets[i] = scratch.readLong();
            scratch.skipBytes(2);
        }
        // Moves to the end of the body whether or not the loop stopped early, so leftover bytes
        // after the last whole entry are passed over too.
        scratch.skipBytes((int) (seekTableEndPosition - scratch.getPosition()));
        return new FlacStreamInfo.SeekTable(pointSampleNumbers, pointOffsets);
    }

    public static List<String> readVorbisComments(ExtractorInput input, int length)
        throws IOException {
        ParsableByteArray scratch = new ParsableByteArray(length);
        input.readFully(scratch.getData(), 0, length);
        // Skips the block header before parsing the comment header with both flags false.
        scratch.skipBytes(4);
        return Arrays.asList(VorbisUtil.readVorbisCommentHeader(scratch, false, false).comments);
    }

    public static Metadata readMetadata(
        ExtractorInput input, boolean parseMetadataPictureBlock) throws IOException {
        Id3Decoder.FramePredicate framePredicate =
            parseMetadataPictureBlock ? null : Id3Decoder.NO_FRAMES_PREDICATE;
        Metadata metadata = new MetadataDecoder().decode(input, framePredicate);
        // A null decode result, or one for which f() returns 0, is reported as null, so callers
        // only need to test for null.
        return metadata == null || metadata.f() == 0 ? null : metadata;
    }
}
