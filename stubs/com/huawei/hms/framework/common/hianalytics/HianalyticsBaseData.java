// Stand-in for the HMS framework-common analytics record (not served by any registry here): an ordered map of fields.
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> map) {
        if (map != null) {
            data.putAll(map);
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
