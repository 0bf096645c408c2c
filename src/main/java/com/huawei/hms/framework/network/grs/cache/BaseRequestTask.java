package com.huawei.hms.framework.network.grs.cache;

/**
 * The caller's callback of an asynchronous GRS query.
 */
public interface BaseRequestTask {
    void onSuccess(GrsResponse response);

    void onFailure();
}
