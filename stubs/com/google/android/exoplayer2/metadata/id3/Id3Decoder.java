// Stand-in for the player library's Id3Decoder (the library isn't served here): only its frame
// filter, which MetadataDecoder asks before decoding each frame.
package com.google.android.exoplayer2.metadata.id3;

public final class Id3Decoder {

    /** Decides from a frame's four-character id whether to decode it. */
    public interface FramePredicate {
        boolean evaluate(String frameId);
    }

    /** Decodes no frame. */
    public static final FramePredicate NO_FRAMES_PREDICATE = frameId -> false;

    private Id3Decoder() {
    }
}
