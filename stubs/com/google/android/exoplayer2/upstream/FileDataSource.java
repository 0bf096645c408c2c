// Stand-in for the player library's FileDataSource (the library isn't served here): reads a local file.
package com.google.android.exoplayer2.upstream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends BaseDataSource {

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        File file = new File(dataSpec.uri.getPath());
        InputStream stream = new FileInputStream(file);
        streamLength = file.length();
        return stream;
    }
}
