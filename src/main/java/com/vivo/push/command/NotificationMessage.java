/*
 * Command type 4 that carries a notification item as JSON after the AbstractPayload title and long
 * value. write turns the item into JSON and keeps that string. read parses the JSON back into an
 * item and sets the inherited long value on it.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationUtils;

public final class NotificationMessage extends AbstractPayload {
    public InsideNotificationItem notification;
    private String notificationJson;

    public NotificationMessage() {
        super(4);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        // Keeping the JSON in a field lets getNotificationJson return it later without serializing
        // again.
        this.notificationJson = NotificationUtils.toJson(this.notification);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.notificationJson);
    }

    public final InsideNotificationItem getNotification() {
        return this.notification;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.notificationJson = pushCommand.getString(StringDecoder._se_v1("").intern());
        // An empty or absent JSON string leaves the current notification in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(this.notificationJson)) {
            this.notification = NotificationUtils.fromJson(this.notificationJson);
            if (this.notification != null) {
                this.notification.setMsgId(getTtl());
            }
        }
    }

    public final String getNotificationJson() {
        // Uses the JSON kept by the last write or read first. Only when that is empty does it
        // build fresh JSON from the item, and it returns null when there is no item.
        if (!TextUtils.isEmpty(this.notificationJson)) {
            return this.notificationJson;
        }
        if (this.notification == null) {
            return null;
        }
        return NotificationUtils.toJson(this.notification);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
