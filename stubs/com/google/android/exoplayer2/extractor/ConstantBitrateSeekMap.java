// Stand-in for the player library's ConstantBitrateSeekMap (the library isn't served here): the
// seek map of a stream of equal-sized frames at one bitrate.
package com.google.android.exoplayer2.extractor;

public final class ConstantBitrateSeekMap implements SeekMap {

    private final long inputLength;
    private final long firstFramePosition;
    private final int bitrate;
    private final int frameSize;
    private final boolean allowSeeksIfLengthUnknown;

    public ConstantBitrateSeekMap(long inputLength, long firstFramePosition, int bitrate, int frameSize,
            boolean allowSeeksIfLengthUnknown) {
        this.inputLength = inputLength;
        this.firstFramePosition = firstFramePosition;
        this.bitrate = bitrate;
        this.frameSize = frameSize;
        this.allowSeeksIfLengthUnknown = allowSeeksIfLengthUnknown;
    }

    @Override
    public boolean isSeekable() {
        return inputLength != -1 || allowSeeksIfLengthUnknown;
    }

    @Override
    public long getDurationUs() {
        return inputLength == -1 ? -9223372036854775807L : getTimeUsAtPosition(inputLength);
    }

    /** The start of the frame that plays at {@code timeUs}, within the input. */
    @Override
    public long getSeekPosition(long timeUs) {
        if (!isSeekable()) {
            return firstFramePosition;
        }
        long offset = timeUs * bitrate / 8000000L / frameSize * frameSize;
        if (inputLength != -1) {
            offset = Math.min(offset, inputLength - firstFramePosition - frameSize);
        }
        return firstFramePosition + Math.max(0, offset);
    }

    public long getTimeUsAtPosition(long position) {
        return Math.max(0, position - firstFramePosition) * 8000000L / bitrate;
    }
}
