/*
 * Holds frames in a concurrent queue until runPending drains it, handing each frame to the shared
 * async executor in the order it was queued.
 */
package com.igexin.push.util;

import com.igexin.base.core.task.Frame;
import com.igexin.codec.AsyncExecutor;

import java.util.concurrent.ConcurrentLinkedQueue;

// Tasks held back until the server's config has arrived.
public final class PendingTaskUtil {
    private static final ConcurrentLinkedQueue<Frame> PENDING = new ConcurrentLinkedQueue<>();

    private PendingTaskUtil() {
    }

    public static boolean hasPending() {
        return !PENDING.isEmpty();
    }

    public static void runPending() {
        // poll removes each frame before it runs, so two drains running at once never run the same
        // frame twice.
        for (Frame frame; (frame = PENDING.poll()) != null; ) {
            AsyncExecutor.getInstance().execute(frame, false, true);
        }
    }
}
