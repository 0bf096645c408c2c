package com.igexin.push.core.cache;

import com.igexin.push.task.DbTask;

// Saves the whole runtime state store (the task that SqlPushStore's refresh posts).
public final class StoreSaveTask extends DbTask {
    private final SqlPushStore store;

    public StoreSaveTask(SqlPushStore store) {
        this.store = store;
    }

    @Override
    public final void onRun() {
        store.save(database);
    }
}
