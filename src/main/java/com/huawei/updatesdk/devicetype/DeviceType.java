package com.huawei.updatesdk.devicetype;

import java.util.List;

/** What kind of device this is (phone, pad, TV, watch) and how it names itself. */
public abstract class DeviceType {
    public abstract String getBrand();

    public abstract String getDeviceName();

    public abstract String getProductName();

    public abstract int getTypeId();

    public abstract List<String> getPropertyKeys();
}
