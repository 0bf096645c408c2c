// Stand-in for the player library's track format (minified name m) and its builder b: the values
// an extractor gives a track.
package com.google.android.exoplayer2;

public final class m {

    public final String sampleMimeType;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;

    private m(b builder) {
        sampleMimeType = builder.sampleMimeType;
        maxInputSize = builder.maxInputSize;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
    }

    public static final class b {
        private String sampleMimeType;
        private int maxInputSize = -1;
        private int channelCount = -1;
        private int sampleRate = -1;

        /** Sets the sample MIME type. */
        public b g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        /** Sets the largest sample size. */
        public b Y(int maxInputSize) {
            this.maxInputSize = maxInputSize;
            return this;
        }

        /** Sets the channel count. */
        public b J(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /** Sets the sample rate in Hz. */
        public b h0(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /** Builds the format. */
        public m G() {
            return new m(this);
        }
    }
}
