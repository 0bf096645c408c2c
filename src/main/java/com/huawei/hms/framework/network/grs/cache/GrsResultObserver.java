package com.huawei.hms.framework.network.grs.cache;

/**
 * Receives each GRS request's response as it arrives.
 */
public interface GrsResultObserver {
    void onResultReceived(GrsResponse response);
}
