package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * A table of an {@link AbstractDb}; subclasses give its SQL and name and may keep an in-memory cache.
 */
public abstract class AbstractTable {

    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads the in-memory cache from the table. */
    public void initCache() {
    }

    protected SQLiteDatabase getReadableDatabase() {
        return db.helper.getReadableDatabase();
    }

    /** Inserts or replaces a row; -1 when that fails. */
    protected long replace(String nullColumnHack, ContentValues values) {
        try {
            return db.helper.getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable e) {
            Log.w("GtcDb", e);
            return -1;
        }
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
