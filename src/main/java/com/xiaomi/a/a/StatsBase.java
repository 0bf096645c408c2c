package com.xiaomi.a.a;

import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.BuildInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsBase {
    public int sdkType;
    public String appKey;
    public int eventType;
    public String appId;
    private String osVersion = Build.VERSION.RELEASE + Hb3d0e95d._se_v1("").intern() + Build.VERSION.INCREMENTAL;
    private String buildDisplay = BuildInfo.getDisplay();
    public String packageName;

    /**
     * Puts the common fields into a new JSON object.
     *
     * @return the object, or null when serialization fails
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(Hb3d0e95d._se_v1("").intern(), sdkType);
            json.put(Hb3d0e95d._se_v1("").intern(), eventType);
            json.put(Hb3d0e95d._se_v1("").intern(), appKey);
            json.put(Hb3d0e95d._se_v1("").intern(), osVersion);
            json.put(Hb3d0e95d._se_v1("").intern(), buildDisplay);
            json.put(Hb3d0e95d._se_v1("").intern(), packageName);
            json.put(Hb3d0e95d._se_v1("").intern(), appId);
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.error(e);
            return null;
        }
        return json;
    }

    /**
     * @return the JSON text of {@link #toJson()}, or an empty string when it fails
     */
    public String toJsonString() {
        JSONObject json = toJson();
        return json == null ? "" : json.toString();
    }
}
