package com.xiaomi.cache;

import com.xiaomi.a.a.d;

/**
 * What the upload manager hands records to: keep one record, write the kept ones out.
 */
public interface RecordSink {
    void record(d record);

    void flush();
}
