package com.igexin.base.core.task;

import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.base.core.task.api.TaskObserver;

import java.util.concurrent.TimeUnit;

// A task run by the executor; its event type is its (negative) task type.
public abstract class Frame implements EncodedPacket {
    public static AlarmTaskManager taskManager;
    public volatile long doTime;
    public long createTime;
    public long delay;
    public long scheduledAt;
    public int priority;
    public int type;
    public int groupId;
    public volatile boolean failed;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean stopped;
    public volatile boolean periodic;
    public Object param;
    public Object owner;
    public TaskListener listener;
    public Exception exception;
    public Policy policy;
    public byte status;
    public int observerFlags;
    public TaskObserver observer;
    private volatile boolean processed;

    // Decides when a frame waiting for its answer is due.
    public interface Policy {
        boolean isDue(long now, Frame frame);

        long nextDelay(long now, Frame frame);

        void reset();
    }

    public Frame(int type) {
        this.type = type;
        this.createTime = System.currentTimeMillis();
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setDelay(long delay, TimeUnit unit) {
        this.delay = delay;
        this.doTime = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0;
    }

    public void setObserver(int flags, TaskObserver observer) {
        this.observerFlags = flags;
        this.observer = observer;
    }

    public void beforeExecute() {
    }

    public abstract void execute();

    public void afterExecute() {
    }

    public void onError() {
    }

    public void afterError() {
    }

    public void finish() {
        if (!periodic) {
            finished = true;
        }
    }

    public boolean isAsync() {
        return false;
    }

    @Override
    public int getEventType() {
        return type;
    }

    @Override
    public long getHandlerId() {
        return 0;
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }

    @Override
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
