/*
 * Holds the push id and the notification and through-message switch states. From JSON only the two
 * switches are read. pushId is set only through setPushId. Missing or non-boolean switch keys read
 * as false.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONObject;

/** The switch reply: the notification-message and through-message switches. */
public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    /**
     * These fields have no initializers because parseValue fills them from the base constructor
     * before initializers here would run, and an initializer would reset the parsed values.
     */
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        switchNotificationMessage = value.optBoolean(Hb3d0e95d._se_v1("").intern());
        switchThroughMessage = value.optBoolean(Hb3d0e95d._se_v1("").intern());
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean on) {
        this.switchNotificationMessage = on;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean on) {
        this.switchThroughMessage = on;
    }

    @Override
    public String toString() {
        // Appends the push id and both switches to the base code and message.
        return super.toString() + "{pushId=" + pushId + ", notification=" + switchNotificationMessage
                + ", through=" + switchThroughMessage + "}";
    }
}
