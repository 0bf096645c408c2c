/*
 * Every public method passes its arguments to report with its own fixed event label. report writes
 * one info line to the push log and sends nothing else. The methods without a delay parameter pass
 * 0. trackMessage differs from the rest: it builds its label from the message id and takes the
 * package from the context.
 */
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

    /**
     * The context is not used here. For example, reportClickEvent(ctx, "p", "d", "t", "s", "1000",
     * 5) logs "click package=p device=d task=t seq=s time=1000 delay=5". A null argument prints as
     * "null".
     */
    private static void report(Context context, String event, String packageName, String deviceId,
                               String taskId, String seqId, String pushTimestamp, long delayMillis) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), event + " package=" + packageName + " device=" + deviceId
                + " task=" + taskId + " seq=" + seqId + " time=" + pushTimestamp + " delay=" + delayMillis);
    }

    /**
     * The delay is logged exactly as given, with no unit conversion or range check.
     */
    public static void reportMessage(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "message", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    /**
     * The status, through, ad_install and message_event lines always show delay=0, because those
     * methods take no delay.
     */
    public static void reportStatus(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        report(context, "status", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportClickEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "click", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    public static void reportArrivalEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "arrival", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    public static void reportThroughMessageEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        report(context, "through", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstallEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        report(context, "ad_install", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportMessageEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        report(context, "message_event", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /**
     * The four record_* methods differ only in their labels, and each logs the delay it is given.
     */
    public static void reportRecordReceived(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "record_received", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    public static void reportRecordShowed(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "record_showed", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    public static void reportRecordShowFailed(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "record_show_failed", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    public static void reportRecordNotReported(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delay) {
        report(context, "record_not_reported", packageName, deviceId, taskId, seqId, pushTimestamp, delay);
    }

    /**
     * Takes its arguments in a different order from the other methods (messageId, taskId, seqId,
     * deviceId), so callers must not reuse another method's argument order. A messageId of "m1"
     * gives the label "track m1", and the package is this app's own.
     */
    public static void trackMessage(Context context, String messageId, String taskId, String seqId, String deviceId, String pushTimestamp) {
        report(context, "track " + messageId, context.getPackageName(), deviceId, taskId, seqId, pushTimestamp, 0);
    }
}
