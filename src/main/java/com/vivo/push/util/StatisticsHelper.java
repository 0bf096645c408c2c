/*
 * Wraps an event code and a string map in an extras command and sends it through PushManager.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager;
import com.vivo.push.command.ExtrasCommand;

import java.util.HashMap;

/**
 * Reports an event code with its details to the push service.
 */
public final class StatisticsHelper {
    private StatisticsHelper() {
    }

    public static void reportEventWithParams(long code, HashMap<String, String> params) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(params);
        PushManager.getInstance().sendCommand(command);
    }

    public static void reportEvent(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        // The message id goes in as decimal text; for example, 42 becomes "42".
        params.put("message_id", String.valueOf(msgId));
        String appName = PackageUtils.getAppName(context, context.getPackageName());
        // The app name is added only when the label lookup succeeds.
        if (appName != null) {
            params.put("app_name", appName);
        }
        reportEventWithParams(code, params);
    }
}
