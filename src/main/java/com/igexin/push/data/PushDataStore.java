package com.igexin.push.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

// Row updates on the push database; the where clause is built from column names, values are parameters.
public final class PushDataStore {
    private final SQLiteDatabase database;

    public PushDataStore(SQLiteDatabase database) {
        this.database = database;
    }

    public int update(String table, ContentValues values, String[] whereColumns, String[] whereArgs) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; whereColumns != null && i < whereColumns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(whereColumns[i]).append("=?");
        }
        return database.update(table, values, where.length() == 0 ? null : where.toString(), whereArgs);
    }
}
