package com.huawei.updatesdk.service.appmgr.bean;

/** One update that the server offers: where it is. */
public class UpdateInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
