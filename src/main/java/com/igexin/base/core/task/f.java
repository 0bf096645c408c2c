package com.igexin.base.core.task;

// The task frame under its short name: b_() is the body, c() the event type, e() the error hook.
public abstract class f extends Frame {
    public f(int type) {
        super(type);
    }

    public void b_() {
    }

    public abstract int c();

    public void e() {
    }

    public void f() {
    }

    @Override
    public final void execute() {
        b_();
    }

    @Override
    public final int getEventType() {
        return c();
    }

    @Override
    public final void onError() {
        e();
    }

    @Override
    public final void afterExecute() {
        f();
    }
}
