/*
 * Reads whether the unregister took effect. An absent key, a value that isn't a boolean, or a
 * missing value object all leave it false, so false does not tell a refusal from a malformed
 * reply.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONObject;

/** The unregister reply: whether the push id was dropped. */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean unRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        unRegisterSuccess = value.optBoolean(Hb3d0e95d._se_v1("").intern());
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
