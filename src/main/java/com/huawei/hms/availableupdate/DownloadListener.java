package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Receives a download's status codes (2000 done, 2100 progress, 2101 cancelled, 22xx errors) and its end.
 */
public interface DownloadListener {
    void onStatus(int status, int received, int total, File file);

    void onComplete(int status, DownloadRequest request);
}
