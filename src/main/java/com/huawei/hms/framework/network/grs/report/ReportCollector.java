/*
 * Gathers names for a GRS query and renders them as JSON. Callers add names with add, and toJson
 * puts them in a JSON array under one fixed key. With none added, it uses the service names of the
 * local config loaded for the context's package instead.
 */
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

    private GrsBaseInfo baseInfo;

    private Context context;

    /**
     * A HashSet, so duplicate adds collapse into one entry and the JSON array does not keep the
     * order of the adds.
     */
    private Set<String> appNames = new HashSet<String>();

    public ReportCollector(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void add(String data) {
        appNames.add(data);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Builds the JSON from the added values, or from the local config's service names when none were added.
     */
    public String toJson() {
        if (appNames.size() == 0) {
            return serviceNamesToJson();
        }

        return appNamesToJson();
    }

    public Set<String> getAppNames() {
        return appNames;
    }

    private String appNamesToJson() {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern());

        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();
        for (String s : appNames) {
            arr.put(s);
        }
        // A JSONException yields an empty string instead of partial JSON.
        try {
            json.put(Hb3d0e95d._se_v1("").intern(), arr);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(tag, Hb3d0e95d._se_v1("").intern(), json.toString());

        return json.toString();
    }

    private String serviceNamesToJson() {
        // Needs GrsLocalCacheManager.init to have run for this context's package, because
        // getInstance returns null before then.
        Set<String> set = com.huawei.hms.framework.network.grs.parser.GrsLocalCacheManager.getInstance(context.getPackageName(), baseInfo).getServiceNames();
        // An empty set of service names gives an empty string rather than JSON with an empty
        // array.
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
