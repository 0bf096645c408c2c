package com.igexin.push.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

// A task on the push database; it runs once the database is open (set by its owner).
public abstract class DbTask extends PushTask {
    public static volatile SQLiteDatabase database;
    public ContentValues values;

    public DbTask() {
    }

    public DbTask(ContentValues values) {
        this.values = values;
    }

    public void onRun() {
    }

    @Override
    public final void run() {
        if (database != null) {
            onRun();
        }
    }
}
