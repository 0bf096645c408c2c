package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.framework.service.factory.model.Request2;
import com.huawei.updatesdk.framework.service.factory.model.ResponseCallback;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.ContentBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.url.PreferenceStore;
import com.huawei.updatesdk.tasks.AsyncTaskRegistry;

public class f {
    private static com.huawei.updatesdk.service.otaupdate.CheckUpdateListener a;

    public static com.huawei.updatesdk.service.otaupdate.CheckUpdateListener a() {
        return a;
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.CheckUpdateListener Info) {
        a = Info;
    }

    public static void a(final boolean silent) {
        CheckRequest request = new CheckRequest(
                silent ? OtaUpdateManager.getInstance().getServiceCountry() : null);
        AsyncTaskRegistry.createTask(request, new a(silent));
    }

    public static class a implements ResponseCallback {
        private boolean a;

        public a(boolean silent) {
            this.a = silent;
        }

        @Override
        public void onResult(Request2 request, Component component) {
        }

        @Override
        public void onComplete(Request2 request, Component response) {
            if (f.a() == null) {
                return;
            }
            if (response instanceof ContentBean) {
                ContentBean contentBean = (ContentBean) response;
                if (!contentBean.isSuccessful()) {
                    f.a().onCheckFailed(response.getResponseCode());
                } else {
                    UpdateInfo info = contentBean.getUpdateInfo();
                    if (info == null) {
                        f.a().onNoUpdateInfo(response.getResponseCode());
                    } else {
                        if (!a) {
                            PreferenceStore.getProvider(Hb3d0e95d._se_v1("").intern()).a(info.getUrl());
                        }
                        f.a().onUpdateFound(info);
                    }
                }
            } else {
                f.a().onNoUpdateInfo(response.getResponseCode());
            }
        }
    }
}
