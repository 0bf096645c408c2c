package com.huawei.updatesdk.service.request;

import com.huawei.updatesdk.framework.service.factory.model.RequestBean;

/** A request that AsyncTaskRegistry sends to the update server. */
public class DownloadRequest extends RequestBean {
    public DownloadRequest(String method) {
        super(method);
    }
}
