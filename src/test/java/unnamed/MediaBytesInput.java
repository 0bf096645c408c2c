/*
 * Serves an in-memory byte array as an ExtractorInput. It has a read position and a peek position
 * that can run ahead of it. Reads and skips move the read position and pull the peek position back
 * to it. Peeks move only the peek position, until resetPeekPosition. Each operation checks the end
 * before copying, so an EOFException leaves both positions unchanged. A start offset lets a test
 * resume mid-file, and lengthKnown set to false makes getLength report -1.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;

/** The ExtractorInput a player would hand in, over bytes a test makes; it may start part-way in. */
final class MediaBytesInput implements ExtractorInput {

    private final byte[] data;
    private final boolean lengthKnown;
    private int position;
    /**
     * Never behind position: it starts equal to position, peeks only move it forward, and reads,
     * skips and resets set it back to position.
     */
    private int peekPosition;

    MediaBytesInput(byte[] data) {
        this(data, 0, true);
    }

    MediaBytesInput(byte[] data, int position, boolean lengthKnown) {
        this.data = data;
        this.position = position;
        this.peekPosition = position;
        this.lengthKnown = lengthKnown;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        // The check comes first, so a peek that is too long throws without copying or moving.
        check(peekPosition + length);
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws EOFException {
        check(position + length);
        System.arraycopy(data, position, target, offset, length);
        // Advancing through skipFully also drops any pending peek, because skipFully resets
        // peekPosition to the new position.
        skipFully(length);
    }

    @Override
    public void skipFully(int length) throws EOFException {
        check(position + length);
        position += length;
        peekPosition = position;
    }

    private void check(int end) throws EOFException {
        // end is exclusive. For example, with 32 bytes at position 30, a length of 4 gives an end
        // of 34, which is past 32 and throws; a length of 2 gives 32, which passes.
        if (end > data.length) {
            throw new EOFException();
        }
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        // -1 stands for an unknown length.
        return lengthKnown ? data.length : -1;
    }
}
