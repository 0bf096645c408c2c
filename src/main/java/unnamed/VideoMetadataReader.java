/*
 * Probes a media file for its video width, height and duration by preparing a throwaway
 * MediaPlayer on it, then packs the results into a VideoInfo. Each call creates and releases its
 * own player, and the reader is used through INSTANCE. VideoInfo compares and hashes by all three
 * fields, and two null fields count as equal.
 */
package unnamed;

import android.media.MediaPlayer;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.IOException;

public final class VideoMetadataReader {
    public static final VideoMetadataReader INSTANCE = new VideoMetadataReader();

    public final VideoInfo readVideoInfo(String filePath) throws IOException {
        Preconditions.checkNotNullParameter(filePath, Hb3d0e95d._se_v1("").intern());
        MediaPlayer mediaPlayer = new MediaPlayer();
        // An IOException from setDataSource reaches the caller; only failures in prepare are
        // caught below.
        mediaPlayer.setDataSource(filePath);
        // The listener returns true, which marks player errors as handled.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
        try {
            mediaPlayer.prepare();
        } catch (Throwable th) {
            mediaPlayer.release();
            return new VideoInfo(null, null, null);
        }
        mediaPlayer.getVideoHeight();
        // Values are read only after a successful prepare; the player is then stopped and released
        // so it does not outlive the call.
        VideoInfo videoInfo = new VideoInfo(Integer.valueOf(mediaPlayer.getVideoWidth()), Integer.valueOf(mediaPlayer.getVideoHeight()), Integer.valueOf(mediaPlayer.getDuration()));
        mediaPlayer.stop();
        mediaPlayer.release();
        return videoInfo;
    }

    public static final boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    public static final class VideoInfo {
        public Integer width;
        public Integer height;
        public Integer duration;

        public VideoInfo(Integer width, Integer height, Integer duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
        }

        public final Integer getDuration() {
            return this.duration;
        }

        public final Integer getHeight() {
            return this.height;
        }

        public final Integer getWidth() {
            return this.width;
        }

        @Override
        public String toString() {
            return Hb3d0e95d._se_v1("").intern() + this.width + Hb3d0e95d._se_v1("").intern() + this.height + Hb3d0e95d._se_v1("").intern() + this.duration + "";
        }

        @Override
        public int hashCode() {
            Integer num = this.width;
            int i = 0;
            // Uses a 31-multiplier combination with null counted as 0: width 2, height 3 and
            // duration 4 give (2*31+3)*31+4 = 2019.
            int hashCode = (num == null ? 0 : num.hashCode()) * 31;
            Integer num2 = this.height;
            int hashCode2 = (hashCode + (num2 == null ? 0 : num2.hashCode())) * 31;
            Integer num3 = this.duration;
            if (num3 != null) {
                i = num3.hashCode();
            }
            return hashCode2 + i;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VideoInfo)) {
                return false;
            }
            VideoInfo videoInfo = (VideoInfo) obj;
            return Preconditions.areEqual(this.width, videoInfo.width) && Preconditions.areEqual(this.height, videoInfo.height) && Preconditions.areEqual(this.duration, videoInfo.duration);
        }
    }
}
