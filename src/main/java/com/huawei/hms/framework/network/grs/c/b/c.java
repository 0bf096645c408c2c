package com.huawei.hms.framework.network.grs.c.b;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {

    private GrsBaseInfo a;

    private Context b_3;

    private Set<String> c = new HashSet<String>();

    public c(GrsBaseInfo baseInfo, Context context) {
        this.a = baseInfo;
        this.b_3 = context;
    }

    public Context a() {
        return b_3;
    }

    public void a(String data) {
        c.add(data);
    }

    public GrsBaseInfo b() {
        return a;
    }

    /**
     * Builds the JSON from the added values, or from the set of grs.b.b when none were added.
     */
    public String c() {
        if (c.size() == 0) {
            return e();
        }

        return f();
    }

    public Set<String> d() {
        return c;
    }

    private String f() {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern());

        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();
        for (String s : c) {
            arr.put(s);
        }
        try {
            json.put(Hb3d0e95d._se_v1("").intern(), arr);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(tag, Hb3d0e95d._se_v1("").intern(), json.toString());

        return json.toString();
    }

    private String e() {
        Set<String> set = com.huawei.hms.framework.network.grs.b.b.a(b_3.getPackageName(), a).b();
        if (set.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();
        for (String s : set) {
            arr.put(s);
        }
        try {
            json.put(Hb3d0e95d._se_v1("").intern(), arr);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), json.toString());
        return json.toString();
    }
}
