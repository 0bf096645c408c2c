/*
 * Supplies the values for category id 0. This is also the type DeviceTypeManager falls back to
 * when an id is unknown or a class can't be created.
 */
package com.huawei.updatesdk.devicetype;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.system.info.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneDeviceType extends DeviceType {
    @Override
    public String getBrand() {
        return SystemInfo.getStringProperty(Hb3d0e95d._se_v1("").intern(), "");
    }

    @Override
    public String getDeviceName() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public String getProductName() {
        // Like getBrand, this reads a SystemInfo property and returns "" when it is unset.
        return SystemInfo.getStringProperty(Hb3d0e95d._se_v1("").intern(), "");
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public List<String> getPropertyKeys() {
        // The only type here that reports two property keys; a new list is built on each call.
        List<String> list = new ArrayList<>();
        list.add(Hb3d0e95d._se_v1("").intern());
        list.add(Hb3d0e95d._se_v1("").intern());
        return list;
    }
}
