package com.huawei.hms.framework.network.grs.cache.report;

import android.os.SystemClock;

import com.huawei.hms.framework.network.grs.cache.GrsResponse;

import java.util.concurrent.Future;

/**
 * A GRS query in flight, which later callers of the same key join while it is running and recent.
 */
public class PendingRequest {
    private static final long MAX_AGE_MS = 5 * 60 * 1000L;

    private final Future<GrsResponse> future;

    private final long startTime = SystemClock.elapsedRealtime();

    public PendingRequest(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }

    public boolean isValid() {
        return !future.isDone() && SystemClock.elapsedRealtime() - startTime < MAX_AGE_MS;
    }
}
