// Stand-in for the player library's TrackOutput (the library isn't served here): receives a
// track's format, sample bytes and sample times. Its caller (the player) hands one in.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.m;

import java.io.IOException;

public interface TrackOutput {

    void format(m format);

    /** Takes up to {@code length} bytes from the input; -1 at its end if allowed. */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /** Ends a sample of {@code size} bytes, that finished {@code offset} bytes ago. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
