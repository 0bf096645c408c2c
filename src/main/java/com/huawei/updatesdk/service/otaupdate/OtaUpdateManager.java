package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.framework.service.factory.model.RequestBean;

import java.util.Locale;

/** Keeps the update server's address and tells the service country (the device's). */
public class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    /** The server address found for the country: every later request goes there. */
    public void setContentUrl(String url) {
        RequestBean.setUrl(url);
    }

    public String getServiceCountry() {
        return Locale.getDefault().getCountry();
    }
}
