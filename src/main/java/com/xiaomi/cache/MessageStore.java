package com.xiaomi.cache;

import com.xiaomi.a.a.StatsBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The event store: the upload manager's names (attachCache, record, flush) lead to the store's own.
 */
public interface MessageStore extends RecordSink {
    void uploadCachedFiles();

    void addMessage(StatsBase message);

    void setMessageMap(HashMap<String, ArrayList<StatsBase>> messages);

    void flushMessages();

    default void attachCache(HashMap<String, ArrayList<StatsBase>> messages) {
        setMessageMap(messages);
    }

    @Override
    default void record(StatsBase record) {
        addMessage(record);
    }

    @Override
    default void flush() {
        flushMessages();
    }
}
