package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads a pushed message from the JSON the push service sends. */
public final class MessageV3Parser {
    private MessageV3Parser() {
    }

    private static String key() {
        return Hb3d0e95d._se_v1("").intern();
    }

    /** The message, or null when the text is not a JSON object. */
    public static MessageV3 parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            MessageV3 m = new MessageV3();
            m.setTaskId(o.optString(key(), null));
            m.setSeqId(o.optString(key(), null));
            m.setDeviceId(o.optString(key(), null));
            m.setPushTimestamp(o.optString(key(), null));
            m.setUploadDataPackageName(o.optString(key(), null));
            m.setThroughMessage(o.optString(key(), null));
            Map<String, String> params = new HashMap<>();
            JSONObject p = o.optJSONObject(key());
            if (p != null) {
                for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                    String name = it.next();
                    params.put(name, p.optString(name));
                }
            }
            m.fill(o.optString(key(), null), o.optString(key(), null), o.optInt(key()),
                    o.optString(key(), null), o.optString(key(), null), o.optString(key(), null), params);
            JSONObject ad = o.optJSONObject(key());
            if (ad != null) {
                m.setAdvertisementOption(new MessageV3.AdvertisementOption(ad.optString(key(), null),
                        ad.optString(key(), null)));
            }
            return m;
        } catch (JSONException e) {
            DebugLogger.e(key(), key() + e.getMessage());
            return null;
        }
    }
}
