/*
 * Drives AmrExtractor the way a player does. A Recorder stands in as both ExtractorOutput and
 * TrackOutput, and readAll calls init once, then read until it returns -1. The tests then check
 * the recorded sample times, sizes, byte count and seek map. nbFrames builds inputs of identical
 * 32-byte frames, so sample times step by 20 ms and constant bitrate seeking can be traced by
 * hand. Seeking is tested by calling seek, calling init again with a fresh Recorder, and resuming
 * from a MediaBytesInput opened at the returned byte offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AmrExtractor as a player drives it. Its magic headers are "" at run time, so every input sniffs as AMR-NB. */
@RunWith(RobolectricTestRunner.class)
public class MediaAmrExtractorTest {

    /** The ExtractorOutput and TrackOutput a player hands in, recording what it gets. */
    static final class Recorder implements ExtractorOutput, TrackOutput {
        /**
         * Holds the last value the extractor passed to format(); it stays null until that call, so
         * the tests read its fields only after a full read.
         */
        m format;
        SeekMap seekMap;
        /**
         * times and sizes grow together, one entry per sampleMetadata call, so index i in both
         * describes the i-th sample.
         */
        final List<Long> times = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();
        /**
         * Counts only bytes that sampleData actually consumed; a read that runs out at the end of
         * input adds nothing.
         */
        int bytes;

        /**
         * Every track id and type maps to this one recorder, so all samples land in the same
         * lists.
         */
        @Override public TrackOutput track(int id, int type) { return this; }
        @Override public void endTracks() { }
        @Override public void seekMap(SeekMap seekMap) { this.seekMap = seekMap; }
        @Override public void format(m format) { this.format = format; }

        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
            try {
                // The bytes are read and thrown away, consuming exactly length bytes from the
                // input; readFully either supplies all of them or throws EOFException without
                // moving the input.
                input.readFully(new byte[length], 0, length);
            } catch (EOFException e) {
                // When the extractor allows the input to end here, running out is reported as -1
                // rather than as an error; otherwise the EOFException propagates.
                if (allowEndOfInput) {
                    return -1;
                }
                throw e;
            }
            bytes += length;
            return length;
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            times.add(timeUs);
            sizes.add(size);
        }
    }

    /** {@code count} AMR-NB 12.2 kbit/s frames (type 7, 32 bytes each). */
    static byte[] nbFrames(int count) {
        // The first byte of each frame is the header 0x3C: 0x38 is frame type 7 shifted left by 3,
        // plus the 0x04 quality bit, with the padding bits clear. The other 31 bytes stay zero as
        // payload.
        byte[] data = new byte[count * 32];
        for (int i = 0; i < count; i++) {
            data[i * 32] = 0x3C;
        }
        return data;
    }

    static Recorder readAll(AmrExtractor extractor, ExtractorInput input) throws IOException {
        Recorder recorder = new Recorder();
        extractor.init(recorder);
        // The loop stops only when read returns -1. Each call gets a fresh PositionHolder, so no
        // seek request carries over between calls.
        while (extractor.read(input, new PositionHolder()) != -1) { }
        return recorder;
    }

    @Test
    public void sniffAcceptsNarrowbandAndWidebandHeadersAsNarrowband() throws IOException {
        for (String header : new String[] {"#!AMR\n", "#!AMR-WB\n"}) {
            AmrExtractor extractor = new AmrExtractor();
            MediaBytesInput input = new MediaBytesInput(header.getBytes(StandardCharsets.US_ASCII));
            assertTrue(extractor.sniff(input));
            assertFalse(extractor.isWideband);
            // Position 0 after a successful sniff shows that sniff leaves the read position where
            // it found it.
            assertEquals(0, input.getPosition());
        }
    }

    @Test
    public void readsFramesIntoTheTrackWithTwentyMillisecondSampleTimes() throws IOException {
        Recorder recorder = readAll(new AmrExtractor(), new MediaBytesInput(nbFrames(3)));
        // Three frames of 20 ms each give sample times of 0, 20000 and 40000 microseconds.
        assertEquals(Arrays.asList(0L, 20000L, 40000L), recorder.times);
        assertEquals(Arrays.asList(32, 32, 32), recorder.sizes);
        assertEquals(96, recorder.bytes);
        assertEquals("", recorder.format.sampleMimeType);
        // 61 is the same size that frameSizeFor gives for wideband type 8 below.
        assertEquals(61, recorder.format.maxInputSize);
        assertEquals(1, recorder.format.channelCount);
        assertEquals(8000, recorder.format.sampleRate);
        // With the default constructor, the extractor reports a seek map that is not seekable.
        assertFalse(recorder.seekMap.isSeekable());
    }

    @Test
    public void seeksThroughTheConstantBitrateSeekMap() throws IOException {
        byte[] data = nbFrames(25);
        AmrExtractor extractor = new AmrExtractor(1);
        SeekMap seekMap = readAll(extractor, new MediaBytesInput(data)).seekMap;
        assertTrue(seekMap instanceof ConstantBitrateSeekMap);
        // 25 frames × 20000 µs = 500000 µs.
        assertEquals(500000L, seekMap.getDurationUs());
        long position = seekMap.getSeekPosition(110000);
        // 110000 µs is 5.5 frames of 20000 µs; the map lands on the start of frame 5, at 5 × 32 =
        // 160 bytes.
        assertEquals(160L, position);

        // After seek, a new Recorder is attached and reading resumes from byte 160, as a player
        // would reposition its input.
        extractor.seek(position, 110000);
        Recorder after = new Recorder();
        extractor.init(after);
        MediaBytesInput input = new MediaBytesInput(data, (int) position, true);
        while (extractor.read(input, new PositionHolder()) != -1) { }
        // Frames 5 to 24 remain (20 of them), timed 5 × 20000 = 100000 µs up to 24 × 20000 =
        // 480000 µs.
        assertEquals(20, after.times.size());
        assertEquals(100000L, (long) after.times.get(0));
        assertEquals(480000L, (long) after.times.get(19));
    }

    @Test
    public void flagTwoSeeksAnInputOfUnknownLength() throws IOException {
        // Unlike the flag-1 case above, this input reports its length as -1, yet flag 2 still
        // yields a seekable constant bitrate map.
        SeekMap seekMap = readAll(new AmrExtractor(2), new MediaBytesInput(nbFrames(25), 0, false)).seekMap;
        assertTrue(seekMap instanceof ConstantBitrateSeekMap);
        assertTrue(seekMap.isSeekable());
    }

    @Test
    public void framesOfDifferentTypesMakeTheStreamUnseekable() throws IOException {
        byte[] data = nbFrames(22);
        // 0x04 keeps the quality bit but sets frame type 0. Only two reads are made, so the check
        // ends as soon as the second frame's type differs from the first.
        data[32] = 0x04; // the second frame is of type 0
        AmrExtractor extractor = new AmrExtractor(1);
        Recorder recorder = new Recorder();
        extractor.init(recorder);
        MediaBytesInput input = new MediaBytesInput(data);
        extractor.read(input, new PositionHolder());
        extractor.read(input, new PositionHolder());
        assertTrue(recorder.seekMap instanceof SeekMap.Unseekable);
    }

    @Test
    public void frameHeadersAreCheckedAndSizedByBand() throws IOException {
        AmrExtractor extractor = new AmrExtractor();
        // init must come before read so the extractor has an output to write to.
        extractor.init(new Recorder());
        // Padding bits set.
        assertThrows(ParserException.class, () -> extractor.read(new MediaBytesInput(new byte[] {0x3D}), new PositionHolder()));
        // Narrowband types 12 to 14 are reserved.
        assertThrows(ParserException.class, () -> extractor.frameSizeFor(13));
        // The same type maps to different sizes by band: type 8 is 6 bytes narrowband but 61 bytes
        // wideband.
        assertEquals(6, extractor.frameSizeFor(8));
        // Setting the field directly switches which size table frameSizeFor consults.
        extractor.isWideband = true;
        assertEquals(61, extractor.frameSizeFor(8));
        assertEquals(6, extractor.frameSizeFor(9));
        // Wideband types 10 to 13 are reserved.
        assertThrows(ParserException.class, () -> extractor.frameSizeFor(11));
    }
}
