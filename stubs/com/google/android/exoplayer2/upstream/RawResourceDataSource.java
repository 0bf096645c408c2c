// Stand-in for the player library's RawResourceDataSource (the library isn't served here): reads
// the raw resource whose id or name is the URI's last path segment.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public final class RawResourceDataSource extends BaseDataSource {

    private final Context context;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        String segment = String.valueOf(dataSpec.uri.getLastPathSegment());
        Resources resources = context.getResources();
        int id = segment.matches("\\d+") ? Integer.parseInt(segment)
                : resources.getIdentifier(segment, "raw", context.getPackageName());
        InputStream stream = resources.openRawResource(id);
        streamLength = stream.available();
        return stream;
    }
}
