package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

/**
 * Payload command with code 12 that carries a service state and a receiver state after
 * BasePayload's fields. Both start at -1 and are exposed through getters.
 */
public final class SwitchCommand extends BasePayload {
    private int serviceState = -1;
    private int receiverState = -1;

    public SwitchCommand() {
        super(12);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.serviceState);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.receiverState);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        // The current field value is passed as the default, unlike PolicyCommand's fixed 1. On a
        // fresh instance that default is -1.
        this.serviceState = pushCommand.getInt(StringDecryptor.decrypt("").intern(), this.serviceState);
        this.receiverState = pushCommand.getInt(StringDecryptor.decrypt("").intern(), this.receiverState);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public final int getServiceState() {
        return this.serviceState;
    }

    public final int getReceiverState() {
        return this.receiverState;
    }
}
