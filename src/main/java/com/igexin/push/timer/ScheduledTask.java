/*
 * Builds timer tasks on Frame: the subclass gives an id, used as the frame type, and the run()
 * body. schedule() re-queues the task with a new delay, and cancel() blocks later runs.
 */
package com.igexin.push.timer;

import com.igexin.base.core.task.Frame;

import java.util.concurrent.TimeUnit;

// A timer task: run() sets the next run through schedule(); a repeating task without a next time stops.
public abstract class ScheduledTask extends Frame {
    public boolean repeating;

    public ScheduledTask(long delayMs, byte status) {
        super(0);
        // getTaskId() runs before the subclass's own fields are set, so it must not read them.
        this.type = getTaskId();
        setStatus(status);
        setDelay(delayMs, TimeUnit.MILLISECONDS);
    }

    public abstract int getTaskId();

    public abstract void run();

    public void onCancel() {
    }

    public void onResume() {
    }

    public final void schedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
        periodic = repeating;
        if (taskManager != null && !cancelled && !finished) {
            taskManager.taskQueue.add(this);
        }
    }

    public final void cancel() {
        cancelled = true;
        onCancel();
    }

    @Override
    public final void execute() {
        periodic = repeating;
        long before = doTime;
        if (!cancelled) {
            run();
        }
        // An unchanged doTime means run() set no new time, so it is then cleared to 0.
        if (doTime == before) {
            doTime = 0;
        }
    }
}
