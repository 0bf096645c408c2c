package com.xiaomi.a.a;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONException;
import org.json.JSONObject;

public final class b extends StatsBase {
    public long c;
    public String a;
    public int b_4;
    public String d;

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
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), (d == null) ? "" : d);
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
