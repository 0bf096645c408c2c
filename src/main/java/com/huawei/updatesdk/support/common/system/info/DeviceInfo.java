package com.huawei.updatesdk.support.common.system.info;

import android.os.Build;

/** Brand and product of the device, as the build reports them. */
public class DeviceInfo {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }
}
