// Stand-in for the player library's Extractor (the library isn't served here): takes samples out
// of a container read through an ExtractorInput.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface Extractor {

    /** Whether the input starts with this extractor's format. */
    boolean sniff(ExtractorInput input) throws IOException;

    void init(ExtractorOutput output);

    /** Reads from the input; 0 to go on, -1 at the end of input. */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    /** Called when the caller has moved the input to {@code position}, the start of {@code timeUs}. */
    void seek(long position, long timeUs);

    void release();
}
