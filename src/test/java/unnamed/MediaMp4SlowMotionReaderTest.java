package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Mp4SlowMotionReader on a file whose trailer holds one segment. The segment names it knows are ""
 * at run time, so only a segment with an empty name is read as slow-motion data.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMp4SlowMotionReaderTest {

    /** 16 bytes of video, one segment, the reference block, and the trailer tagged {@code tag}. */
    static byte[] file(String name, String payload, String tag) throws IOException {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
        int segmentSize = 8 + nameBytes.length + payloadBytes.length;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[16]);
        out.writeInt(0x0890);
        out.writeInt(nameBytes.length);
        out.write(nameBytes);
        out.write(payloadBytes);
        out.write(new byte[12]);
        out.writeShort(0);
        out.writeShort(0x0890);
        out.writeInt(segmentSize); // from the segment's start to the reference block's
        out.writeInt(segmentSize);
        out.writeInt(24);
        out.write(tag.getBytes(StandardCharsets.US_ASCII));
        return bytes.toByteArray();
    }

    /** Reads as the MP4 extractor would, moving the input wherever the reader asks. */
    static List<Metadata.Entry> read(byte[] file) throws IOException {
        Mp4SlowMotionReader reader = new Mp4SlowMotionReader();
        List<Metadata.Entry> out = new ArrayList<>();
        PositionHolder seek = new PositionHolder();
        reader.read(new MediaBytesInput(file), seek, out);
        while (seek.position != 0) {
            reader.read(new MediaBytesInput(file, (int) seek.position, true), seek, out);
        }
        return out;
    }

    @Test
    public void readsTheSlowMotionSegments() throws IOException {
        List<Metadata.Entry> entries = read(file("", "0:1000:2*2000:3000:3", "SEFT"));
        SlowMotionData data = (SlowMotionData) entries.get(0);
        assertEquals(2, data.segments.size());
        assertEquals(1000L, data.segments.get(0).endTimeMs);
        assertEquals(2, data.segments.get(0).speedDivisor);
        assertEquals(2000L, data.segments.get(1).startTimeMs);
        assertEquals(4, data.segments.get(1).speedDivisor);
    }

    @Test
    public void aNamedSegmentIsRejectedAndAnotherTrailerIsPassedOver() throws IOException {
        assertThrows(ParserException.class, () -> read(file("Name", "0:1000:2", "SEFT")));
        assertTrue(read(file("", "0:1000:2", "moov")).isEmpty());
    }

    @Test
    public void segmentTextMustBeThreeNumbers() {
        assertThrows(ParserException.class, () -> read(file("", "0:1000", "SEFT")));
        ParserException e = assertThrows(ParserException.class, () -> read(file("", "0:x:2", "SEFT")));
        assertTrue(e.getCause() instanceof NumberFormatException);
    }
}
