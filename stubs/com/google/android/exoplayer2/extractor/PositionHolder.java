// Stand-in for the player library's PositionHolder (the library isn't served here): a position
// an extractor asks its caller to move the input to.
package com.google.android.exoplayer2.extractor;

public final class PositionHolder {
    public long position;
}
