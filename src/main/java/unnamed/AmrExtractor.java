/*
 * Parses an AMR stream into one audio track. One of two file headers fixes narrowband or wideband
 * mode, and each frame then becomes one sample, sized by the 4-bit type in its first byte and the
 * table for that mode. Each read call does the work in order: at position 0 it checks and skips
 * the header, sends the track format once, moves at most one frame's bytes, and settles the seek
 * map once. Sample times advance 20000 µs per frame and are shifted by an offset that seek takes
 * from the constant-bitrate seek map.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/**
 * Extracts data from the AMR containers format.
 */
public final class AmrExtractor implements Extractor {

    /**
     * Factory for {@link AmrExtractor} instances.
     */
    public static final ExtractorsFactory FACTORY = () -> newInstances();

    /**
     * Compared byte for byte at the start of the input; whichever header matches sets isWideband.
     */
    public static final byte[] AMR_NB_HEADER = Util.getUtf8Bytes(Hb3d0e95d._se_v1("").intern());
    public static final byte[] AMR_WB_HEADER = Util.getUtf8Bytes(Hb3d0e95d._se_v1("").intern());
    /**
     * Sizes in bytes, indexed by the 4-bit frame type. Counting starts at the type byte, because
     * readFrameType only peeks it and sampleData then consumes it with the rest of the frame.
     */
    public static final int[] NB_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 1, 1, 1, 1};
    public static final int[] WB_FRAME_SIZES = {18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 1, 1, 1, 1, 1, 1};
    /**
     * The wideband table entry at index 8, passed to the format builder in outputFormat.
     */
    public static final int wbFrameSize8 =
            AmrExtractor.WB_FRAME_SIZES[8];
    /**
     * Each frame covers this span. It sets the step between sample timestamps and is the divisor
     * in calculateBitrate.
     */
    private static final int SAMPLE_TIME_PER_FRAME_US = 20000;
    public final byte[] scratch;
    public final int flags;
    /**
     * Set by readMagic. It chooses the size table, the validity rule and the 16000 or 8000 sample
     * rate.
     */
    public boolean isWideband;
    public ExtractorOutput extractorOutput;
    public TrackOutput trackOutput;
    public boolean trackOutputCreated;
    /**
     * Sample time counted from the last seek, without seekTimeOffsetUs.
     */
    public long timeUs;
    /**
     * Holds the value from frameSizeFor, a size in bytes rather than the raw type, or -1 until the
     * first frame is read.
     */
    public int firstFrameType;
    public int currentFrameType;
    /**
     * Bytes of the current frame not yet given to the track; while nonzero, the next read
     * continues that frame instead of reading a new header.
     */
    public int frameBytesLeft;
    public long seekTimeOffsetUs;
    public long firstFramePosition;
    /**
     * Frames whose size equals the first frame's. Reaching 20 lets outputSeekMap build a
     * constant-bitrate map.
     */
    public int sameTypeFrameCount;
    public SeekMap seekMap;
    public boolean seekMapSent;

    public AmrExtractor() {
        this(0);
    }

    /**
     * @param flags Flags that control the extractor's behavior.
     */
    @SuppressWarnings("nullness:method.invocation")
    public AmrExtractor(int flags) {
        // Flag 2 (allow seeking when the length is unknown) implies flag 1 (constant bitrate seeking).
        this.flags =
                (flags & 2) != 0
                        ? (flags | 1)
                        : flags;
        // One-byte buffer that readFrameType peeks each frame header into.
        scratch = new byte[1];
        // -1 means no frame seen yet; readFrame records the first frame's size and position when
        // it sees this.
        firstFrameType = -1;
    }

    public static Extractor[] newInstances() {
        return new Extractor[]{new AmrExtractor()};
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return readMagic(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        extractorOutput = output;
        // Creates a single track with id 0 and type 1; endTracks follows because no other track is
        // added.
        trackOutput = output.track(0, 1);
        extractorOutput.endTracks();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Clears the partial-frame state so the next read starts by reading a fresh frame header
        // at the new position.
        this.timeUs = 0;
        currentFrameType = 0;
        frameBytesLeft = 0;
        // Position 0 keeps timestamps starting at 0. Any other position, once a constant-bitrate
        // map exists, takes its start time from that map's time for the byte position.
        if (position != 0 && seekMap instanceof ConstantBitrateSeekMap) {
            seekTimeOffsetUs = ((ConstantBitrateSeekMap) seekMap).getTimeUsAtPosition(position);
        } else {
            seekTimeOffsetUs = 0;
        }
    }

    @Override
    public void release() {
        // do nothing
    }

    @SuppressWarnings({"contracts.postcondition", "contracts.conditional.postcondition"})
    @EnsuresNonNull({"extractorOutput", "trackOutput"})
    public final void assertInitialized() {
        // Checks the two outputs that init sets; the annotation lets the methods below use them as
        // non-null.
        Assertions.checkNotNull(trackOutput);
        Util.castNonNull(extractorOutput);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        assertInitialized();

        // The header is checked and skipped only at position 0; after a seek elsewhere, isWideband
        // keeps the mode found earlier.
        if (input.getPosition() == 0 && !readMagic(input)) {
            throw ParserException.createForMalformedContainer(Hb3d0e95d._se_v1("").intern(), /* cause= */ null);
        }

        // Runs after readMagic so isWideband is already known when the format is built.
        outputFormat();
        int bytesRead = readFrame(input);
        // readFrame returns only 0 or -1. A -1 at end of input lets outputSeekMap decide even when
        // fewer than 20 matching frames were seen.
        outputSeekMap(input.getLength(), bytesRead);
        return bytesRead;
    }

    /**
     * Both sniff and read call this. A match skips the header, so the read position lands on the
     * first frame.
     */
    public final boolean readMagic(ExtractorInput input) throws IOException {
        if (matchesHeader(input, AmrExtractor.AMR_NB_HEADER)) {
            isWideband = false;
            input.skipFully(AmrExtractor.AMR_NB_HEADER.length);
            return true;
        } else if (matchesHeader(input, AmrExtractor.AMR_WB_HEADER)) {
            isWideband = true;
            input.skipFully(AmrExtractor.AMR_WB_HEADER.length);
            return true;
        }
        return false;
    }

    @RequiresNonNull("trackOutput")
    public final int readFrame(ExtractorInput input) throws IOException {
        // A new header is read only after the previous frame has been fully passed on.
        if (frameBytesLeft == 0) {
            try {
                // Running out of input while peeking a header is treated as a normal end between
                // frames.
                currentFrameType = readFrameType(input);
            } catch (EOFException e) {
                // End of input.
                return -1;
            }
            frameBytesLeft = currentFrameType;
            if (firstFrameType == -1) {
                // The header was only peeked, so this position is where the first frame starts;
                // the seek map counts offsets from here.
                firstFramePosition = input.getPosition();
                firstFrameType = currentFrameType;
            }
            if (firstFrameType == currentFrameType) {
                sameTypeFrameCount++;
            }
        }

        int bytesAppended = trackOutput.sampleData(input, frameBytesLeft, /* allowEndOfInput= */ true);
        if (bytesAppended == -1) {
            return -1;
        }
        frameBytesLeft -= bytesAppended;
        // sampleData may take fewer bytes than asked. The remainder stays in frameBytesLeft and 0
        // is returned, so the next call resumes this frame.
        if (frameBytesLeft > 0) {
            return 0;
        }

        // Only a complete frame is emitted, with flag 1 on every sample. Example: the third frame
        // after a seek with offset 1000000 gets 40000 + 1000000 = 1040000 µs.
        trackOutput.sampleMetadata(
                timeUs + seekTimeOffsetUs,
                /* flags= */ 1,
                currentFrameType,
                /* offset= */ 0,
                /* cryptoData= */ null);
        timeUs += SAMPLE_TIME_PER_FRAME_US;
        return 0;
    }

    @RequiresNonNull("trackOutput")
    public final void outputFormat() {
        // Sends the format once per extractor; seek does not reset this flag.
        if (!trackOutputCreated) {
            trackOutputCreated = true;
            // Both the type string and the sample rate follow isWideband.
            String mimeType = isWideband ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern();
            trackOutput.format(
                    new com.google.android.exoplayer2.m.b()
                            .g0(mimeType)
                            .Y(wbFrameSize8)
                            .J(
                                    1)
                            .h0(isWideband ? 16000 : 8000)
                            .G());
        }
    }

    public static boolean matchesHeader(ExtractorInput input, byte[] header) throws IOException {
        // Rewinding the peek position makes each call compare from the current read position, so
        // the narrowband check and the wideband check read the same bytes.
        input.resetPeekPosition();
        byte[] headerBytes = new byte[header.length];
        input.peekFully(headerBytes, 0, header.length);
        return Arrays.equals(headerBytes, header);
    }

    public final int readFrameType(ExtractorInput input) throws IOException {
        input.resetPeekPosition();
        input.peekFully(scratch, 0, 1);
        // A byte with its top bit set sign-extends, but bit 7 survives in the low byte, so the
        // 0x83 mask below still rejects it.
        int frameType = scratch[0];

        // The padding bits must be zero.
        if ((frameType & 0x83) > 0) {
            throw ParserException.createForMalformedContainer(
                    Hb3d0e95d._se_v1("").intern() + frameType, /* cause= */ null);
        }

        // Bits 3 to 6 hold the type. Byte 0x3C passes the padding check and gives (0x3C >> 3) &
        // 0x0F = 7, which is a 32-byte narrowband frame.
        frameType = (frameType >> 3) & 0x0F;

        // Returns the frame size, not the type; callers store that size.
        return frameSizeFor(frameType);
    }

    public final int frameSizeFor(int frameType) throws ParserException {
        // A type outside 0 to 15, or one excluded for the current mode, raises a ParserException
        // that includes the type.
        if (!isValidFrameType(frameType)) {
            throw ParserException.createForMalformedContainer(
                    Hb3d0e95d._se_v1("").intern()
                            + (isWideband ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern()) + Hb3d0e95d._se_v1("").intern()
                            + frameType,
                    /* cause= */ null);
        }
        return isWideband ? WB_FRAME_SIZES[frameType] : NB_FRAME_SIZES[frameType];
    }

    public final boolean isValidFrameType(int frameType) {
        // The range test keeps the table index within 0 to 15. Because isWideband makes only one
        // helper able to pass, only the current mode's exclusions apply.
        return frameType >= 0
                && frameType <= 15
                && (isValidWidebandFrameType(frameType) || isValidNarrowbandFrameType(frameType));
    }

    public final boolean isValidWidebandFrameType(int frameType) {
        // Wideband rejects 10 to 13, so 14 and 15 pass and map to 1-byte frames.
        return isWideband && (frameType < 10 || frameType > 13);
    }

    public final boolean isValidNarrowbandFrameType(int frameType) {
        // Narrowband rejects 12 to 14, so 15 passes and maps to a 1-byte frame.
        return !isWideband && (frameType < 12 || frameType > 14);
    }

    @RequiresNonNull("extractorOutput")
    public final void outputSeekMap(long inputLength, int frameSize) {
        // The map is decided once and never revised.
        if (seekMapSent) {
            return;
        }

        // Three cases are unseekable: constant-bitrate seeking is off, the length is unknown
        // without flag 2, or the frame just read differs in size from the first.
        if ((flags & 1) == 0
                || (inputLength == -1 && (flags & 2) == 0)
                || (firstFrameType != -1 && firstFrameType != currentFrameType)) {
            seekMap = new SeekMap.Unseekable(-9223372036854775807L);
            extractorOutput.seekMap(seekMap);
            seekMapSent = true;
            return;
        }
        // Waits until 20 same-size frames are seen, unless input has ended (-1), in which case the
        // map is built from what was seen.
        if (sameTypeFrameCount < 20 && frameSize != -1) {
            return;
        }

        // Flag 2 lets the map seek even when inputLength is unknown.
        seekMap = createSeekMap(inputLength, (flags & 2) != 0);
        extractorOutput.seekMap(seekMap);
        seekMapSent = true;
    }

    public final SeekMap createSeekMap(long inputLength, boolean allowSeeksIfLengthUnknown) {
        // Bitrate comes from the first frame's size and the fixed 20000 µs frame time.
        int bitrate = calculateBitrate(firstFrameType, SAMPLE_TIME_PER_FRAME_US);
        return new ConstantBitrateSeekMap(
                inputLength, firstFramePosition, bitrate, firstFrameType, allowSeeksIfLengthUnknown);
    }

    public static int calculateBitrate(int frameSize, long bitratePerSample) {
        // Bits per frame divided by the frame duration in µs, which is what the second argument
        // holds. A 13-byte frame gives 13 * 8 * 1000000 / 20000 = 5200 bits per second; long math
        // keeps the product from overflowing before the division.
        return (int) ((frameSize * 8L * 1000000L) / bitratePerSample);
    }

}
