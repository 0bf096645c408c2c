package com.igexin.base.runtime.frame;

import com.igexin.base.core.task.AlarmTaskManager;
import com.igexin.base.core.task.Frame;

// Drops the executor's queued frames of one kind.
public final class FrameSink<T extends Frame> {
    private final AlarmTaskManager manager;

    public FrameSink(AlarmTaskManager manager) {
        this.manager = manager;
    }

    public boolean dropFrames(Class<? extends T> cls) {
        return manager.taskQueue.removeByClass(cls);
    }
}
