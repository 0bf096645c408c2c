/*
 * Supplies the values for category id 2. The brand comes from a SystemInfo property whose key
 * _se_v1 returns, with "" as the default.
 */
package com.huawei.updatesdk.devicetype;

import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.system.info.PropertyChecker;
import com.huawei.updatesdk.system.info.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class PadDeviceType extends DeviceType {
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
        // Unlike the phone and TV types, this reads no property: it returns Build.PRODUCT only
        // when PropertyChecker.isPropertyEmpty is true, and "" otherwise.
        return PropertyChecker.isPropertyEmpty() ? Build.PRODUCT : "";
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public List<String> getPropertyKeys() {
        // Each call builds a new mutable list, so callers can change it without touching other
        // results.
        List<String> list = new ArrayList<>();
        list.add(Hb3d0e95d._se_v1("").intern());
        return list;
    }
}
