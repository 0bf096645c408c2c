// Stand-in for the player library's FLAC picture frame (the library isn't served here); b reads
// the body of a FLAC PICTURE metadata block (minified name).
package com.google.android.exoplayer2.metadata.flac;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Arrays;

/**
 * Unlike the library's PictureFrame, which overrides equals and hashCode over all its fields, this
 * stub keeps object identity, so frames with equal contents compare unequal.
 */
public final class PictureFrame implements Metadata.Entry {

    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int colors;
    public final byte[] pictureData;

    public PictureFrame(int pictureType, String mimeType, String description, int width, int height,
            int depth, int colors, byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = colors;
        this.pictureData = pictureData;
    }

    public static PictureFrame b(ParsableByteArray data) {
        int pictureType = data.readInt();
        String mimeType = data.readString(data.readInt());
        String description = data.readString(data.readInt());
        int width = data.readInt();
        int height = data.readInt();
        int depth = data.readInt();
        int colors = data.readInt();
        int length = data.readInt();
        int start = data.getPosition();
        data.skipBytes(length);
        byte[] pictureData = Arrays.copyOfRange(data.getData(), start, start + length);
        return new PictureFrame(pictureType, mimeType, description, width, height, depth, colors, pictureData);
    }
}
