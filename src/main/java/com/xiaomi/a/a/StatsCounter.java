/*
 * Adds a counter's type, count and sum to the common StatsBase fields when serialized; count and
 * sum stay -1 until set.
 */
package com.xiaomi.a.a;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsCounter extends StatsBase {
    public int type;
    public long count = -1;
    public long sum = -1;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            // A failed base serialization has already been logged and passes on as null.
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), type);
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), count);
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), sum);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.error(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The base method calls toJson() virtually, so this text includes the counter fields, or
        // is empty when serialization fails.
        return super.toJsonString();
    }
}
