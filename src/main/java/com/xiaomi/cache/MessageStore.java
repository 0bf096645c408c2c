package com.xiaomi.cache;

import com.xiaomi.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The event store: the upload manager's names (attachCache, record, flush) lead to the store's own.
 */
public interface MessageStore extends RecordSink {
    void uploadCachedFiles();

    void addMessage(d message);

    void setMessageMap(HashMap<String, ArrayList<d>> messages);

    void flushMessages();

    default void attachCache(HashMap<String, ArrayList<d>> messages) {
        setMessageMap(messages);
    }

    @Override
    default void record(d record) {
        addMessage(record);
    }

    @Override
    default void flush() {
        flushMessages();
    }
}
