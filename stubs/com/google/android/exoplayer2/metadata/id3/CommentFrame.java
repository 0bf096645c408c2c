// Stand-in for the player library's ID3 comment frame (the library isn't served here):
// c is the description, d the text (minified names).
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public final class CommentFrame implements Metadata.Entry {

    public final String c;
    public final String d;

    public CommentFrame(String description, String text) {
        this.c = description;
        this.d = text;
    }
}
