/*
 * A process-wide pool of 64 KiB byte arrays reused as read buffers. acquire takes a pooled array
 * or allocates a new one, and recycle hands one back. Both lock the same queue, so they may be
 * called from different threads.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> pool = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    // Only 64 KiB buffers are kept, and at most 32 of them.
    public void recycle(byte[] buffer) {
        if (buffer.length == 65536) {
            synchronized (this.pool) {
                // When 32 arrays are already pooled, the buffer is dropped without logging. The
                // error is logged only if the queue refuses the offer.
                if (this.pool.size() < 32 && !this.pool.offer(buffer)) {
                    UpdateLog.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                }
            }
        }
    }

    public byte[] acquire() {
        byte[] buffer;
        synchronized (this.pool) {
            buffer = this.pool.poll();
        }
        // An empty pool returns null, so a fresh array of the pooled size is made. A pooled array
        // still holds data from its previous use.
        if (buffer == null) {
            buffer = new byte[65536];
        }
        return buffer;
    }
}
