package com.xiaomi.a.a;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONException;
import org.json.JSONObject;

public final class c extends StatsBase {
    public int a;
    public long b_4 = -1;
    public long c = -1;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), a);
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), b_4);
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), c);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.error(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
