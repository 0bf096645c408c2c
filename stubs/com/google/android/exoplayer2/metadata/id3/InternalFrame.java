// Stand-in for the player library's internal (iTunes "----") metadata frame (the library isn't
// served here): b is the domain, c the description, d the text (minified names).
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public final class InternalFrame implements Metadata.Entry {

    public final String b;
    public final String c;
    public final String d;

    public InternalFrame(String domain, String description, String text) {
        this.b = domain;
        this.c = description;
        this.d = text;
    }
}
