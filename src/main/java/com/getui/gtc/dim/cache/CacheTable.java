/*
 * Stores and loads keyed values in a database table managed by AbstractTable. save serializes a
 * value with DeviceUtils, encrypts it with SecureCryptTools and Base64-encodes it. load reverses
 * those steps and pairs the object with its stored time in a CacheValue. Encoded strings longer
 * than 2087152 characters go to a file in the app cache directory, and the row keeps a marker
 * constant instead. load detects that marker to find the file, so the file name must be built
 * identically in both methods.
 */
package com.getui.gtc.dim.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.cache2.CacheValue;
import com.getui.gtc.dim.log.AppLogger;
import com.getui.gtc.dim.log.DeviceUtils;

import java.io.File;

/**
 * 详细java doc见{@link AbstractTable}
 */
public class CacheTable extends AbstractTable {

    /**
     * 从数据库或缓存文件加载key对应的缓存数据，数据过大时实际内容存于缓存文件
     *
     * @param key key
     * @return 加载到的数据或null
     */
    public final CacheValue load(String key) {
        final String C_VALUE = Hb3d0e95d._se_v1("").intern();
        final String C_TIME = Hb3d0e95d._se_v1("").intern();
        CacheValue response = null;
        Cursor cursor = null;
        try {
            // Reads the time and value columns for rows matching key. String.valueOf turns a null
            // key into the text "null" rather than a null bind argument.
            cursor = getReadableDatabase().query(Hb3d0e95d._se_v1("").intern(),
                    new String[]{C_TIME, C_VALUE}, Hb3d0e95d._se_v1("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            // Only the first matching row is read; when no row matches, response stays null.
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(C_VALUE));
                long time = cursor.getLong(cursor.getColumnIndex(C_TIME));
                // Closing here releases the cursor before any file I/O; the finally block still
                // closes it when an exception skips this line.
                cursor.close();
                if (!TextUtils.isEmpty(value) && value.equals(Hb3d0e95d._se_v1("").intern())) {
                    // 数据为占位值时，实际内容存储在缓存目录下的文件里
                    File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(Hb3d0e95d._se_v1("").intern(), (key + Hb3d0e95d._se_v1("").intern()).getBytes()));
                    // When the file is absent, value keeps the marker text and is passed on to the
                    // decoding steps below.
                    if (file.exists()) {
                        value = new String(DeviceUtils.readFileBytes(file));
                    }
                }
                // Undoes save in reverse order: Base64 decode, decrypt, then unpack into an
                // object.
                byte[] encoded = Base64.decode(value, Base64.DEFAULT);
                Object obj = DeviceUtils.unpack(SecureCryptTools.getInstance().decrypt(encoded));
                // time is the millisecond timestamp written by save, not the moment of loading.
                response = new CacheValue(obj, time);
            }
        } catch (Throwable e) {
            // Any failure, such as a bad Base64 string or a failed decryption, is logged, and null
            // is returned.
            AppLogger.logWarn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * 存值到数据库，数据过大时实际内容写入缓存文件，数据库中只存占位值
     *
     * @param key   key
     * @param value value
     * @return 成功或失败
     */
    public final boolean save(String key, Object value) {
        long rowId;
        try {
            // The order of serialize, encrypt and Base64 must stay matched to the reverse order in
            // load.
            String stored = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(DeviceUtils.serialize(value)), Base64.DEFAULT);
            // For example, a 3,000,000-character string exceeds 2087152, so its bytes are written
            // to the cache file and only the marker goes into the row.
            if (stored.length() > 2087152) { // 数据过大时存储到文件里
                // The file name is a hex digest of key plus a suffix, built with the same
                // algorithm and suffix constants as in load.
                DeviceUtils.writeBytesToFile(stored.getBytes(), new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(Hb3d0e95d._se_v1("").intern(), (key + Hb3d0e95d._se_v1("").intern()).getBytes())));
                stored = Hb3d0e95d._se_v1("").intern();

            }
            ContentValues values = new ContentValues();
            values.put(Hb3d0e95d._se_v1("").intern(), key);
            values.put(Hb3d0e95d._se_v1("").intern(), System.currentTimeMillis());
            values.put(Hb3d0e95d._se_v1("").intern(), stored);
            // A result of -1 signals that the write failed and is turned into false below; any
            // exception also yields false.
            rowId = replace(null, values);
        } catch (Throwable e) {
            AppLogger.logWarn(e);
            return false;
        }
        if (rowId == -1) {
            return false;
        }
        return true;
    }

    @Override
    public String createSql() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return Hb3d0e95d._se_v1("").intern();
    }
}
