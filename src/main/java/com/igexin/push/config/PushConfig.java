/*
 * Holds process-wide settings as plain static fields that any code may read and overwrite, with no
 * locking. Each field holds the value shown until it is set.
 */
package com.igexin.push.config;

// The push SDK's settings, as the server's config may change them at run time.
public final class PushConfig {
    public static final String LOG_PREFIX = "";
    public static final String LOG_TAG = LOG_PREFIX;
    public static int connectTimeout = 10;
    public static int largePacketSize = 2048;
    /**
     * 1,800,000 ms is 30 minutes.
     */
    public static long pollingInterval = 1_800_000L;
    // largest HTTP body sent, in kilobytes
    public static int maxBodyKb = 500;
    public static int maxAttempts = 3;
    /**
     * Copied once when the class loads, so a later change to maxAttempts does not change maxRetry.
     */
    public static int maxRetry = maxAttempts;
    /**
     * Both quiet-time fields start at 0 until a config sets them.
     */
    public static int quietStartHour;
    public static int quietDuration;
    public static long expireTime = Long.MAX_VALUE;
    public static boolean enableFeedback = true;
    public static boolean enableFrequency;
    public static boolean enableInterval;
    public static boolean enableSend = true;
    public static boolean enableSilentTime = true;
    public static boolean enableTaskReport = true;
    public static boolean enableUpload = true;
    public static boolean recordEnabled = true;
    public static long frequencyValue;
    public static long intervalValue;
    public static int heartbeatMode;
    public static String brandVersionRanges = "";
    public static String deviceRules = "";
    public static String keywordList = "";
    public static String prefixList = "";
    public static String packageCheckList = "";
    public static String reflectCheckList = "";

    private PushConfig() {
    }
}
