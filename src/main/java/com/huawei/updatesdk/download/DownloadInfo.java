/*
 * A plain holder whose setters store values without checks.
 */
package com.huawei.updatesdk.download;

/** What DownloadTask fetches (URL, size, hash, package) and how far it has got. */
public class DownloadInfo {
    private String downloadUrl;
    private String hash;
    private String packageName;
    private long fileSize;
    private long progress;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * The int widens to the long field, so progress set this way cannot go beyond
     * Integer.MAX_VALUE.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
