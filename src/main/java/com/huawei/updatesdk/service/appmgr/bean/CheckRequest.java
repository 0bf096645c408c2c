package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.service.request.DownloadRequest;
import com.huawei.updatesdk.system.info.SystemInfo;

/** The update check: which app, at which version, on which device and for which country. */
public class CheckRequest extends DownloadRequest {
    private String serviceCountry;
    private String packageName;
    private int versionCode;
    private String locale;

    public CheckRequest(String serviceCountry) {
        // the server method (and reply type) is one of the SDK's hidden strings
        super(Hb3d0e95d._se_v1("").intern());
        Context context = ContextHolder.getInstance().getContext();
        this.serviceCountry = serviceCountry;
        this.packageName = context.getPackageName();
        this.versionCode = SystemInfo.getVersionCode(context);
        this.locale = SystemInfo.getLocaleTag();
    }
}
