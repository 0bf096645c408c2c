package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONObject;

/** The tags reply: the push id it is for. */
public class SubTagsStatus extends BasicPushStatus {
    private String pushId;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString(Hb3d0e95d._se_v1("").intern());
    }
}
