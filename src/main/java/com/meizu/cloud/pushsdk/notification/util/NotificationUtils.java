/*
 * Records which notification ids were posted under each tag and cancels them through the system
 * NotificationManager, either by tag, by id, or by message id looked up through PushUtils.
 * addNotificationId and removeNotificationId maintain the shared tag map that cancelByTag and
 * cancelById read, so an id is found by tag only after it has been added. Hidden Notification
 * fields are looked up once by reflection in the static block, and the setters do nothing if that
 * lookup failed. Ringtone titles are resolved to content URIs from a table loaded on the first
 * getRingtoneUri call and kept for the life of the process.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.PushUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationUtils {

    /**
     * Serializes clearNotification only; the other methods do not take this lock.
     */
    private static final Object lock = new Object();

    /**
     * Maps a tag to its ids, stored as decimal strings. The outer map is concurrent, but each
     * inner set is a plain HashSet.
     */
    private static final Map<String, Set<String>> tagToNotificationIds = new ConcurrentHashMap<>();
    private static Field holderField;
    private static Field holderValueField;
    private static Field contentIntentField;

    static {
        // The lookups run in order, so an exception leaves every later field null. For example, if
        // the class lookup fails, holderValueField and contentIntentField both stay null.
        try {
            holderField = Notification.class.getDeclaredField(Hb3d0e95d._se_v1("").intern());
            Class<?> extraNotificationClass = Class.forName(Hb3d0e95d._se_v1("").intern());
            holderValueField = extraNotificationClass.getDeclaredField(Hb3d0e95d._se_v1("").intern());
            holderValueField.setAccessible(true);

            contentIntentField = Notification.class.getDeclaredField(Hb3d0e95d._se_v1("").intern());
            contentIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the PendingIntent straight into the notification through the reflected field. It is a
     * no-op when that field was not found.
     */
    public static void setContentIntent(Notification notification, PendingIntent mzNotClickPendingIntent) {
        if (contentIntentField != null) {
            try {
                contentIntentField.set(notification, mzNotClickPendingIntent);
            } catch (IllegalAccessException e) {
                DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        }
    }

    /**
     * Reads the object stored in holderField on the notification, then sets its holderValueField
     * to 1 or 0.
     */
    public static void setHolderFlag(Notification notification, boolean enable) {
        if (holderField != null && holderValueField != null) {
            try {
                Object notObject = holderField.get(notification);
                holderValueField.set(notObject, enable ? 1 : 0);
            } catch (IllegalAccessException e) {
                DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        }
    }

    public static void cancelAll(Context context) {
        // The service name comes from Hb3d0e95d. A null manager makes the call a no-op.
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Hb3d0e95d._se_v1("").intern()));
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Cancels every id recorded under the tag, then empties the set but leaves it in the map. A
     * null or empty tag does nothing. parseInt succeeds because the only writer,
     * addNotificationId, stores each id with String.valueOf(int).
     */
    public static void cancelByTag(Context context, String tag) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Hb3d0e95d._se_v1("").intern()));
        if (notificationManager != null && !TextUtils.isEmpty(tag)) {
            Set<String> notificationIds = tagToNotificationIds.get(tag);
            if (notificationIds != null) {
                for (String notificationId : notificationIds) {
                    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + notificationId + Hb3d0e95d._se_v1("").intern());
                    notificationManager.cancel(Integer.parseInt(notificationId));
                }
                notificationIds.clear();
            }
        }
    }

    /**
     * Cancels the id even when it is not recorded under the tag, then drops it from the tag's set
     * if that set exists.
     */
    public static void cancelById(Context context, String tag, int notificationId) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Hb3d0e95d._se_v1("").intern()));
        if (notificationManager != null) {
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + notificationId);
            notificationManager.cancel(notificationId);
            Set<String> notificationIds = tagToNotificationIds.get(tag);
            if (notificationIds != null) {
                notificationIds.remove(String.valueOf(notificationId));
            }
        }
    }

    /**
     * Uses packageName as the tag. An id of 0 from PushUtils means none was stored, so no cancel
     * is attempted. The return value is the result of clearing the stored mapping, not of the
     * cancel.
     */
    public static boolean clearNotification(Context context, String packageName,String messageId) {
        synchronized (NotificationUtils.lock) {
            if (TextUtils.isEmpty(messageId)) {
                return false;
            } else {
                int i = PushUtils.getNotificationIdByMessageId(context, packageName,messageId);
                DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + messageId + Hb3d0e95d._se_v1("").intern() + i);
                if (i != 0) {
                    cancelById(context, packageName, i);
                }
                return PushUtils.clearMessageNotificationId(context, packageName,messageId);
            }
        }
    }

    /**
     * Lower-cased ringtone title to URI. It stays null if the cursor was null, so the next call
     * tries to load again. A non-null map, even an empty one, is never reloaded.
     */
    private static Map<String, Uri> ringtoneUriMap;

    /**
     * Looks up a tone only when the device has a default notification ringtone. The match ignores
     * case because both the table keys and ringName are lower-cased. It returns null when there is
     * no match.
     */
    public static Uri getRingtoneUri(Context context, String ringName) {
        if (context != null && !TextUtils.isEmpty(ringName)){
            Uri defultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if(defultRingtoneUri != null){
                if(ringtoneUriMap == null){
                    loadRingtoneUris(context);
                }
                if(ringtoneUriMap != null && ringtoneUriMap.size() != 0){
                    return ringtoneUriMap.get(ringName.toLowerCase());
                }
            }
        }
        return null;
    }

    /**
     * Being synchronized and rechecking the field means concurrent first calls load the table only
     * once.
     */
    private static synchronized void loadRingtoneUris(Context context) {
        if (ringtoneUriMap != null) return;
        Cursor cursor = null;
        try{
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = ringtoneManager.getCursor();
            if (cursor != null)
            {
                // The map is assigned before the rows are read, so an exception partway through
                // leaves a partial map that is then reused.
                ringtoneUriMap = new HashMap<>(cursor.getCount());
                boolean hasNext = cursor.moveToFirst();
                String ringName;
                Uri ringUri;
                while (hasNext)
                {
                    ringName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Each URI is built from the row's base URI with the row id appended.
                    ringUri = ContentUris.withAppendedId(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)), cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    // Rows with blank titles are skipped. When two titles match after
                    // lower-casing, the later row wins.
                    if(!TextUtils.isEmpty(ringName) && ringUri != null) ringtoneUriMap.put(ringName.toLowerCase(), ringUri);
                    hasNext = cursor.moveToNext();
                }
            }
        } catch (Exception e){
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Creates the tag's set on the first id for that tag. A repeated id is stored once.
     */
    public static void addNotificationId(Context context, String tag, int notificationId) {
        Set<String> notificationIds = tagToNotificationIds.get(tag);
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + notificationId);
        if (notificationIds == null) {
            notificationIds = new HashSet<>();
            notificationIds.add(String.valueOf(notificationId));
            tagToNotificationIds.put(tag, notificationIds);
        } else {
            notificationIds.add(String.valueOf(notificationId));
        }
    }

    /**
     * Removes the id from the tag's set. It does nothing for an unknown tag.
     */
    public static void removeNotificationId(Context context, String tag, int notificationId) {
        Set<String> notificationIds = tagToNotificationIds.get(tag);
        if (notificationIds != null) {
            notificationIds.remove(String.valueOf(notificationId));
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + notificationId);
        }
    }

}
