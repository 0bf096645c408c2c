/*
 * Runnable that, when run, passes the stored clicked notification and its owner's context to the
 * owner's callback onNotificationMessageClicked; the owner's callback must be set by then.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UPSNotificationMessage;

/** Hands a clicked notification to the app's callback. */
final class MessageDispatchTask implements Runnable {
    private final SkipActionHandler owner;
    private final UPSNotificationMessage message;

    MessageDispatchTask(SkipActionHandler owner, UPSNotificationMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.callback.onNotificationMessageClicked(SkipActionHandler.getContext(this.owner), this.message);
    }
}
