/*
 * Keeps the push client's persistent state in a single SQLite key/value table and mirrors it into
 * the static fields of PushGlobals. Each row is identified by an integer code from the ROW_
 * constants, and its value is either plain text or a blob encrypted with PushGlobals.cryptKey.
 * load reads every row into the globals and then fills gaps from FileStore, from the timestamp or
 * from freshly generated ids. The setters change the global at once and queue a DbTask on
 * AsyncExecutor that writes the row later, so a task writes whatever the global holds when it
 * runs. loadKey has to run before any encrypted row is read or written, because every blob helper
 * uses PushGlobals.cryptKey.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.kit.crypto.CryptoCodec;
import com.igexin.codec.AsyncExecutor;
import com.igexin.base.util.HashUtils;
import com.igexin.push.check.ByteCodec;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.ConnectionConfig;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.task.DbTask;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton table handler: load and save are the DbTable entry points, and the many setters keep
 * single rows in step with PushGlobals between full saves.
 */
public class SqlPushStore implements DbTable
{
    /**
     * Prepended to every log message this class writes.
     */
    public static final String LOG_PREFIX = "";

    /**
     * Row codes stored in the key column of the table. The numbering has gaps, and this class
     * never reads or writes the missing codes.
     */
    private static final int ROW_TIMESTAMP = 1;
    private static final int ROW_DEVICE_ID = 2;
    private static final int ROW_IDENTITY = 3;
    private static final int ROW_FLAG = 4;
    private static final int ROW_TOTAL = 6;
    private static final int ROW_ELAPSED_TIME = 8;
    private static final int ROW_COUNT = 11;
    private static final int ROW_STATS_TIME = 12;
    private static final int ROW_UPDATE_TAG = 13;
    private static final int ROW_UNIQUE_ID = 14;
    private static final int ROW_ENABLED = 15;
    private static final int ROW_VERSION = 16;
    private static final int ROW_REG_ID = 17;
    private static final int ROW_RETRY_COUNT = 18;
    private static final int ROW_SECONDARY_TOKEN = 19;
    private static final int ROW_CLIENT_ID = 20;
    private static final int ROW_LAST_ACTIVE = 21;
    private static final int ROW_ALT_VALUE_PRIMARY = 22;
    private static final int ROW_ALT_VALUE_SECONDARY = 23;
    /**
     * This row is written with the hash of the package name as its key rather than with cryptKey,
     * because it stores cryptKey itself. In load it is decrypted like the other blob rows, but it
     * has no case in the switch, so it is ignored there.
     */
    private static final int ROW_CRYPT_KEY = 25;
    private static final int ROW_LABEL_PRIMARY = 30;
    private static final int ROW_LABEL_SECONDARY = 31;
    private static final int ROW_SERVER_TIME = 32;
    private static final int ROW_ONLINE = 40;
    private static final int ROW_CATEGORY = 46;
    private static final int ROW_MODE = 47;
    private static final int ROW_EXTRA_TAG = 48;
    private static final int ROW_DETAIL_PRIMARY = 49;
    private static final int ROW_DETAIL_SECONDARY = 50;
    private static final int ROW_ZONE = 51;
    private static final int ROW_ALIAS = 52;

    /**
     * Set by restoreFields; the next load sees it, rewrites the core rows from the globals and
     * clears it, so the rewrite happens only once per restore.
     */
    public boolean needsSave;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed object.
     */
    private static volatile SqlPushStore instance;

    private SqlPushStore()
    {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating their own store.
     */
    public static SqlPushStore getInstance()
    {
        if (instance == null)
        {
            synchronized (SqlPushStore.class)
            {
                if (instance == null)
                {
                    instance = new SqlPushStore();
                }
            }
        }
        return instance;
    }

    /**
     * Public wrapper over writeString; the queued DbTask bodies call it for every plain-text row.
     */
    public static void saveString(SQLiteDatabase db, int mode, String val)
    {
        writeString(db, mode, val);
    }

    /**
     * Starts a new session. It discards the identity, generates a fresh one and queues it for the
     * identity row. It then resets the timestamp and client id through clearIdentity, zeroes the
     * reconnect counter and restamps the heartbeat's elapsed mark with the current uptime.
     */
    private static void resetSession()
    {
        String key = PushGlobals.clientId;
        String key2 = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                + PushGlobals.clientId;
        AsyncExecutor.log(key2);
        // Cleared before generateId so that the identity being queued below is the newly built
        // one.
        PushGlobals.identity = null;
        generateId();

        SqlPushStore store = getInstance();
        String identity = PushGlobals.identity;
        // postKey captures this identity string now; the row write itself happens later on the
        // executor.
        store.postKey(identity);
        getInstance().clearIdentity();
        PushGlobals.reconnectAttempts = 0;
        // Uses elapsedRealtime, a monotonic clock that keeps counting through deep sleep and is
        // unaffected by wall-clock changes.
        HeartbeatTask.getInstance().elapsedMark = SystemClock.elapsedRealtime();
    }

    /**
     * Rebuilds every PushGlobals field from the table in one pass, then repairs the client id,
     * timestamp, unique id, device id and identity, writing back whatever it had to derive.
     * Finally, if needsSave is set, it rewrites the core rows.
     */
    @Override
    public final void load(SQLiteDatabase db)
    {
        // Marker value compared against each stored value. For most rows a match means unset, so
        // the field becomes null or 0. The flag row is the exception and treats a match as true.
        String text = StringDecoder._se_v1("").intern();
        // Must run before the query, because each encrypted row is decrypted with
        // PushGlobals.cryptKey, which this call sets.
        loadKey(db);
        Cursor cursor = null;
        try
        {
            // Reads two columns per row: column 0 is the row code and column 1 is its value, as
            // text or blob depending on the code.
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    null, null, null, null, StringDecoder._se_v1("").intern());
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    int row = cursor.getInt(0);
                    String value;
                    byte[] blob;
                    try
                    {
                        // these rows hold encrypted blobs, all others plain text
                        if (row != ROW_TIMESTAMP && row != ROW_UNIQUE_ID && row != ROW_SECONDARY_TOKEN
                                && row != ROW_CLIENT_ID && row != ROW_CRYPT_KEY && row != ROW_ALT_VALUE_PRIMARY
                                && row != ROW_ALT_VALUE_SECONDARY && row != ROW_LABEL_SECONDARY
                                && row != ROW_LABEL_PRIMARY && row != ROW_DETAIL_PRIMARY
                                && row != ROW_DETAIL_SECONDARY)
                        {
                            // A plain-text row whose stored value is NULL yields null here and is
                            // skipped by the check below.
                            value = cursor.getString(1);
                            blob = null;
                        }
                        else
                        {
                            blob = cursor.getBlob(1);
                            if (blob != null)
                            {
                                // A null blob is passed over, and the row is then skipped as
                                // empty.
                                blob = CryptoCodec.decrypt(blob, PushGlobals.cryptKey);
                            }
                            value = null;
                        }
                    }
                    catch (Throwable t)
                    {
                        // A row that fails to read or decrypt is logged and skipped on its own;
                        // the loop carries on with the next row.
                        AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + t.toString());
                        continue;
                    }
                    // Guarantees that every branch of the switch sees a non-null value or blob,
                    // which is why the value.equals calls in it cannot hit null.
                    if (blob == null && value == null)
                    {
                        continue;
                    }
                    switch (row)
                    {
                        case ROW_TIMESTAMP:
                        {
                            String timestampText = new String(blob);
                            try
                            {
                                // The marker or unparsable text both give 0, and a zero timestamp
                                // later triggers the FileStore fallback.
                                PushGlobals.timestamp = timestampText.equals(text) ? 0L : Long.parseLong(timestampText);
                            }
                            catch (Exception exception)
                            {
                                PushGlobals.timestamp = 0L;
                            }
                            long timestamp = PushGlobals.timestamp;
                            break;
                        }
                        case ROW_DEVICE_ID:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.deviceId = value;
                            break;
                        case ROW_IDENTITY:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.identity = value;
                            break;
                        case ROW_FLAG:
                            // The marker maps to true here, so a stored marker gives the opposite
                            // result to the other boolean rows.
                            PushGlobals.flag = value.equals(text) || Boolean.parseBoolean(value);
                            break;
                        case ROW_TOTAL:
                            // Long.parseLong throws on text that is not a number. That exception
                            // is not caught per row: it reaches the outer catch, which ends the
                            // loop and leaves any later rows unread.
                            PushGlobals.total = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_ELAPSED_TIME:
                            PushGlobals.elapsedTime = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_ONLINE:
                        {
                            // The marker or any non-"true" text means offline. Only a true value
                            // starts the polling timer, as a side effect of loading.
                            boolean online = !value.equals(text) && Boolean.parseBoolean(value);
                            ConnectionConfig.Options.getInstance().onlineFlag = online;
                            AsyncExecutor.log(StringDecoder._se_v1("").intern().concat(String.valueOf(online)));
                            if (online)
                            {
                                PollingTimerTask.getInstance().startPolling();
                            }
                            break;
                        }
                        case ROW_COUNT:
                            PushGlobals.count = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_STATS_TIME:
                            PushGlobals.statsTime = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_UPDATE_TAG:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.updateTag = value;
                            break;
                        case ROW_UNIQUE_ID:
                            // Taken as is, with no marker check here; a marker or empty unique id
                            // is replaced with a new one after the loop.
                            PushGlobals.uniqueId = new String(blob);
                            break;
                        case ROW_ENABLED:
                            // The marker leaves PushGlobals.enabled at its current value instead
                            // of resetting it.
                            if (!value.equals(text))
                            {
                                PushGlobals.enabled = Boolean.parseBoolean(value);
                                boolean flag = PushGlobals.flag;
                            }
                            break;
                        case ROW_VERSION:
                            PushGlobals.version = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_REG_ID:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.regId = value;
                            break;
                        case ROW_RETRY_COUNT:
                            PushGlobals.retryCount = value.equals(text) ? 0 : Integer.parseInt(value);
                            break;
                        case ROW_SECONDARY_TOKEN:
                        {
                            String token = new String(blob);
                            if (token.equals(text))
                            {
                                token = null;
                            }
                            PushGlobals.secondaryToken = token;
                            break;
                        }
                        case ROW_CLIENT_ID:
                        {
                            String clientId = new String(blob);
                            if (clientId.equals(text))
                            {
                                clientId = null;
                            }
                            // Both globals receive the same value, so after a load the last and
                            // current client ids agree until something changes clientId.
                            PushGlobals.lastClientId = clientId;
                            PushGlobals.clientId = clientId;
                            break;
                        }
                        case ROW_LAST_ACTIVE:
                            PushGlobals.lastActive = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_ALT_VALUE_PRIMARY:
                        {
                            String altValue = new String(blob);
                            if (altValue.equals(text))
                            {
                                altValue = null;
                            }
                            PushGlobals.altValuePrimary = altValue;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.altValuePrimary);
                            break;
                        }
                        case ROW_ALT_VALUE_SECONDARY:
                        {
                            String altValue = new String(blob);
                            if (altValue.equals(text))
                            {
                                altValue = null;
                            }
                            PushGlobals.altValueSecondary = altValue;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.altValueSecondary);
                            break;
                        }
                        case ROW_LABEL_PRIMARY:
                        {
                            String label = new String(blob);
                            if (label.equals(text))
                            {
                                label = null;
                            }
                            PushGlobals.labelPrimary = label;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.labelPrimary);
                            break;
                        }
                        case ROW_LABEL_SECONDARY:
                        {
                            String label = new String(blob);
                            if (label.equals(text))
                            {
                                label = null;
                            }
                            PushGlobals.labelSecondary = label;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.labelSecondary);
                            break;
                        }
                        case ROW_SERVER_TIME:
                            PushGlobals.serverTime = value.equals(text) ? 0L : Long.parseLong(value);
                            break;
                        case ROW_CATEGORY:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.category = value;
                            break;
                        case ROW_MODE:
                            PushGlobals.mode = value.equals(text) ? 0 : Integer.parseInt(value);
                            break;
                        case ROW_EXTRA_TAG:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.extraTag = value;
                            break;
                        case ROW_DETAIL_PRIMARY:
                        {
                            String detail = new String(blob);
                            if (detail.equals(text))
                            {
                                detail = null;
                            }
                            PushGlobals.detailPrimary = detail;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.detailPrimary);
                            break;
                        }
                        case ROW_DETAIL_SECONDARY:
                        {
                            String detail = new String(blob);
                            if (detail.equals(text))
                            {
                                detail = null;
                            }
                            PushGlobals.detailSecondary = detail;
                            AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                                    + PushGlobals.detailSecondary);
                            break;
                        }
                        case ROW_ZONE:
                            if (value.equals(text))
                            {
                                value = null;
                            }
                            PushGlobals.zone = value;
                            break;
                        case ROW_ALIAS:
                            // The comparison is reversed here, but a non-null value gives the same
                            // result as in the other string rows.
                            if (text.equals(value))
                            {
                                value = null;
                            }
                            PushGlobals.alias = value;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            // The cursor is closed on every path, including when parsing aborted the loop.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // With no usable timestamp in the table, a value from FileStore is adopted and written
        // back encrypted, so the next load finds it in the table.
        if (PushGlobals.timestamp == 0L)
        {
            long savedTimestamp = FileStore.readStoredLong();
            if (savedTimestamp != 0L)
            {
                PushGlobals.timestamp = savedTimestamp;
                writeBlob(db, ROW_TIMESTAMP, CryptoCodec.encrypt(String.valueOf(savedTimestamp).getBytes(), PushGlobals.cryptKey));
            }
        }
        // Same fallback for the client id. A value from FileStore sets both last and current id
        // and is persisted encrypted.
        if (PushGlobals.clientId == null)
        {
            String savedClientId = FileStore.readStoredValue();
            if (savedClientId != null)
            {
                PushGlobals.lastClientId = savedClientId;
                PushGlobals.clientId = savedClientId;
                writeBlob(db, ROW_CLIENT_ID, CryptoCodec.encrypt(savedClientId.getBytes(), PushGlobals.cryptKey));
            }
        }
        // With still no client id but a known timestamp, lastClientId becomes the hash of the
        // timestamp's decimal text and applyTimestamp is given the timestamp. The write that
        // follows encrypts PushGlobals.clientId as left by that call.
        if (PushGlobals.clientId == null)
        {
            long timestamp = PushGlobals.timestamp;
            if (timestamp != 0L)
            {
                PushGlobals.lastClientId = HashUtils.hash(String.valueOf(timestamp));
                PushGlobals.applyTimestamp(PushGlobals.timestamp);
                writeBlob(db, ROW_CLIENT_ID, CryptoCodec.encrypt(PushGlobals.clientId.getBytes(), PushGlobals.cryptKey));
            }
        }
        String clientId = PushGlobals.clientId;
        // a client id equal to the marker or not matching the expected pattern is rebuilt or cleared
        if (StringDecoder._se_v1("").intern().equals(clientId)
                || (PushGlobals.clientId != null
                && !PushGlobals.clientId.matches(StringDecoder._se_v1("").intern())))
        {
            // With a timestamp, setClientId recomputes the id from it synchronously and only
            // queues the row writes, so lastClientId can copy the new id at once. Without a
            // timestamp, the id falls back to the marker with a zero timestamp.
            if (PushGlobals.timestamp != 0L)
            {
                getInstance().setClientId(PushGlobals.timestamp);
                PushGlobals.lastClientId = PushGlobals.clientId;
                FileStore.writeRecordFile();
            }
            else
            {
                PushGlobals.lastClientId = null;
                PushGlobals.clientId = text;
                PushGlobals.timestamp = 0L;
            }
        }
        // A missing or marker unique id is replaced with HashUtils.newId() and persisted. The
        // assignment inside the call both updates the global and supplies the bytes to encrypt.
        if (TextUtils.isEmpty(PushGlobals.uniqueId) || text.equals(PushGlobals.uniqueId))
        {
            writeBlob(db, ROW_UNIQUE_ID, CryptoCodec.encrypt((PushGlobals.uniqueId = HashUtils.newId()).getBytes(), PushGlobals.cryptKey));
        }
        String savedDeviceId = FileStore.readAuxFile();
        // The value from the auxiliary file is accepted only when the table had no device id and
        // it is longer than 5 characters. For example, a 5-character value is ignored, while a
        // 6-character one is adopted and written.
        if (PushGlobals.deviceId == null && savedDeviceId != null && savedDeviceId.length() > 5)
        {
            PushGlobals.deviceId = savedDeviceId;
            writeString(db, ROW_DEVICE_ID, savedDeviceId);
        }
        // An identity is generated only when none was loaded, so an existing identity survives
        // restarts.
        if (PushGlobals.identity == null)
        {
            generateId();
            writeString(db, ROW_IDENTITY, PushGlobals.identity);
            String identity = PushGlobals.identity;
        }
        // Runs once after restoreFields. It writes back each core field that has a usable value,
        // skipping empty ones so that a blank global never overwrites a stored row.
        if (needsSave)
        {
            needsSave = false;
            if (!TextUtils.isEmpty(PushGlobals.cryptKey))
            {
                // The key is wrapped with the hash of the package name, which is the same key
                // loadKey uses to unwrap it.
                writeBlob(db, ROW_CRYPT_KEY, CryptoCodec.encrypt(PushGlobals.cryptKey.getBytes(),
                        HashUtils.hash(PushGlobals.context.getPackageName())));
            }
            long timestamp = PushGlobals.timestamp;
            if (timestamp != 0L)
            {
                writeBlob(db, ROW_TIMESTAMP, CryptoCodec.encrypt(String.valueOf(timestamp).getBytes(), PushGlobals.cryptKey));
            }
            if (!TextUtils.isEmpty(PushGlobals.clientId))
            {
                writeBlob(db, ROW_CLIENT_ID, CryptoCodec.encrypt(PushGlobals.clientId.getBytes(), PushGlobals.cryptKey));
            }
            // Uses the same length rule of more than 5 characters that applies when adopting the
            // auxiliary-file device id.
            if (!TextUtils.isEmpty(PushGlobals.deviceId) && PushGlobals.deviceId.length() > 5)
            {
                writeString(db, ROW_DEVICE_ID, PushGlobals.deviceId);
            }
            if (!TextUtils.isEmpty(PushGlobals.identity))
            {
                writeString(db, ROW_IDENTITY, PushGlobals.identity);
            }
            if (!TextUtils.isEmpty(PushGlobals.category))
            {
                writeString(db, ROW_CATEGORY, PushGlobals.category);
            }
            if (!TextUtils.isEmpty(PushGlobals.zone))
            {
                writeString(db, ROW_ZONE, PushGlobals.zone);
            }
            if (!TextUtils.isEmpty(PushGlobals.extraTag))
            {
                writeString(db, ROW_EXTRA_TAG, PushGlobals.extraTag);
            }
        }
    }

    /**
     * Reads back only the core rows (timestamp, client id, identity, device id, category, extra
     * tag and zone), one query each, and sets needsSave so that the following load rewrites them.
     */
    private void restoreFields(SQLiteDatabase db)
    {
        this.needsSave = true;
        loadKey(db);
        // readBlob decrypts with cryptKey, so the loadKey call just above has to come first.
        byte[] timestampBlob = readBlob(db, ROW_TIMESTAMP);
        String text = StringDecoder._se_v1("").intern();
        if (timestampBlob != null)
        {
            try
            {
                String timestampText = new String(timestampBlob);
                PushGlobals.timestamp = timestampText.equals(text) ? 0L : Long.parseLong(timestampText);
            }
            catch (Exception exception)
            {
                // keeps the previous timestamp
            }
            String timestampLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                    + PushGlobals.timestamp;
            AsyncExecutor.log(timestampLog);
        }

        String identity = null;
        byte[] identityBlob = readBlob(db, ROW_CLIENT_ID);
        // A missing row leaves both client id globals untouched; a marker value sets both to null.
        if (identityBlob != null)
        {
            identity = new String(identityBlob);
            identity = identity.equals(text) ? null : identity;
            PushGlobals.lastClientId = identity;
            PushGlobals.clientId = identity;
            String identityLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                    + identity;
            AsyncExecutor.log(identityLog);
        }

        String id0 = readString(db, ROW_IDENTITY);
        // An empty or missing row leaves the global unchanged. Only a non-empty value replaces it,
        // and the marker becomes null.
        if (!TextUtils.isEmpty(id0))
        {
            id0 = id0.equals(text) ? null : id0;
            PushGlobals.identity = id0;
        }
        String id = PushGlobals.identity;

        String deviceId = readString(db, ROW_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId))
        {
            deviceId = deviceId.equals(text) ? null : deviceId;
            PushGlobals.deviceId = deviceId;
        }

        String category = readString(db, ROW_CATEGORY);
        if (!TextUtils.isEmpty(category))
        {
            category = category.equals(text) ? null : category;
            PushGlobals.category = category;
        }

        String extraTag = readString(db, ROW_EXTRA_TAG);
        if (!TextUtils.isEmpty(extraTag))
        {
            extraTag = extraTag.equals(text) ? null : extraTag;
            PushGlobals.extraTag = extraTag;
        }

        String zoneText = readString(db, ROW_ZONE);
        if (!TextUtils.isEmpty(zoneText))
        {
            zoneText = zoneText.equals(text) ? null : zoneText;
            PushGlobals.zone = zoneText;
        }
    }

    /**
     * Restores only the timestamp row. A missing row or unparsable text keeps the current
     * PushGlobals.timestamp.
     */
    private static void restoreTimestamp(SQLiteDatabase db)
    {
        byte[] timestampBlob = readBlob(db, ROW_TIMESTAMP);
        if (timestampBlob != null)
        {
            try
            {
                String timestampText = new String(timestampBlob);
                PushGlobals.timestamp = timestampText.equals("") ? 0L : Long.parseLong(timestampText);
            }
            catch (Exception exception)
            {
                // keeps the previous timestamp
            }
            String timestampLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                    + PushGlobals.timestamp;
            AsyncExecutor.log(timestampLog);
        }
    }

    /**
     * Restores only the client id row, setting last and current id together and mapping the marker
     * to null.
     */
    private static void restoreKey(SQLiteDatabase db)
    {
        byte[] identityBlob = readBlob(db, ROW_CLIENT_ID);
        if (identityBlob != null)
        {
            String identityText = new String(identityBlob);
            String text = StringDecoder._se_v1("").intern();
            if (identityText.equals(text))
            {
                identityText = null;
            }
            PushGlobals.lastClientId = identityText;
            PushGlobals.clientId = identityText;
            String identityLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern()
                    + identityText;
            AsyncExecutor.log(identityLog);
        }
    }

    /**
     * Restores the identity row when it is non-empty, with the marker becoming null.
     */
    private static void restoreIdentity(SQLiteDatabase db)
    {
        String id0 = readString(db, ROW_IDENTITY);
        if (!TextUtils.isEmpty(id0))
        {
            String text = StringDecoder._se_v1("").intern();
            id0 = id0.equals(text) ? null : id0;
            PushGlobals.identity = id0;
        }
        String id = PushGlobals.identity;
    }

    /**
     * Restores the device id row; an empty row leaves PushGlobals.deviceId unchanged.
     */
    private static void restoreToken(SQLiteDatabase db)
    {
        String deviceId = readString(db, ROW_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId))
        {
            String text = StringDecoder._se_v1("").intern();
            deviceId = deviceId.equals(text) ? null : deviceId;
            PushGlobals.deviceId = deviceId;
        }
    }

    /**
     * Restores the zone row under the same empty and marker rules.
     */
    private static void restoreZone(SQLiteDatabase db)
    {
        String zoneText = readString(db, ROW_ZONE);
        if (!TextUtils.isEmpty(zoneText))
        {
            String text = StringDecoder._se_v1("").intern();
            zoneText = zoneText.equals(text) ? null : zoneText;
            PushGlobals.zone = zoneText;
        }
    }

    /**
     * Restores the category row under the same empty and marker rules.
     */
    private static void restoreCategory(SQLiteDatabase db)
    {
        String category = readString(db, ROW_CATEGORY);
        if (!TextUtils.isEmpty(category))
        {
            String text = StringDecoder._se_v1("").intern();
            category = category.equals(text) ? null : category;
            PushGlobals.category = category;
        }
    }

    /**
     * Restores the extra tag row under the same empty and marker rules.
     */
    private static void restoreExtraTag(SQLiteDatabase db)
    {
        String extraTag = readString(db, ROW_EXTRA_TAG);
        if (!TextUtils.isEmpty(extraTag))
        {
            String text = StringDecoder._se_v1("").intern();
            extraTag = extraTag.equals(text) ? null : extraTag;
            PushGlobals.extraTag = extraTag;
        }
    }

    /**
     * Like most setters here, it updates the global synchronously and queues the row write. An
     * unchanged value returns false and queues nothing; otherwise the result is whatever
     * AsyncExecutor.execute reports.
     */
    private boolean setElapsedTime(long elapsedTime)
    {
        boolean changed = false;
        if (elapsedTime != PushGlobals.elapsedTime)
        {
            PushGlobals.elapsedTime = elapsedTime;
            DbTask task = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    // database is the handle the DbTask provides at run time. The row gets the
                    // global's value at that moment, which may be newer than the argument if
                    // another call changed it in between.
                    store.saveString(database, ROW_ELAPSED_TIME, String.valueOf(PushGlobals.elapsedTime));
                }
            };
            changed = AsyncExecutor.getInstance().execute(task, false, true);
        }
        return changed;
    }

    /**
     * Builds a new identity as head + appId + tail + current epoch milliseconds and copies it into
     * sessionId. When appId is empty or 8 characters or shorter, a substitute built from a marker
     * prefix plus random or device-derived text takes its place.
     */
    public static void generateId()
    {
        String appId = PushGlobals.appId;
        if (TextUtils.isEmpty(appId) || appId.length() <= 8)
        {
            int sdkInt = Build.VERSION.SDK_INT;
            String text = StringDecoder._se_v1("").intern();
            // From Android 8.0 (API 26) on, the substitute is the prefix plus the hash of 15
            // random digits, the package name and a random UUID. Older releases use the prefix
            // plus the code from DeviceUtils.
            if (sdkInt >= Build.VERSION_CODES.O)
            {
                try
                {
                    StringBuilder text2 = new StringBuilder(text);
                    String digits = generateRandomDigits();
                    String packageName = PushGlobals.packageName;
                    UUID randomUuid = UUID.randomUUID();
                    String composed = digits + packageName + randomUuid;
                    String hashed = HashUtils.hash(composed);
                    text = text2.append(hashed).toString();
                }
                catch (Throwable t)
                {
                    // If hashing fails, the substitute falls back to the prefix plus the random
                    // digits alone.
                    String errorText = t.toString();
                    String errorLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + errorText;
                    AsyncExecutor.log(errorLog);
                    StringBuilder text2 = new StringBuilder(text);
                    String digits = generateRandomDigits();
                    text = text2.append(digits).toString();
                }
            }
            else
            {
                StringBuilder text2 = new StringBuilder(text);
                String digits = DeviceUtils.readDeviceCode();
                text = text2.append(digits).toString();
            }
            appId = text;
        }
        String head = StringDecoder._se_v1("").intern();
        String tail = StringDecoder._se_v1("").intern();
        long timestamp = System.currentTimeMillis();
        String id = head + appId + tail + timestamp;
        PushGlobals.identity = id;
        int maxLen = 64;
        // Identities of 64 characters or more are cut to their first 62. For example, a
        // 70-character id becomes 62 characters, while a 63-character id is kept whole.
        if (id.length() >= maxLen)
        {
            try
            {
                int end = 62;
                String truncated = PushGlobals.identity;
                truncated = truncated.substring(0, end);
                PushGlobals.identity = truncated;
            }
            catch (Throwable t)
            {
                String errorText = t.toString();
                String errorLog = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + errorText;
                AsyncExecutor.log(errorLog);
            }
        }
        // sessionId always matches the identity, whether or not it was truncated.
        PushGlobals.sessionId = PushGlobals.identity;
    }

    /**
     * Sets the alias without comparing it to the current one, and the queued task writes the
     * captured argument rather than the global.
     */
    private boolean setAlias(final String aliasValue)
    {
        PushGlobals.alias = aliasValue;
        DbTask t = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_ALIAS, aliasValue);
            }
        };
        return AsyncExecutor.getInstance().execute(t, false, true);
    }

    /**
     * Queues a full save on the executor's database handle instead of writing through a caller's
     * handle.
     */
    private void scheduleRefresh()
    {
        DbTask task = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore.getInstance().save(database);
            }
        };
        AsyncExecutor.getInstance().execute(task, false, true);
    }

    /**
     * Writes the version row only when the value changes, returning execute's result in that case.
     */
    private boolean setVersion(long versionValue)
    {
        boolean changed = false;
        if (versionValue != PushGlobals.version)
        {
            PushGlobals.version = versionValue;
            DbTask t = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_VERSION, String.valueOf(PushGlobals.version));
                }
            };
            changed = AsyncExecutor.getInstance().execute(t, false, true);
        }
        return changed;
    }

    /**
     * tagValue must be non-null, because equals is called on it. This returns true whenever the
     * tag differed, without using the result of execute.
     */
    private boolean setUpdateTag(String tagValue)
    {
        boolean changed = false;
        if (!tagValue.equals(PushGlobals.updateTag))
        {
            PushGlobals.updateTag = tagValue;
            DbTask t = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_UPDATE_TAG, PushGlobals.updateTag);
                }
            };
            AsyncExecutor.getInstance().execute(t, false, true);
            changed = true;
        }
        return changed;
    }

    /**
     * Same shape as setUpdateTag: it returns true whenever the time differed, regardless of
     * whether the task was accepted.
     */
    private boolean setStatsTime(long statsTime)
    {
        boolean changed = false;
        if (PushGlobals.statsTime != statsTime)
        {
            PushGlobals.statsTime = statsTime;
            DbTask t = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_STATS_TIME, String.valueOf(PushGlobals.statsTime));
                }
            };
            AsyncExecutor.getInstance().execute(t, false, true);
            changed = true;
        }
        return changed;
    }

    /**
     * Writes the server time row only on change, returning execute's result.
     */
    private boolean setServerTime(long serverTime)
    {
        boolean changed = false;
        if (PushGlobals.serverTime != serverTime)
        {
            PushGlobals.serverTime = serverTime;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_SERVER_TIME, String.valueOf(PushGlobals.serverTime));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * Always queues the zone write, even when the value is unchanged.
     */
    private boolean setZone(String zoneValue)
    {
        PushGlobals.zone = zoneValue;
        DbTask t = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_ZONE, PushGlobals.zone);
            }
        };
        return AsyncExecutor.getInstance().execute(t, false, true);
    }

    /**
     * A null or empty token is ignored and returns false. Otherwise the token is stored encrypted,
     * as load expects for this row.
     */
    private boolean setSecondaryToken(String tokenValue)
    {
        boolean changed = false;
        if (!TextUtils.isEmpty(tokenValue))
        {
            PushGlobals.secondaryToken = tokenValue;
            DbTask t = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.writeBlob(database, ROW_SECONDARY_TOKEN, SqlPushStore.encode(PushGlobals.secondaryToken));
                }
            };
            changed = AsyncExecutor.getInstance().execute(t, false, true);
        }
        return changed;
    }

    // saves a new session id as the identity row (the heartbeat's call)
    public static final class SessionIdSaveTask extends DbTask
    {
        /**
         * Store whose postKey is called when the task runs.
         */
        private final SqlPushStore store;
        /**
         * Identity string to persist.
         */
        private final String key;

        /**
         * Captures the store and the identity to write.
         */
        public SessionIdSaveTask(SqlPushStore store, String key)
        {
            this.store = store;
            this.key = key;
        }

        @Override
        public final void onRun()
        {
            // Does not write through its own database handle; it queues a second task through
            // postKey, which performs the write.
            store.postKey(key);
        }
    }

    /**
     * Queues a write of the given identity to the identity row and returns whether the executor
     * accepted the task.
     */
    private boolean postKey(final String key)
    {
        DbTask t = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_IDENTITY, key);
            }
        };
        return AsyncExecutor.getInstance().execute(t, false, true);
    }

    /**
     * Always updates the count and queues its write, whether or not the count changed.
     */
    public final boolean setRetryCount(int retryCount)
    {
        PushGlobals.retryCount = retryCount;
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_RETRY_COUNT, String.valueOf(PushGlobals.retryCount));
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Hands the id to PushGlobals.applyTimestamp synchronously, then queues a task that writes the
     * timestamp and client id rows encrypted and refreshes the FileStore record file. All three
     * steps read the globals as they stand when the task runs.
     */
    public final boolean setClientId(long id)
    {
        PushGlobals.applyTimestamp(id);
        return AsyncExecutor.getInstance().execute(new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                byte[] bytes = String.valueOf(PushGlobals.timestamp).getBytes();
                byte[] encoded = CryptoCodec.encrypt(bytes, PushGlobals.cryptKey);
                int timestampRow = ROW_TIMESTAMP;
                store.writeBlob(database, timestampRow, encoded);
                store = SqlPushStore.getInstance();
                byte[] idEncoded = SqlPushStore.encode(PushGlobals.clientId);
                int idRow = ROW_CLIENT_ID;
                store.writeBlob(database, idRow, idEncoded);
                FileStore.writeRecordFile();
            }
        }, false, true);
    }

    /**
     * After writing the row, the task rewrites the auxiliary file only when its content is missing
     * or 5 characters or shorter, so a longer value already there is left alone.
     */
    public final boolean setDeviceId(String token)
    {
        PushGlobals.deviceId = token;
        return AsyncExecutor.getInstance().execute(new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_DEVICE_ID, PushGlobals.deviceId);
                String cached = FileStore.readAuxFile();
                if (cached == null || cached.length() <= 5)
                {
                    FileStore.writeAuxFile();
                }
            }
        }, false, true);
    }

    /**
     * Ignores a null or empty label, and returns false when the chosen slot already holds it. The
     * marker is kept as null in memory, but the marker text itself is written, which load maps
     * back to null.
     */
    public final boolean setLabel(final String label, boolean secondary)
    {
        boolean changed = false;
        if (!TextUtils.isEmpty(label))
        {
            String s = StringDecoder._se_v1("").intern();
            if (secondary)
            {
                if (label.equals(PushGlobals.labelSecondary))
                {
                    return false;
                }
                PushGlobals.labelSecondary = label.equals(s) ? null : label;
                DbTask runnable = new DbTask()
                {
                    @Override
                    public final void onRun()
                    {
                        SqlPushStore store = SqlPushStore.getInstance();
                        byte[] encoded = SqlPushStore.encode(label);
                        int row = ROW_LABEL_SECONDARY;
                        store.writeBlob(database, row, encoded);
                    }
                };
                changed = AsyncExecutor.getInstance().execute(runnable, false, true);
            }
            else
            {
                if (label.equals(PushGlobals.labelPrimary))
                {
                    return false;
                }
                PushGlobals.labelPrimary = label.equals(s) ? null : label;
                DbTask runnable = new DbTask()
                {
                    @Override
                    public final void onRun()
                    {
                        SqlPushStore store = SqlPushStore.getInstance();
                        byte[] encoded = SqlPushStore.encode(label);
                        int row = ROW_LABEL_PRIMARY;
                        store.writeBlob(database, row, encoded);
                    }
                };
                changed = AsyncExecutor.getInstance().execute(runnable, false, true);
            }
        }
        return changed;
    }

    /**
     * Turning the flag off resets AsyncExecutor before the write is queued. The write is then
     * queued on the executor just reset.
     */
    public final boolean setEnabled(boolean enabled)
    {
        boolean changed = false;
        if (PushGlobals.enabled != enabled)
        {
            PushGlobals.enabled = enabled;
            if (!enabled)
            {
                AsyncExecutor.reset();
            }
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_ENABLED, String.valueOf(PushGlobals.enabled));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * Required by DbTable; nothing needs preparing here.
     */
    @Override
    public final void init()
    {
    }

    /**
     * Writes the core rows synchronously through the handle it is given, including the wrapped
     * crypt key. clientId and cryptKey must be non-null here, because getBytes is called on both
     * directly.
     */
    @Override
    public final void save(SQLiteDatabase db)
    {
        byte[] timestampBytes = String.valueOf(PushGlobals.timestamp).getBytes();
        String appKey = PushGlobals.cryptKey;
        byte[] encrypted = CryptoCodec.encrypt(timestampBytes, appKey);
        long timestamp = PushGlobals.timestamp;
        this.writeBlob(db, ROW_TIMESTAMP, encrypted);
        String flag = String.valueOf(PushGlobals.flag);
        int rowFlag = ROW_FLAG;
        this.writeString(db, rowFlag, flag);
        String elapsed = String.valueOf(PushGlobals.elapsedTime);
        this.writeString(db, ROW_ELAPSED_TIME, elapsed);
        String serverTime = String.valueOf(PushGlobals.serverTime);
        int rowServerTime = ROW_SERVER_TIME;
        this.writeString(db, rowServerTime, serverTime);
        String identity = PushGlobals.identity;
        // A null identity is stored as SQL NULL, and load then skips that row.
        this.writeString(db, ROW_IDENTITY, identity);
        String count = String.valueOf(PushGlobals.count);
        int rowCount = ROW_COUNT;
        this.writeString(db, rowCount, count);
        String statsTime = String.valueOf(PushGlobals.statsTime);
        int rowStatsTime = ROW_STATS_TIME;
        this.writeString(db, rowStatsTime, statsTime);
        String clientId = PushGlobals.clientId;
        byte[] clientEncrypted = CryptoCodec.encrypt(clientId.getBytes(), appKey);
        this.writeBlob(db, ROW_CLIENT_ID, clientEncrypted);
        String deviceId = PushGlobals.deviceId;
        this.writeString(db, ROW_DEVICE_ID, deviceId);
        String key = PushGlobals.cryptKey;
        String packageName = PushGlobals.context.getPackageName();
        String keyForStorage = HashUtils.hash(packageName);
        // Wrapped with the package-name hash so that loadKey can recover cryptKey before any other
        // blob can be decrypted.
        byte[] wrappedKey = CryptoCodec.encrypt(key.getBytes(), keyForStorage);
        this.writeBlob(db, ROW_CRYPT_KEY, wrappedKey);
    }

    /**
     * Writes the count row only on change.
     */
    public final boolean setCount(long count)
    {
        boolean changed = false;
        if (PushGlobals.count != count)
        {
            PushGlobals.count = count;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_COUNT, String.valueOf(PushGlobals.count));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * Writes the mode row only on change.
     */
    public final boolean setMode(int mode)
    {
        boolean changed = false;
        if (PushGlobals.mode != mode)
        {
            PushGlobals.mode = mode;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_MODE, String.valueOf(PushGlobals.mode));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * regId must be non-null, because equals is called on it. The row is written only when it
     * differs from the stored id.
     */
    public final boolean setRegId(String regId)
    {
        boolean changed = false;
        if (!regId.equals(PushGlobals.regId))
        {
            PushGlobals.regId = regId;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_REG_ID, String.valueOf(PushGlobals.regId));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * Logs and always writes the captured value, with no change check.
     */
    public final boolean setLastActive(final long lastActive)
    {
        PushGlobals.lastActive = lastActive;
        String key = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + lastActive;
        AsyncExecutor.log(key);
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_LAST_ACTIVE, String.valueOf(lastActive));
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Always queues the category write; the task reads the global at run time.
     */
    public final boolean setCategory(String category)
    {
        PushGlobals.category = category;
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_CATEGORY, PushGlobals.category);
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Always queues the extra tag write; the task reads the global at run time.
     */
    public final boolean setExtraTag(String extraTag)
    {
        PushGlobals.extraTag = extraTag;
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_EXTRA_TAG, PushGlobals.extraTag);
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Writes the total row only on change.
     */
    public final boolean setTotal(long total)
    {
        boolean changed = false;
        if (PushGlobals.total != total)
        {
            PushGlobals.total = total;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    store.saveString(database, ROW_TOTAL, String.valueOf(PushGlobals.total));
                }
            };
            changed = AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        return changed;
    }

    /**
     * Returns false for null or for a value the chosen slot already holds. As with labels, the
     * marker becomes null in memory while the encrypted marker text is what reaches the row.
     */
    public final boolean setAltValue(final String value, boolean secondary)
    {
        if (value == null)
        {
            return false;
        }
        String s = StringDecoder._se_v1("").intern();
        if (secondary)
        {
            if (value.equals(PushGlobals.altValueSecondary))
            {
                return false;
            }
            PushGlobals.altValueSecondary = value.equals(s) ? null : value;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    byte[] encoded = SqlPushStore.encode(value);
                    int row = ROW_ALT_VALUE_SECONDARY;
                    store.writeBlob(database, row, encoded);
                }
            };
            return AsyncExecutor.getInstance().execute(runnable, false, true);
        }
        else
        {
            if (value.equals(PushGlobals.altValuePrimary))
            {
                return false;
            }
            PushGlobals.altValuePrimary = value.equals(s) ? null : value;
            DbTask runnable = new DbTask()
            {
                @Override
                public final void onRun()
                {
                    SqlPushStore store = SqlPushStore.getInstance();
                    byte[] encoded = SqlPushStore.encode(value);
                    int row = ROW_ALT_VALUE_PRIMARY;
                    store.writeBlob(database, row, encoded);
                }
            };
            return AsyncExecutor.getInstance().execute(runnable, false, true);
        }
    }

    /**
     * Trace of the branch: with secondary true and a differing value, the secondary slot is set.
     * With secondary true and an equal value, or secondary false and an equal primary value, it
     * returns false. Otherwise the primary slot is set. For example, secondary false with
     * detailPrimary "a" and value "b" sets detailPrimary to "b".
     */
    public final boolean setDetail(final String value, final boolean secondary)
    {
        if (value == null)
        {
            return false;
        }
        String stored;
        if (value.equals(StringDecoder._se_v1("").intern()))
        {
            stored = null;
        }
        else
        {
            stored = value;
        }
        if (secondary && !TextUtils.equals(PushGlobals.detailSecondary, value))
        {
            PushGlobals.detailSecondary = stored;
        }
        else
        {
            if (secondary || TextUtils.equals(PushGlobals.detailPrimary, value))
            {
                return false;
            }
            PushGlobals.detailPrimary = stored;
        }
        AsyncExecutor.log(SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + secondary
                + StringDecoder._se_v1("").intern() + value);
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                byte[] encoded = SqlPushStore.encode(value);
                // The row code is chosen by the same secondary flag that picked the slot above.
                store.writeBlob(database, secondary ? ROW_DETAIL_SECONDARY : ROW_DETAIL_PRIMARY, encoded);
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Persists the online row only. The in-memory ConnectionConfig flag is left unchanged until
     * the next load reads the row.
     */
    public final boolean setOnlineFlag(final boolean online)
    {
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_ONLINE, String.valueOf(online));
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Resets to the unset state (zero timestamp, marker client id) and persists it through
     * saveAll.
     */
    public final boolean clearIdentity()
    {
        PushGlobals.timestamp = 0L;
        PushGlobals.clientId = StringDecoder._se_v1("").intern();
        return saveAll();
    }

    /**
     * Sets a new timestamp and client id. The label becomes the device id only when none is set
     * yet, so an existing device id is kept.
     */
    private boolean updateIdentity(String identity, String label, long timestamp)
    {
        PushGlobals.timestamp = timestamp;
        if (TextUtils.isEmpty(PushGlobals.deviceId))
        {
            PushGlobals.deviceId = label;
        }
        PushGlobals.clientId = identity;
        return saveAll();
    }

    /**
     * Queues one task that writes the device id, timestamp and client id rows, then refreshes the
     * FileStore files through ensureValid.
     */
    public final boolean saveAll()
    {
        DbTask runnable = new DbTask()
        {
            @Override
            public final void onRun()
            {
                SqlPushStore store = SqlPushStore.getInstance();
                store.saveString(database, ROW_DEVICE_ID, PushGlobals.deviceId);
                String timeStr = String.valueOf(PushGlobals.timestamp);
                byte[] timeBytes = SqlPushStore.encode(timeStr);
                store.writeBlob(database, ROW_TIMESTAMP, timeBytes);
                String id = PushGlobals.clientId;
                byte[] idBytes = SqlPushStore.encode(id);
                store.writeBlob(database, ROW_CLIENT_ID, idBytes);
                ensureValid();
            }
        };
        return AsyncExecutor.getInstance().execute(runnable, false, true);
    }

    /**
     * Sets PushGlobals.cryptKey from a stored blob unwrapped with the hash of the package name. If
     * that yields nothing and the key is still null, the key falls back to the hash of appId, or
     * of a marker when appId is null. Read errors are swallowed so the fallback can run.
     */
    public static void loadKey(SQLiteDatabase db)
    {
        String col = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try
        {
            String tableName = StringDecoder._se_v1("").intern();
            String whereClause = StringDecoder._se_v1("").intern();
            String whereValue = StringDecoder._se_v1("").intern();
            String[] selectionArgs = {whereValue};
            cursor = db.query(tableName, new String[]{col}, whereClause, selectionArgs, null, null, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst())
            {
                byte[] blobValue = cursor.getBlob(cursor.getColumnIndex(col));
                String decryptKey = CoreHelper.appContext.getPackageName();
                String decryptKeyHash = HashUtils.hash(decryptKey);
                byte[] decrypted = CryptoCodec.decrypt(blobValue, decryptKeyHash);
                String cryptKey = new String(decrypted);
                PushGlobals.cryptKey = cryptKey;
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Reached after a failed read or a missing row. A key already set earlier is left as it
        // is.
        if (PushGlobals.cryptKey == null)
        {
            String appKey = PushGlobals.appId;
            String safeAppKey;
            if (appKey == null)
            {
                safeAppKey = StringDecoder._se_v1("").intern();
            }
            else
            {
                safeAppKey = appKey;
            }
            String hashedKey = HashUtils.hash(safeAppKey);
            PushGlobals.cryptKey = hashedKey;
        }
        String logKey = SqlPushStore.LOG_PREFIX + StringDecoder._se_v1("").intern();
        AsyncExecutor.log(logKey);
    }

    /**
     * Always rewrites the record file, and rewrites the auxiliary file only when its content is
     * missing or 5 characters or shorter.
     */
    public static void ensureValid()
    {
        FileStore.writeRecordFile();
        String cached = FileStore.readAuxFile();
        if (cached == null || cached.length() <= 5)
        {
            FileStore.writeAuxFile();
        }
    }

    /**
     * Same rule as ensureValid, written with an early return: a value longer than 5 characters
     * keeps the auxiliary file as it is.
     */
    private static void ensureValidKey()
    {
        FileStore.writeRecordFile();
        String cached = FileStore.readAuxFile();
        if (cached != null)
        {
            int len = cached.length();
            if (len > 5)
            {
                return;
            }
        }
        FileStore.writeAuxFile();
    }

    /**
     * Returns exactly 15 decimal digits, each from 0 to 9, with leading zeros kept because each
     * digit is appended as text, for example "049381726504417". The seed comes from a fresh
     * Random, so results differ between calls.
     */
    private static String generateRandomDigits()
    {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random rng = new Random(Math.abs(seed));
        for (int j = 0; j < 15; j++)
        {
            int digit = rng.nextInt(10);
            sb.append(digit);
        }

        return sb.toString();
    }

    /**
     * Fetches the value column of the row for the given code and decrypts it with cryptKey. The
     * selection is a fixed prefix followed by the code's decimal text, for example the prefix plus
     * "14". It returns null for a missing row or any exception.
     */
    public static byte[] readBlob(SQLiteDatabase db, int mode)
    {
        byte[] out = null;
        String col = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try
        {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[] {
                col
            }, StringDecoder._se_v1("").intern().concat(String.valueOf(mode)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int colIndex = cursor.getColumnIndex(col);
                byte[] raw = cursor.getBlob(colIndex);
                out = CryptoCodec.decrypt(raw, PushGlobals.cryptKey);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return out;
    }

    /**
     * Identical to encode: the string's default-charset bytes encrypted with cryptKey.
     */
    private static byte[] encodeData(String str)
    {
        byte[] utf8 = str.getBytes();
        byte[] enc = CryptoCodec.encrypt(utf8, PushGlobals.cryptKey);
        return enc;
    }

    /**
     * Encrypts with the key current at call time. Queued tasks call it when they run, so they pick
     * up any later change to cryptKey; a null argument throws.
     */
    public static byte[] encode(String str)
    {
        byte[] utf8 = str.getBytes();
        byte[] enc = CryptoCodec.encrypt(utf8, PushGlobals.cryptKey);
        return enc;
    }

    /**
     * Returns the raw text of the code's row without decryption, or null when the row is absent or
     * the query fails.
     */
    public static String readString(SQLiteDatabase db, int mode)
    {
        String out = null;
        String col = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try
        {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[] {
                col
            }, StringDecoder._se_v1("").intern().concat(String.valueOf(mode)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int colIndex = cursor.getColumnIndex(col);
                out = cursor.getString(colIndex);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return out;
    }

    /**
     * replace issues an insert-or-replace. If the key column is unique, an existing row for the
     * code is overwritten rather than duplicated; on an SQL error it returns -1 instead of
     * throwing.
     */
    public static void writeBlob(SQLiteDatabase db, int mode, byte[] data)
    {
        ContentValues row = new ContentValues();
        Integer modeValue = Integer.valueOf(mode);
        String keyColumn = StringDecoder._se_v1("").intern();
        row.put(keyColumn, modeValue);
        String valueColumn = StringDecoder._se_v1("").intern();
        row.put(valueColumn, data);
        String tableName2 = StringDecoder._se_v1("").intern();
        db.replace(tableName2, null, row);
    }

    /**
     * Same write for text values. A null string is stored as SQL NULL, which load treats as an
     * empty row and skips.
     */
    private static void writeString(SQLiteDatabase db, int mode, String data)
    {
        ContentValues row = new ContentValues();
        Integer modeValue = Integer.valueOf(mode);
        String keyColumn = StringDecoder._se_v1("").intern();
        row.put(keyColumn, modeValue);
        String valueColumn = StringDecoder._se_v1("").intern();
        row.put(valueColumn, data);
        String tableName2 = StringDecoder._se_v1("").intern();
        db.replace(tableName2, null, row);
    }
}
