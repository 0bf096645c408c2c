// Stand-in for the player library's ContentDataSource (the library isn't served here): reads a
// content:// URI through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends BaseDataSource {

    private final Context context;

    public ContentDataSource(Context context) {
        this.context = context;
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(dataSpec.uri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException(String.valueOf(dataSpec.uri));
        }
        streamLength = descriptor.getLength();
        return descriptor.createInputStream();
    }
}
