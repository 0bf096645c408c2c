/*
 * Reads one cached string from a local SQLite database and returns null when the database file is
 * absent, no row matches, the blob is null, or any exception occurs. A static DbHelper is built on
 * first use and opens the database at schema version 5. Its create and upgrade hooks do nothing,
 * so this code only reads tables that already exist. The first column of the first matching row
 * goes through ByteEncryptor.encrypt with a key from CipherUtils.hashHex of the package name, and
 * the bytes become a String in the platform default charset.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.crypto.ByteEncryptor;
import com.getui.gtc.i.crypto.CipherUtils;
import com.getui.gtc.logging.GtcLog;

public final class DatabaseStore {

    /**
     * Created on the first call that finds the database file, then reused, so it keeps the Context
     * passed on that call.
     */
    private static DbHelper dbHelper;

    public static String queryCachedValue(Context context) {
        String cachedValue = null;
        // Checking first matters because getReadableDatabase would create an empty database file
        // when none exists.
        if (!context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
            return null;
        }

        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                // Index 0 is the only column, since the projection holds one name.
                byte[] encodedStringId = cursor.getBlob(0);
                if (encodedStringId != null) {
                    //解码
                    cachedValue = new String(ByteEncryptor.encrypt(encodedStringId,
                            CipherUtils.hashHex(context.getPackageName())));
                    return cachedValue;
                }
            }
        } catch (Exception e) {
            GtcLog.debug(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return cachedValue;
    }

    public static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // With empty hooks, opening a database stamped 3 calls onUpgrade, which does nothing,
            // and the stamp becomes 5. A file stamped above 5 makes the default onDowngrade throw,
            // and the catch in queryCachedValue handles it.
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
