/*
 * Holds the push core's process-wide state as mutable static fields that any class reads and
 * writes directly. There is no locking, except in the concurrent task maps and the atomic
 * serviceStarted flag. Fields without an initializer start at Java defaults: null, zero or false.
 * applyTimestamp is the only method, and it keeps timestamp and clientId in step.
 */
package com.igexin.push.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;


// Runtime state of the push core, shared by every part of it as static fields.
public class PushGlobals {
  // one Context under three names
  public static Context context;
  /**
   * CoreHelper.Preparer.prepare sets this and applicationContext together, from the same context.
   */
  public static Context appContext;
  public static Context applicationContext;
  public static Context mainModeContext;
  public static Context activeModeContext;

  // ids, keys and paths
  public static String clientId;
  public static String lastClientId;
  public static String deviceId;
  public static String identity;
  public static String sessionId;
  public static String uniqueId;
  public static String appId;
  public static String appKey;
  public static String appSecret;
  public static String appSuffix;
  public static String packageName;
  public static String processName;
  public static String sdkVersion;
  public static String region;
  public static String imsi;
  public static String serviceTag;
  public static String cryptKey;
  public static String cipherKey;
  public static String secretKey;
  public static String storedKeySecret;
  public static String keySource;
  public static byte[] aesKey;
  /**
   * Starts as an empty array rather than null, so its length can be read before it is assigned.
   */
  public static byte[] xorMask = new byte[0];
  public static String primaryId;
  public static String secondaryId;
  public static String recordTag;
  public static String recordFilePath;
  public static String auxFilePath;
  public static String auxContent;
  public static String filePath;
  public static String imageDirPath;
  public static String cachePrefix;
  public static String alias;
  public static String category;
  public static String zone;
  public static String extraTag;
  public static String updateTag;
  public static String userTag;
  public static String regId;
  public static String pushToken;
  public static String secondaryToken;
  public static String altValuePrimary;
  public static String altValueSecondary;
  public static String detailPrimary;
  public static String detailSecondary;
  public static String labelPrimary;
  public static String labelSecondary;
  /**
   * ConnectionManager.createResult sends an empty message in the ack when this is null.
   */
  public static String taskId;
  public static String messageId;
  public static String location;
  public static String logTag;
  /**
   * Read once, when the class is initialized.
   */
  public static String deviceBrand = android.os.Build.BRAND;
  public static String deviceSeed;
  public static String settingsKey;
  public static String defaultValue = "";
  public static String expectedValue;
  public static String currentValue;
  public static String targetPackages;
  public static String whitelistRules;
  public static String blockedProcessKeywords = "";
  public static String intentExtra;
  public static String feedbackToken;
  public static String feedbackAck;

  // times and counters
  public static long timestamp;
  /**
   * ConnectionManager.createResult copies this into the ack's timestamp.
   */
  public static long sequence;
  public static long count;
  public static long total;
  public static long version;
  public static long serverTime;
  public static long statsTime;
  public static long elapsedTime;
  public static long lastActive;
  public static long backoffMs;
  public static long biUploadTime;
  public static long blockListVersion;
  public static long firstInstallTime;
  public static long nextCheckTime;
  public static long lastCallTime;
  /**
   * Stamped with the wall-clock time on each HEARTBEAT event.
   */
  public static long lastHeartbeatTime;
  public static long lastReconnectTime;
  public static long lastRestart;
  public static long lastSaveTime;
  public static long heartbeatDelay;
  /**
   * EventBus reports this as the reconnect interval while it is positive, and 1,200,000 ms
   * otherwise; a RESET event sets it and reconnectAttempts back to 0.
   */
  public static long reconnectDelay;
  public static long debugExpiry;
  public static long idleTime;
  public static int mode;
  public static int retryCount;
  public static int feedbackCount;
  public static int pendingRetries;
  public static int reconnectAttempts;
  public static int rapidCheckCount;
  public static int screenState;
  public static int wifiState;
  public static int powerMode;

  // flags
  public static boolean active;
  /**
   * A STOP_ALL event clears this together with loggedIn; PushMessenger.restartPush sets it again,
   * and stopPush clears it.
   */
  public static boolean running;
  public static boolean online;
  public static boolean offline;
  /**
   * AckQueue sends acks immediately only while this is true; otherwise they wait for flush.
   */
  public static boolean loggedIn;
  public static boolean initialized;
  public static boolean registered;
  public static boolean enabled;
  public static boolean flag;
  public static boolean synced;
  public static boolean networkAvailable;
  public static boolean pushEnabled = true;
  public static boolean pushDisabled;
  public static boolean sdkEnabled = true;
  public static boolean reportEnabled;
  public static boolean autoReconnect = true;
  public static boolean pendingFlag;
  public static boolean debugEnabled;
  public static boolean connectScheduled;
  public static boolean heartbeatScheduled;
  public static boolean reconnectScheduled;
  public static final AtomicBoolean serviceStarted = new AtomicBoolean(false);

  // task tables
  public static final Map<String, com.igexin.push.extension.mod.PushTaskBean> pushTasks = new ConcurrentHashMap<>();
  public static final Map<String, Integer> notifyIds = new ConcurrentHashMap<>();
  /**
   * Keys are taskId, messageId and actionId joined with no separator, the form in which
   * PushMessenger.sendCommand removes them; for example, "t1", "m2" and "a3" give "t1m2a3".
   */
  public static final Map<String, Long> recentTasks = new ConcurrentHashMap<>();

  // sets the session timestamp and derives the client id from it
  public static void applyTimestamp(long value) {
    timestamp = value;
    // clientId is derived from the decimal text of value (1700 hashes the string "1700"), and each
    // call overwrites any earlier clientId.
    clientId = com.igexin.base.util.HashUtils.hash(String.valueOf(value));
  }
}
