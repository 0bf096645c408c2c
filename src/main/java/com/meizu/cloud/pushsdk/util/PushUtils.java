/*
 * Keeps the push client's per-package values in one private SharedPreferences file, each under a
 * key made of the package name, a dot and a field name, so several packages share the file without
 * clashing. Every getter reads with a fixed default, and every setter writes through apply(),
 * which changes the in-memory values at once and writes to disk later without reporting failure.
 * The notification-id entries add the message id to the key, so each message gets an entry of its
 * own.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The push client's saved state, per package: push id and its expiry, alias, the two message
 * switches, and the notification ids of the shown messages. An empty package means the app's own.
 */
public final class PushUtils {
    /**
     * One file holds every package's entries; changing the name points every read at a different
     * file, so values written before are no longer found.
     */
    private static final String PREFS = "mz_push_preference";

    private PushUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Builds the entry key. A null or empty package falls back to the app's own package, so
     * package "" in app com.example.app with name "push_id" gives "com.example.app.push_id".
     */
    private static String key(Context context, String packageName, String name) {
        return (TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName) + "." + name;
    }

    public static String getPushId(Context context, String packageName) {
        // Returns an empty string when no id is stored, so callers test for emptiness rather than
        // null.
        return prefs(context).getString(key(context, packageName, "push_id"), "");
    }

    public static void savePushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(key(context, packageName, "push_id"), pushId).apply();
    }

    /** The push id's expiry, in seconds since 1970. */
    public static int getExpireTime(Context context, String packageName) {
        // 0 means no expiry has been saved.
        return prefs(context).getInt(key(context, packageName, "expire_time"), 0);
    }

    public static void savePushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(key(context, packageName, "expire_time"), expireTime).apply();
    }

    public static void setPushIdStatus(Context context, int status, String packageName) {
        // Only written here; nothing in this class reads the status back.
        prefs(context).edit().putInt(key(context, packageName, "push_id_status"), status).apply();
    }

    public static boolean isPushIdSyncPending(Context context, String packageName) {
        return prefs(context).getBoolean(key(context, packageName, "push_id_sync"), false);
    }

    public static void setPushIdSyncPending(Context context, String packageName, boolean pending) {
        prefs(context).edit().putBoolean(key(context, packageName, "push_id_sync"), pending).apply();
    }

    public static void setAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(key(context, packageName, "alias"), alias).apply();
    }

    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        // Defaults to on: an unset switch reads true, so isNotificationSwitchSaved is needed to
        // tell an explicit choice from the default.
        return prefs(context).getBoolean(key(context, packageName, "switch_notification"), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(key(context, packageName, "switch_notification"), on).apply();
    }

    public static boolean isNotificationSwitchSaved(Context context, String packageName) {
        // contains() separates a saved value, even a saved true, from the default that the getter
        // returns.
        return prefs(context).contains(key(context, packageName, "switch_notification"));
    }

    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        // As with the notification switch, an unset value reads as on.
        return prefs(context).getBoolean(key(context, packageName, "switch_through"), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(key(context, packageName, "switch_through"), on).apply();
    }

    public static boolean isThroughSwitchSaved(Context context, String packageName) {
        return prefs(context).contains(key(context, packageName, "switch_through"));
    }

    /** When an advertised package was last pushed (ms). */
    public static void saveAdPackageTime(Context context, String adPackage, long time) {
        // The advertised package's name takes the package's place in the key, so an empty name
        // falls back to the app's own package here too.
        prefs(context).edit().putLong(key(context, adPackage, "ad_time"), time).apply();
    }

    /** The last state logged for a package (0 after a notification click). */
    public static void logPackage(Context context, String packageName, int state) {
        prefs(context).edit().putInt(key(context, packageName, "state"), state).apply();
    }

    public static void saveMessageNotificationId(Context context, String packageName, String messageId, int id) {
        // The entry's key is "notify." plus the message id; it stays until
        // clearMessageNotificationId removes it.
        prefs(context).edit().putInt(key(context, packageName, "notify." + messageId), id).apply();
    }

    /** The notification id a message was shown under, or 0. */
    public static int getNotificationIdByMessageId(Context context, String packageName, String messageId) {
        // A saved id of 0 reads the same as no entry, so only contains(), as used in
        // clearMessageNotificationId, tells whether an entry exists.
        return prefs(context).getInt(key(context, packageName, "notify." + messageId), 0);
    }

    /** Forgets a message's notification id; false when none was kept. */
    public static boolean clearMessageNotificationId(Context context, String packageName, String messageId) {
        String k = key(context, packageName, "notify." + messageId);
        // Checking first lets the caller learn whether there was anything to forget, because
        // removing a missing key raises no error.
        if (!prefs(context).contains(k)) {
            return false;
        }
        // apply() makes the removal visible to later reads at once, even though the disk write
        // happens later.
        prefs(context).edit().remove(k).apply();
        return true;
    }
}
