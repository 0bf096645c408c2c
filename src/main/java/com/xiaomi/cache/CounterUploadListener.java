package com.xiaomi.cache;

import com.xiaomi.a.a.StatsBase;

import java.util.HashMap;

/**
 * The counter store: the upload manager's names (attachCache, record, flush) lead to the store's own.
 */
public interface CounterUploadListener extends RecordSink {
    void uploadCache();

    void addRecord(StatsBase record);

    void setCacheMap(HashMap<String, HashMap<String, StatsBase>> cache);

    void flushCache();

    default void attachCache(HashMap<String, HashMap<String, StatsBase>> cache) {
        setCacheMap(cache);
    }

    @Override
    default void record(StatsBase record) {
        addRecord(record);
    }

    @Override
    default void flush() {
        flushCache();
    }
}
