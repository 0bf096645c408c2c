// Stand-in for the player library's SeekMap (the library isn't served here): maps a time to the
// input position to read from.
package com.google.android.exoplayer2.extractor;

public interface SeekMap {

    boolean isSeekable();

    /** The duration in microseconds, or -9223372036854775807 if unknown. */
    long getDurationUs();

    /** The input position to read from to play from {@code timeUs}. */
    long getSeekPosition(long timeUs);

    /** A map of an input that can only be read from its start. */
    final class Unseekable implements SeekMap {
        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public long getSeekPosition(long timeUs) {
            return 0;
        }
    }
}
