/*
 * Feeds GaplessInfo Metadata decoded from real ID3 bytes (through FlacParserUtils.peekMetadata and
 * the FLAC test's id3WithComment) as well as frames built directly. It checks which frames are
 * passed over and which reach the pattern. One instance is reused across these calls, so a failed
 * call must leave encoderDelay at -1. A second test checks how setFromXingValue splits a packed
 * int into delay and padding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/**
 * GaplessInfo. Its comment pattern and frame names are "" at run time: a frame whose names are ""
 * reaches the pattern, which has no group 1, so IndexOutOfBoundsException escapes; other frames
 * are passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaGaplessInfoTest {

    /**
     * Space-separated hex fields in the layout a gapless comment uses; no call here parses them,
     * as encoderDelay stays -1.
     */
    static final String VALUE = " 00000000 00000840 000001CA 0000000000003A36";

    @Test
    public void commentAndInternalFramesFromAFileReachTheHiddenPattern() throws IOException {
        Metadata named = FlacParserUtils.peekMetadata(
                new MediaBytesInput(MediaFlacParserTest.id3WithComment("gapless", VALUE)), true);
        GaplessInfo info = new GaplessInfo();
        // A comment with a non-empty description is passed over: the call returns false and
        // records nothing.
        assertFalse(info.setFromMetadata(named));
        assertFalse(info.hasGaplessInfo());

        Metadata unnamed = FlacParserUtils.peekMetadata(
                new MediaBytesInput(MediaFlacParserTest.id3WithComment("", VALUE)), true);
        // The same text with an empty description reaches the pattern and throws.
        assertThrows(IndexOutOfBoundsException.class, () -> info.setFromMetadata(unnamed));

        // An internal frame with non-empty names is passed over.
        assertFalse(info.setFromMetadata(new Metadata(Arrays.asList(
                new InternalFrame("domain", "gapless", VALUE)))));
        // The comment frame comes first in the list, but the empty-named internal frame after it
        // still reaches the pattern and throws.
        assertThrows(IndexOutOfBoundsException.class, () -> info.setFromMetadata(new Metadata(Arrays.asList(
                new CommentFrame("x", VALUE), new InternalFrame("", "", VALUE)))));
        assertEquals(-1, info.encoderDelay);
    }

    @Test
    public void xingValueHoldsDelayAboveAndPaddingInTheLowTwelveBits() {
        GaplessInfo info = new GaplessInfo();
        // (576 << 12) | 1152 = 2359296 + 1152 = 2360448. The bits above the low 12 give a delay of
        // 576, and the low 12 bits give a padding of 1152, which fits because it is under 4096.
        assertTrue(info.setFromXingValue((576 << 12) | 1152));
        assertEquals(576, info.encoderDelay);
        assertEquals(1152, info.encoderPadding);
        assertTrue(info.hasGaplessInfo());
        // A value of 0 is refused and leaves the earlier values in place.
        assertFalse(info.setFromXingValue(0));
        assertEquals(576, info.encoderDelay);
    }
}
