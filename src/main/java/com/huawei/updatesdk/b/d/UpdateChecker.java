/*
 * Runs an update check through AsyncTaskRegistry and routes the reply to one static
 * CheckUpdateListener. check builds a CheckRequest and passes the service country only in silent
 * mode. CheckCallback sorts the completed reply: a failed ContentBean goes to onCheckFailed. A
 * successful one without update info, or a reply of any other type, goes to onNoUpdateInfo. Found
 * info goes to onUpdateFound, after its URL is given to a preference provider when the check was
 * not silent.
 */
package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.framework.service.factory.model.RequestBean;
import com.huawei.updatesdk.framework.service.factory.model.ResponseCallback;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.ContentBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.url.PreferenceStore;
import com.huawei.updatesdk.tasks.AsyncTaskRegistry;

public class UpdateChecker {
    /**
     * Static and shared by every check; while it is null, completed replies are dropped.
     */
    private static com.huawei.updatesdk.service.otaupdate.CheckUpdateListener listener;

    public static com.huawei.updatesdk.service.otaupdate.CheckUpdateListener getListener() {
        return listener;
    }

    public static void setListener(com.huawei.updatesdk.service.otaupdate.CheckUpdateListener Info) {
        listener = Info;
    }

    public static void check(final boolean silent) {
        CheckRequest request = new CheckRequest(
                silent ? OtaUpdateManager.getInstance().getServiceCountry() : null);
        // The callback keeps the silent flag so that onComplete can decide whether to pass on the
        // URL.
        AsyncTaskRegistry.createTask(request, new CheckCallback(silent));
    }

    public static class CheckCallback implements ResponseCallback {
        private boolean silent;

        public CheckCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void onResult(RequestBean request, Component component) {
        }

        @Override
        public void onComplete(RequestBean request, Component response) {
            if (UpdateChecker.getListener() == null) {
                return;
            }
            if (response instanceof ContentBean) {
                ContentBean contentBean = (ContentBean) response;
                if (!contentBean.isSuccessful()) {
                    UpdateChecker.getListener().onCheckFailed(response.getResponseCode());
                } else {
                    UpdateInfo info = contentBean.getUpdateInfo();
                    if (info == null) {
                        UpdateChecker.getListener().onNoUpdateInfo(response.getResponseCode());
                    } else {
                        // Only non-silent checks pass the new URL on; silent ones leave the stored
                        // URL as it is.
                        if (!silent) {
                            PreferenceStore.getProvider(Hb3d0e95d._se_v1("").intern()).onUrlChanged(info.getUrl());
                        }
                        UpdateChecker.getListener().onUpdateFound(info);
                    }
                }
            } else {
                // A reply that is not a ContentBean is treated like a reply without update info.
                UpdateChecker.getListener().onNoUpdateInfo(response.getResponseCode());
            }
        }
    }
}
