/*
 * Holds the register reply's push id and expiry. parseValue reads both from the value object, and
 * a missing key gives an empty string or 0. The setters let a status be built without JSON through
 * the no-argument constructor.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONObject;

/** The register reply: the push id and how many seconds it stays valid. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    /**
     * Stays 0 when the reply has no value object or no expiry key.
     */
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString(Hb3d0e95d._se_v1("").intern());
        expireTime = value.optInt(Hb3d0e95d._se_v1("").intern());
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
