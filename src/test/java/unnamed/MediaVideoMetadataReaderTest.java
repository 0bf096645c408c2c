/*
 * Tests VideoMetadataReader against Robolectric's ShadowMediaPlayer. addMediaInfo and addException
 * set per path what opening a file yields. A create listener sets the shadow's videoWidth and
 * videoHeight fields by reflection on each player made. @After clears that listener so it cannot
 * carry over to later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** VideoMetadataReader reads through MediaPlayer; Robolectric's ShadowMediaPlayer plays the video's part. */
@RunWith(RobolectricTestRunner.class)
public class MediaVideoMetadataReaderTest {

    @After
    public void reset() {
        // The listener is static in ShadowMediaPlayer, so it is cleared after each test.
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void readsWidthHeightAndDuration() throws IOException {
        // MediaInfo(4321, 0) sets a duration of 4321 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new ShadowMediaPlayer.MediaInfo(4321, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        // VideoInfo is compared by equals, so width, height and duration must all match.
        assertEquals(new VideoMetadataReader.VideoInfo(640, 360, 4321),
                VideoMetadataReader.INSTANCE.readVideoInfo("/sdcard/clip.mp4"));
    }

    @Test
    public void aFileThatCannotBeOpenedThrowsAndANullPathIsRefused() {
        // Opening this path makes the player throw the given IOException, which readVideoInfo
        // passes on.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp4"), new IOException("unreadable"));
        assertThrows(IOException.class, () -> VideoMetadataReader.INSTANCE.readVideoInfo("/sdcard/bad.mp4"));
        // A null path fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> VideoMetadataReader.INSTANCE.readVideoInfo(null));
    }
}
