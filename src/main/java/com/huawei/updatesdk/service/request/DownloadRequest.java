package com.huawei.updatesdk.service.request;

import com.huawei.updatesdk.framework.service.factory.model.Request2;

/** A request that AsyncTaskRegistry sends to the update server. */
public class DownloadRequest extends Request2 {
    public DownloadRequest(String method) {
        super(method);
    }
}
