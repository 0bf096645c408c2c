package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;

/** The app's listener for the update check. */
public interface CheckUpdateListener {
    /** An update was found. */
    void onUpdateFound(UpdateInfo info);

    /** The reply held no update, or was of another kind; the reply's response code. */
    void onNoUpdateInfo(int code);

    /** The reply was not a success; its response code. */
    void onCheckFailed(int code);
}
