package com.igexin.push.transport;

import com.igexin.base.core.task.Frame;

// A sent frame waiting for its answer: due once its delay (seconds) has passed since it was written.
public class SendCallback implements Frame.Policy {
    @Override
    public boolean isDue(long now, Frame frame) {
        return now >= frame.scheduledAt + frame.delay * 1000L;
    }

    @Override
    public long nextDelay(long now, Frame frame) {
        return frame.scheduledAt + frame.delay * 1000L - now;
    }

    @Override
    public void reset() {
    }
}
