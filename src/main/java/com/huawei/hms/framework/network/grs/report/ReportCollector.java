package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCollector {

    private GrsBaseInfo a;

    private Context b_3;

    private Set<String> c = new HashSet<String>();

    public ReportCollector(GrsBaseInfo baseInfo, Context context) {
        this.a = baseInfo;
        this.b_3 = context;
    }

    public Context getContext() {
        return b_3;
    }

    public void add(String data) {
        c.add(data);
    }

    public GrsBaseInfo getBaseInfo() {
        return a;
    }

    /**
     * Builds the JSON from the added values, or from the local config's service names when none were added.
     */
    public String toJson() {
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
        Set<String> set = com.huawei.hms.framework.network.grs.parser.GrsLocalCacheManager.getInstance(b_3.getPackageName(), a).getServiceNames();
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
