package com.igexin.push.transport.task;

import com.igexin.base.core.task.Frame;
import com.igexin.push.net.event.ConnectEvent;

// Tells the executor's handlers that the link starts.
public final class ConnectTask extends Frame {
    public ConnectTask() {
        super(-2039);
    }

    @Override
    public final void execute() {
        taskManager.requeueFailed(new ConnectEvent());
    }
}
