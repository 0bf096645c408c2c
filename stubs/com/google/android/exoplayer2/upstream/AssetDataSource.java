// Stand-in for the player library's AssetDataSource (the library isn't served here): reads an app
// asset named by the URI's path, with or without a leading /android_asset/.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends BaseDataSource {

    private final Context context;

    public AssetDataSource(Context context) {
        this.context = context;
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        path = path.startsWith("/android_asset/") ? path.substring(15) : path.replaceFirst("^/", "");
        InputStream stream = context.getAssets().open(path);
        streamLength = stream.available();
        return stream;
    }
}
