package com.xiaomi.a.a;

import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.ib;

import org.json.JSONException;
import org.json.JSONObject;

public class d {
    public int e;
    public String f;
    public int g;
    public String i;
    private String a = Build.VERSION.RELEASE + Hb3d0e95d._se_v1("").intern() + Build.VERSION.INCREMENTAL;
    private String b_3 = ib.c();
    public String h;

    /**
     * Puts the common fields into a new JSON object.
     *
     * @return the object, or null when serialization fails
     */
    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put(Hb3d0e95d._se_v1("").intern(), e);
            json.put(Hb3d0e95d._se_v1("").intern(), g);
            json.put(Hb3d0e95d._se_v1("").intern(), f);
            json.put(Hb3d0e95d._se_v1("").intern(), a);
            json.put(Hb3d0e95d._se_v1("").intern(), b_3);
            json.put(Hb3d0e95d._se_v1("").intern(), h);
            json.put(Hb3d0e95d._se_v1("").intern(), i);
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.error(e);
            return null;
        }
        return json;
    }

    /**
     * @return the JSON text of {@link #a()}, or an empty string when it fails
     */
    public String b() {
        JSONObject json = a();
        return json == null ? "" : json.toString();
    }
}
