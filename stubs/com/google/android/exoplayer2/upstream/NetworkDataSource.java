// Stand-in for the player library's HTTP data source (the library isn't served here): reads a
// URL with a GET request through HttpURLConnection, sending the DataSpec's request headers.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NetworkDataSource extends BaseDataSource {

    /** Makes NetworkDataSources. */
    public static final class Factory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new NetworkDataSource();
        }
    }

    private HttpURLConnection connection;

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            // A non-2xx status throws a plain IOException here, whereas the library's HTTP data
            // source throws its InvalidResponseCodeException, which also carries the response code
            // and headers.
            throw new IOException("HTTP " + code + " for " + dataSpec.uri);
        }
        streamLength = connection.getContentLengthLong();
        return connection.getInputStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
    }
}
