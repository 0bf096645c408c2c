/*
 * Database task that writes its values into the row chosen by one placeholder bound to the given
 * id; MessageStore.updateTime builds it after changing a message's timestamp and attempt count.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.db.DbTask;

/**
 * Updates the stored row of a cached message by its id.
 */
public final class MessageUpdate extends DbTask {

    public final MessageStore store;
    public final long id;

    public MessageUpdate(MessageStore store, ContentValues values, long id) {
        super(values);
        this.store = store;
        this.id = id;
    }

    @Override
    public final void perform() {
        database.update(
                StringDecoder._se_v1("").intern(),
                values,
                StringDecoder._se_v1("").intern(),
                new String[]{String.valueOf(id)});
    }
}
