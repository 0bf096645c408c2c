package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to download: the app it updates, the package url, its size in bytes and its SHA-256 hash.
 */
public class DownloadRequest {
    public String appId;

    public String url;

    public int size;

    public String hash;

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(hash) && size > 0;
    }
}
