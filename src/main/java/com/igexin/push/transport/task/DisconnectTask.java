package com.igexin.push.transport.task;

import com.igexin.base.core.task.Frame;
import com.igexin.push.net.event.CloseEvent;

// Tells the executor's handlers that the link is closed.
public final class DisconnectTask extends Frame {
    public DisconnectTask() {
        super(-2040);
    }

    @Override
    public final void execute() {
        taskManager.requeueFailed(new CloseEvent());
    }
}
