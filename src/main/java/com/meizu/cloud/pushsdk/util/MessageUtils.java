package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * The message statistics: each event (with the package, device, task, sequence id, push time
 * and report delay) is written to the push log.
 */
public final class MessageUtils {
    private MessageUtils() {
    }

    private static void report(Context context, String event, String packageName, String deviceId,
                               String taskId, String seqId, String pushTimestamp, long delayMillis) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), event + " package=" + packageName + " device=" + deviceId
                + " task=" + taskId + " seq=" + seqId + " time=" + pushTimestamp + " delay=" + delayMillis);
    }

    public static void reportMessage(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "message", p, d, t, s, ts, delay);
    }

    public static void reportStatus(Context c, String p, String d, String t, String s, String ts) {
        report(c, "status", p, d, t, s, ts, 0);
    }

    public static void reportClickEvent(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "click", p, d, t, s, ts, delay);
    }

    public static void reportArrivalEvent(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "arrival", p, d, t, s, ts, delay);
    }

    public static void reportThroughMessageEvent(Context c, String p, String d, String t, String s, String ts) {
        report(c, "through", p, d, t, s, ts, 0);
    }

    public static void reportAdInstallEvent(Context c, String p, String d, String t, String s, String ts) {
        report(c, "ad_install", p, d, t, s, ts, 0);
    }

    public static void reportMessageEvent(Context c, String p, String d, String t, String s, String ts) {
        report(c, "message_event", p, d, t, s, ts, 0);
    }

    public static void reportRecordReceived(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "record_received", p, d, t, s, ts, delay);
    }

    public static void reportRecordShowed(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "record_showed", p, d, t, s, ts, delay);
    }

    public static void reportRecordShowFailed(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "record_show_failed", p, d, t, s, ts, delay);
    }

    public static void reportRecordNotReported(Context c, String p, String d, String t, String s, String ts, long delay) {
        report(c, "record_not_reported", p, d, t, s, ts, delay);
    }

    public static void trackMessage(Context c, String messageId, String taskId, String seqId, String deviceId, String ts) {
        report(c, "track " + messageId, c.getPackageName(), deviceId, taskId, seqId, ts, 0);
    }
}
