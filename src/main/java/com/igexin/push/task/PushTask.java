package com.igexin.push.task;

import com.igexin.base.core.task.Frame;

// A task of the push core run by the executor: the body is run() (or runTask()).
public abstract class PushTask extends Frame {
    public PushTask() {
        super(-2041);
    }

    public void run() {
        runTask();
    }

    public void runTask() {
    }

    @Override
    public void execute() {
        run();
    }
}
