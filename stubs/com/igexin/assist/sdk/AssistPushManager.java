/*
 * Stand-in for the vendor-channel bridge's AssistPushManager (module not in this project).
 * With no vendor channel on this device, turning push off and setting silent hours only
 * records the request.
 */
package com.igexin.assist.sdk;

import android.content.Context;

public class AssistPushManager {

    private static final AssistPushManager INSTANCE = new AssistPushManager();

    public boolean pushOff;
    public int silentBegin;
    public int silentDuration;

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
        pushOff = true;
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        silentBegin = beginHour;
        silentDuration = duration;
    }
}
