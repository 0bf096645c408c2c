// Stand-in for the player library's ExtractorInput (the library isn't served here): the input an
// extractor reads, with a peek position that runs ahead of the read position. Its caller (the
// player) hands one in.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorInput {

    /** Copies the next bytes after the peek position and moves it on; EOFException at the end. */
    void peekFully(byte[] target, int offset, int length) throws IOException;

    /** Reads the next bytes and moves the read position on; EOFException at the end. */
    void readFully(byte[] target, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /** The input's length, or -1 if unknown. */
    long getLength();
}
