package com.huawei.hms.availableupdate;

/**
 * A download stopped before its end, e.g. cancelled.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
