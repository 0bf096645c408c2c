/*
 * Converts notification items to and from JSON with one shared Gson instance, and maps an item
 * onto the message object handed to the app.
 */
package com.vivo.push.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

/**
 * A notification's JSON form, and the form the app is shown.
 */
public final class NotificationUtils {
    private static final Gson GSON = new Gson();

    private NotificationUtils() {
    }

    public static String toJson(InsideNotificationItem item) {
        return item == null ? null : GSON.toJson(item);
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            return GSON.fromJson(json, InsideNotificationItem.class);
        } catch (JsonParseException e) {
            LogUtil.logError("NotificationUtils", "bad notification: " + e.getMessage());
            // Malformed JSON is logged and turned into null, so callers must check the result
            // before use.
            return null;
        }
    }

    public static UPSNotificationMessage toUpsNotificationMessage(InsideNotificationItem item) {
        // The item must be non-null; its message id, title, content, skip type, skip content and
        // params are passed in that order to the message constructor.
        return new UPSNotificationMessage(item.getMsgId(), item.getTitle(), item.getContent(), item.getSkipType(),
                item.getSkipContent(), item.getParams());
    }
}
