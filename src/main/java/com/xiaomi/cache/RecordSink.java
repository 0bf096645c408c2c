package com.xiaomi.cache;

import com.xiaomi.a.a.StatsBase;

/**
 * What the upload manager hands records to: keep one record, write the kept ones out.
 */
public interface RecordSink {
    void record(StatsBase record);

    void flush();
}
