/*
 * Gathers app and device identifiers into one object and turns them into a nested JSON string. The
 * constructor copies values from PushGlobals and stamps the creation time. toJson writes each
 * field with null replaced by "", adds identifiers from DeviceUtils, the push token, network type,
 * carrier, a connectivity flag and a cleaned settings value. It then wraps that object in an outer
 * one that also carries the timestamp. deviceId is not set by the constructor, so it is written as
 * "" unless it is assigned.
 */
package com.igexin.push.core.bean;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.NetworkState;
import com.igexin.push.core.ActionUtils;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.PushGlobals;
import com.igexin.util.compress.CompressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {

    public String appKey;
    public String appId;
    public String appSecret;
    public String packageName;
    public String appInfo;
    public String channel;
    public String model;
    public String osVersion;
    public long timestamp;
    public String brand;
    public String sdkVersion;
    public String region;
    public String imsi;
    public String deviceId;
    public String serviceTag;

    public ClientInfo() {
        appInfo = Hb3d0e95d._se_v1("");

        // The suffix and its separator are appended only when PushGlobals.appSuffix is non-null;
        // otherwise appInfo keeps just its base string.
        if (PushGlobals.appSuffix != null) {
            appInfo += Hb3d0e95d._se_v1("") + PushGlobals.appSuffix;
        }

        channel = Hb3d0e95d._se_v1("");
        appId = PushGlobals.appId;
        appSecret = PushGlobals.appSecret;
        packageName = PushGlobals.packageName;
        appKey = PushGlobals.appKey;
        model = Hb3d0e95d._se_v1("");
        // osVersion is a fixed prefix followed by Build.VERSION.RELEASE.
        osVersion = Hb3d0e95d._se_v1("") + Build.VERSION.RELEASE;
        brand = Hb3d0e95d._se_v1("");
        sdkVersion = PushGlobals.sdkVersion;
        // The timestamp is fixed when the object is built, and toJson writes this value rather
        // than the time of serialization.
        timestamp = System.currentTimeMillis();
        region = PushGlobals.region;
        imsi = PushGlobals.imsi;
        serviceTag = PushGlobals.serviceTag;
    }

    /**
     * Each nullable field is replaced with "" because JSONObject.put removes the key when the
     * value is null. This keeps every key present in the output.
     */
    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.appKey == null ? "" : clientInfo.appKey);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.appId == null ? "" : clientInfo.appId);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.appSecret == null ? "" : clientInfo.appSecret);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.packageName == null ? "" : clientInfo.packageName);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.channel == null ? "" : clientInfo.channel);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.appInfo == null ? "" : clientInfo.appInfo);
        jsonObject.put(Hb3d0e95d._se_v1(""), Hb3d0e95d._se_v1(""));
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.brand == null ? "" : clientInfo.brand);
        jsonObject.put(Hb3d0e95d._se_v1(""), Hb3d0e95d._se_v1("") + (clientInfo.sdkVersion == null ? "" : clientInfo.sdkVersion));

        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.region == null ? "" : clientInfo.region);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.imsi == null ? "" : clientInfo.imsi);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.osVersion == null ? "" : clientInfo.osVersion);
        jsonObject.put(Hb3d0e95d._se_v1(""), clientInfo.deviceId == null ? "" : clientInfo.deviceId);

        jsonObject.put(Hb3d0e95d._se_v1(""), DeviceUtils.getDeviceId());
        jsonObject.put(Hb3d0e95d._se_v1(""), DeviceUtils.getSimSerial());

        // TextUtils.isEmpty treats null and "" alike, so both are written as "".
        jsonObject.put(Hb3d0e95d._se_v1(""), TextUtils.isEmpty(clientInfo.serviceTag) ? "" : clientInfo.serviceTag);
        jsonObject.put(Hb3d0e95d._se_v1(""), PushGlobals.pushToken == null ? "" : PushGlobals.pushToken);

        //set net type
        CoreHelper.CoreStats coreStats = CoreHelper.CoreStats.getInstance();
        String net = coreStats.getNetworkInfo(PushGlobals.context).getName();
        // The network entry is left out entirely when its name equals
        // ActionUtils.DEFAULT_NETWORK_NAME, so readers must allow for that key to be absent.
        if (!ActionUtils.DEFAULT_NETWORK_NAME.equals(net)) {
            jsonObject.put(Hb3d0e95d._se_v1(""), net);
        }
        coreStats = CoreHelper.CoreStats.getInstance();
        net = CoreHelper.getDeviceCarrier(PushGlobals.context);
        jsonObject.put(Hb3d0e95d._se_v1(""), net);
        // Connectivity is written as the number 1 or 0 rather than as a JSON boolean.
        jsonObject.put(Hb3d0e95d._se_v1(""), NetworkState.isNetworkConnected() ? 1 : 0);
        // The settings value defaults to "" when missing. Every match of a pattern from
        // Hb3d0e95d._se_v1 is then removed, and replaceAll treats that pattern as a regular
        // expression.
        net = CompressUtil.getStringOrDefault(PushGlobals.settingsKey, "").replaceAll(Hb3d0e95d._se_v1(""), "");
        jsonObject.put(Hb3d0e95d._se_v1(""), net);

        JSONObject main = new JSONObject();
        main.put(Hb3d0e95d._se_v1(""), Hb3d0e95d._se_v1(""));
        main.put(Hb3d0e95d._se_v1(""), String.valueOf(clientInfo.timestamp));
        // The inner object is nested under its own key next to the two header entries of the outer
        // object.
        main.put("", jsonObject);
        // The outer object is returned as a compact string, and any JSONException propagates to
        // the caller.
        return main.toString();

    }

}
