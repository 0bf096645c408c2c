// Stand-in for the player library's ExtractorOutput (the library isn't served here): where an
// extractor puts its tracks and seek map. Its caller (the player) hands one in.
package com.google.android.exoplayer2.extractor;

public interface ExtractorOutput {

    TrackOutput track(int id, int type);

    void endTracks();

    void seekMap(SeekMap seekMap);
}
