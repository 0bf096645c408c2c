// Stand-in for the player library's data: URI source (the library isn't served here): reads the
// bytes written in a data:[type][;base64],payload URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DataSchemeSource extends BaseDataSource {

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        // Unlike the library, which rejects schemes other than data and throws ParserException on
        // a malformed URI, this stub reads any scheme and throws plain IOException.
        String part = dataSpec.uri.getEncodedSchemeSpecificPart();
        int comma = part.indexOf(',');
        if (comma == -1) {
            throw new IOException("no comma in data URI");
        }
        String payload = part.substring(comma + 1);
        byte[] data;
        try {
            data = part.substring(0, comma).endsWith(";base64") ? Base64.decode(Uri.decode(payload), Base64.DEFAULT)
                    : Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 in data URI", e);
        }
        streamLength = data.length;
        return new ByteArrayInputStream(data);
    }
}
