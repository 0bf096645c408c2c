package com.igexin.push.db;

import android.content.ContentValues;

// The database task in the form that carries its row's values: the body is perform().
public abstract class DbTask extends com.igexin.push.task.DbTask {
    public DbTask(ContentValues values) {
        super(values);
    }

    public abstract void perform();

    @Override
    public final void onRun() {
        perform();
    }
}
