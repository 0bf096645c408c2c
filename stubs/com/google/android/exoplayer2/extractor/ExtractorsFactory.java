// Stand-in for the player library's ExtractorsFactory (the library isn't served here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
