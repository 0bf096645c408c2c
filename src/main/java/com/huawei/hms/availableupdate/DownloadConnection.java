package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches bytes start..end of a url into a stream.
 */
public interface DownloadConnection {
    /** @return the HTTP status code, or -1 without a connection */
    int download(String url, OutputStream out, int start, int end, Context context) throws IOException, DownloadException;

    void cancel();

    void close();
}
