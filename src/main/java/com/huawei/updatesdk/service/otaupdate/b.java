package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;

/** The app's listener for the update check. */
public interface b {
    /** An update was found. */
    void a(UpdateInfo info);

    /** The reply held no update, or was of another kind; the reply's response code. */
    void a(int code);

    /** The reply was not a success; its response code. */
    void b(int code);
}
