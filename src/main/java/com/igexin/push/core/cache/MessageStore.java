/*
 * Keeps push messages in a process-wide list and mirrors each change to a SQLite table through
 * tasks handed to AsyncExecutor. load fills the list from the table's rows and deletes the rows it
 * rejects. addMessage applies a total cap and per-type caps, then appends and schedules a replace.
 * remove and updateTime change the list first and then schedule the matching delete or update.
 * findById and the caps read only the list, so the table can lag behind it while tasks are
 * pending.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.db.DbTask;
import com.igexin.util.compress.CompressUtil;
import com.igexin.codec.AsyncExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory message cache, persisted to SQLite, with per-type limits.
 */
public class MessageStore implements DbTable {

    private static final String EMPTY = "";
    /**
     * Once the list holds this many messages, addMessage accepts only types 2 and 7, which evict
     * one of their own kind before appending.
     */
    private static final int MAX_TOTAL = 318;
    /**
     * Cap on stored type 3 messages; types 5, 6 and 8 use the literal caps 3, 10 and 3 in
     * addMessage.
     */
    private static final int MAX_PER_TYPE = 300;

    /**
     * volatile so that a thread which sees a non-null value in getInstance also sees a fully
     * constructed store.
     */
    private static volatile MessageStore instance;

    /**
     * CopyOnWriteArrayList lets the scans below iterate a snapshot while other threads add or
     * remove, without ConcurrentModificationException; insertion order is kept, so the earliest
     * added message of a type comes first.
     */
    public final List<PushMessage> messages = new CopyOnWriteArrayList<>();

    private MessageStore() {
    }

    /**
     * Linear pass over the snapshot, run by addMessage before each capped insert.
     */
    private int countByType(byte type) {
        int n = 0;
        for (PushMessage m : messages) {
            if (m.type == type) n++;
        }
        return n;
    }

    /**
     * Builds one row from the id, the content compressed from its default-charset bytes, the type,
     * the timestamp and the attempt count; load rebuilds the content with new String over the
     * decompressed blob, so both directions use the platform default charset. Returns null for a
     * null message.
     */
    public static ContentValues toValues(PushMessage msg) {
        if (msg == null) return null;
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), msg.id);
        cv.put(StringDecoder._se_v1("").intern(), CompressUtil.compress(msg.content.getBytes()));
        cv.put(StringDecoder._se_v1("").intern(), msg.type);
        cv.put(StringDecoder._se_v1("").intern(), msg.timestamp);
        cv.put(StringDecoder._se_v1("").intern(), msg.attempts);
        return cv;
    }

    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }

    /**
     * Sets a cached message's timestamp and bumps its attempt count in place, then schedules a
     * MessageUpdate that rewrites the whole row from the changed entry. Returns false, scheduling
     * nothing, when no message has this id.
     */
    private boolean updateTime(long id, long timestamp) {
        PushMessage entry = findById(id);
        if (entry != null) {
            entry.timestamp = timestamp;
            entry.attempts++;
            AsyncExecutor.getInstance()
                    .execute(new MessageUpdate(this, toValues(entry), id), true, true);
            return true;
        }
        return false;
    }

    /**
     * Evicts the earliest-added message of this type from the list and the table; nothing happens
     * if none of that type is present. Any throwable is swallowed, so addMessage goes on to its
     * insert.
     */
    private void removeFirstOfType(byte type) {
        try {
            PushMessage victim = null;
            for (PushMessage m : messages) {
                if (m.type == type) {
                    victim = m;
                    break;
                }
            }
            if (victim != null) {
                remove(victim.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void init() {
    }

    @Override
    public final void load(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Columns are read back by position below, so this projection order fixes which index
            // holds the id (0), compressed content (1), type (2), arrival time (3) and attempt
            // count (4).
            cursor = db.query(
                    StringDecoder._se_v1("").intern(),
                    new String[]{
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()},
                    null, null, null, null, null);
            // Taken once, so every row is judged against the same instant.
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long arrivedAt = cursor.getLong(3);
                    int receiveTimes = cursor.getInt(4);
                    // Rows older than three days or with too many attempts are deleted
                    if ((arrivedAt == 0L || now - arrivedAt <= 259200000L)
                            && receiveTimes < PushConfig.maxAttempts - 1) {
                        // Reached when the arrival time is zero (exempt from the age test) or at
                        // most 259200000 ms old, and the attempts are below maxAttempts - 1; with
                        // maxAttempts 5, for example, a row needs 3 or fewer attempts.
                        PushMessage msg = new PushMessage(id,
                                new String(CompressUtil.decompress(cursor.getBlob(1))),
                                type, arrivedAt);
                        msg.attempts = receiveTimes;
                        messages.add(msg);
                    } else {
                        // The row is not in the list, so remove only schedules its delete by id.
                        remove(id, true);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Any exception ends the scan but keeps the messages already added; the cursor is
            // closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void create(SQLiteDatabase db) {
    }

    /**
     * Returns the first message with this id in list order, or null.
     */
    public final PushMessage findById(long id) {
        for (PushMessage m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Drops the message from the list if present, then schedules a delete by id even when the id
     * is not cached; load relies on that for the rows it rejects. The sync flag goes to execute as
     * given and, inverted, as its third argument.
     */
    public final void remove(long id, boolean sync) {
        PushMessage match = findById(id);
        if (match != null) {
            messages.remove(match);
        }

        final long capturedId = id;
        AsyncExecutor.getInstance()
                .execute(new DbTask(toValues(match)) {
                    @Override
                    public final void perform() {
                        database.delete(
                                StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern(),
                                new String[]{String.valueOf(capturedId)});
                    }
                }, sync, !sync);
    }

    private List<PushMessage> getList() {
        return messages;
    }

    public final void addMessage(PushMessage msg) {
        // With a full list, only types 2 and 7 get past here, because the switch evicts one of
        // their type before the append.
        if (messages.size() >= MAX_TOTAL) {
            byte type = msg.type;
            if (type != 2 && type != 7) return;
        }

        // Types 2 and 7 replace their first stored entry; other types are capped
        switch (msg.type) {
            case 2:
                removeFirstOfType(msg.type);
                break;
            case 3:
                if (countByType((byte) 3) >= MAX_PER_TYPE) return;
                break;
            // Caps compare against the current count, so a fourth type 5 message is dropped while
            // three are stored; a rejected message is neither listed nor written.
            case 5:
                if (countByType((byte) 5) >= 3) return;
                break;
            case 6:
                if (countByType((byte) 6) >= 10) return;
                break;
            case 7:
                removeFirstOfType(msg.type);
                break;
            case 8:
                if (countByType((byte) 8) >= 3) return;
                break;
            // Types without a case are limited only by the total cap.
            default:
                break;
        }

        messages.add(msg);

        // Appended before the write is scheduled, so findById sees it at once;
        // SQLiteDatabase.replace overwrites a row that conflicts on a unique key instead of
        // failing.
        AsyncExecutor.getInstance()
                .execute(new DbTask(toValues(msg)) {
                    @Override
                    public final void perform() {
                        database.replace(
                                StringDecoder._se_v1("").intern(),
                                null, values);
                    }
                }, false, true);
    }
}
