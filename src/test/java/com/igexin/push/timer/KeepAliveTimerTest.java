/*
 * Checks that keep-alive timer tasks are placed on the AsyncExecutor's task queue with the right
 * run time. Each test reads a task's doTime, the wall-clock time it is next due, and compares it
 * with the expected time through near. The heartbeat test starts the executor so the task really
 * runs; the polling test only needs it queued.
 */
package com.igexin.push.timer;

import static org.junit.Assert.assertTrue;

import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTimerTest {
    /**
     * The current time is read after the scheduling call, so 2000 ms of slack covers the gap
     * between the two readings.
     */
    private static boolean near(long actual, long expected) {
        return Math.abs(actual - expected) < 2000;
    }

    @Test
    public void pollingIsQueuedAtItsInterval() {
        AsyncExecutor executor = AsyncExecutor.getInstance();
        PollingTimerTask polling = PollingTimerTask.SingletonHolder.getInstance();
        polling.startPolling();
        assertTrue(executor.taskQueue.queue.contains(polling));
        // doTime is set to the time of the call plus pollingInterval.
        assertTrue(near(polling.doTime, System.currentTimeMillis() + PushConfig.pollingInterval));
    }

    // Without a network (hidden service name) the heartbeat runs, connects nothing and waits 20 minutes.
    @Test
    public void heartbeatRunsAndReschedulesItself() throws Exception {
        AsyncExecutor executor = AsyncExecutor.getInstance();
        executor.start(RuntimeEnvironment.getApplication());
        HeartbeatTask heartbeat = HeartbeatTask.getInstance();
        heartbeat.scheduleDelay(50);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for at most 5 s until doTime lies about 1,200,000 ms (20 minutes)
        // ahead, which only happens after the run has finished and rescheduled it.
        while (!near(heartbeat.doTime, System.currentTimeMillis() + 1_200_000L) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(near(heartbeat.doTime, System.currentTimeMillis() + 1_200_000L));
        assertTrue(executor.taskQueue.queue.contains(heartbeat));
    }

    @Test
    public void cancelledTimerDoesNotRun() {
        PollingTimerTask task = new PollingTimerTask();
        task.cancel();
        task.execute();
        // A cancelled task's execute leaves doTime at 0, so it was neither run nor rescheduled.
        assertTrue(task.doTime == 0);
    }
}
