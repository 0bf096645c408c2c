package com.igexin.b.a.b.a.transport;

import com.igexin.base.core.task.Frame;
import com.igexin.codec.PipelineStage;

// The link's connect, read and write tasks: connect() then readLoop() run on a worker, onFinish() reports.
public abstract class BaseSocketTask extends Frame {
    public enum State {CANCELLED, FAILED, CONNECTED, RUNNING, DONE}

    public volatile State state;
    public volatile String errorMessage;
    public volatile boolean running;
    public PipelineStage stage;

    public BaseSocketTask(int type, PipelineStage stage) {
        super(type);
        this.stage = stage;
    }

    public boolean isStopped() {
        return state == State.CANCELLED;
    }

    public abstract void cancel();

    public abstract int getType();

    public void connect() {
        running = true;
    }

    public void readLoop() {
    }

    public void onFinish() {
    }

    // the executor's hook when connect() or readLoop() threw: recorded as a failure for onFinish to report
    @Override
    public void onError() {
        if (state != State.CANCELLED) {
            state = State.FAILED;
            errorMessage = String.valueOf(exception);
        }
    }

    @Override
    public final void execute() {
        connect();
        readLoop();
    }

    @Override
    public final void finish() {
        super.finish();
        onFinish();
    }

    @Override
    public final boolean isAsync() {
        return true;
    }
}
