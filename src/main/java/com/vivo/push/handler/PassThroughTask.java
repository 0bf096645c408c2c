/*
 * Runnable that, when run, passes the stored pass-through message and its owner's context field to
 * the owner's callback onTransmissionMessage.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app's callback. */
final class PassThroughTask implements Runnable {
    private final PassThroughHandler owner;
    private final UnvarnishedMessage message;

    PassThroughTask(PassThroughHandler owner, UnvarnishedMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.callback.onTransmissionMessage(this.owner.context, this.message);
    }
}
