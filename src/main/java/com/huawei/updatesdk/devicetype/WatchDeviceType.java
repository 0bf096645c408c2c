/*
 * Supplies the values for category id 3. DeviceTypeManager picks it only when neither the TV mode
 * nor the pad feature matched.
 */
package com.huawei.updatesdk.devicetype;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.support.common.system.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class WatchDeviceType extends DeviceType {
    @Override
    public String getBrand() {
        // Brand and product come from DeviceInfo rather than from SystemInfo property lookups.
        return DeviceInfo.getBrand();
    }

    @Override
    public String getDeviceName() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public String getProductName() {
        return DeviceInfo.getProductName();
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public List<String> getPropertyKeys() {
        // A new single-key list is returned on each call.
        List<String> list = new ArrayList<>();
        list.add(Hb3d0e95d._se_v1("").intern());
        return list;
    }
}
