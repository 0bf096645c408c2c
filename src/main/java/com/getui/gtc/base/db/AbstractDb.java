package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * A database named by the subclass; {@link #init} attaches its tables, creates them on first
 * open and lets each load its in-memory cache.
 */
public abstract class AbstractDb {

    SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final void init(Context context, final AbstractTable... tables) {
        helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        for (AbstractTable table : tables) {
            table.db = this;
            try {
                table.initCache();
            } catch (Throwable e) {
                Log.w("GtcDb", e);
            }
        }
    }
}
