/*
 * Command type 5 that carries a content string, a message id, a notification item, an extra string
 * and raw bytes. It extends Command directly, so it writes no key or flags. The item travels as
 * JSON: write serializes it, and read parses it back and copies the message id onto it.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationUtils;

public final class NotificationPayload extends Command {
    private String content;
    private String extra;
    private InsideNotificationItem notification;
    private long msgId;
    private byte[] rawData;

    public NotificationPayload(String content, long msgId, InsideNotificationItem notification) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.notification = notification;
    }

    public NotificationPayload() {
        super(5);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        pushCommand.put(StringDecoder._se_v1("").intern(), this.content);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.msgId);
        // The item becomes JSON only at write time, so edits made to it before write are included.
        pushCommand.put(StringDecoder._se_v1("").intern(), NotificationUtils.toJson(this.notification));
        pushCommand.put(StringDecoder._se_v1("").intern(), this.extra);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.rawData);
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        this.content = pushCommand.getString(StringDecoder._se_v1("").intern());
        // A missing id reads as -1.
        this.msgId = pushCommand.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.extra = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.rawData = pushCommand.getByteArray(StringDecoder._se_v1("").intern());
        String json = pushCommand.getString(StringDecoder._se_v1("").intern());
        // With empty JSON the item is not replaced, so an item given to the constructor survives
        // and still receives the id below.
        if (!TextUtils.isEmpty(json)) {
            this.notification = NotificationUtils.fromJson(json);
        }
        // This check sits outside the JSON check, so any item present takes the id just read,
        // whether it was parsed or given earlier. For example, an id of 42 in the command ends up
        // on the item.
        if (this.notification != null) {
            this.notification.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getNotification() {
        return this.notification;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
