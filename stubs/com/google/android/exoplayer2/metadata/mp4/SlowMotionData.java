// Stand-in for the player library's SlowMotionData (the library isn't served here): the
// slow-motion segments of a video.
package com.google.android.exoplayer2.metadata.mp4;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.Collections;
import java.util.List;

public final class SlowMotionData implements Metadata.Entry {

    /** A played-slower stretch of the video. */
    public static final class Segment {
        public final long startTimeMs;
        public final long endTimeMs;
        public final int speedDivisor;

        public Segment(long startTimeMs, long endTimeMs, int speedDivisor) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.speedDivisor = speedDivisor;
        }
    }

    public final List<Segment> segments;

    public SlowMotionData(List<Segment> segments) {
        this.segments = Collections.unmodifiableList(segments);
    }
}
