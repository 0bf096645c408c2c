// Stand-in for the player library's Metadata (the library isn't served here): a list of entries
// read from a media file; f() is the count, e(i) an entry (minified names).
package com.google.android.exoplayer2.metadata;

import java.util.ArrayList;
import java.util.List;

public final class Metadata {

    /** One piece of metadata. */
    public interface Entry {
    }

    private final List<Entry> entries;

    public Metadata(List<? extends Entry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int f() {
        return entries.size();
    }

    public Entry e(int index) {
        return entries.get(index);
    }
}
