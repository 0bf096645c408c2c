/*
 * Payload command with code 2016 that carries a max count and an interval after BasePayload's
 * fields. write sends the current values, and read loads both back after the base fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

public final class PolicyCommand extends BasePayload {
    /**
     * Both fields start at -1, and a command that is written without being read first sends -1 for
     * each.
     */
    private int maxCount = -1;

    private int interval = -1;

    public PolicyCommand() {
        super(2016);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.maxCount);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.interval);
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        // The default passed here is 1, not the -1 from the field initializer.
        this.maxCount = pushCommand.getInt(StringDecryptor.decrypt("").intern(), (int) 1);
        this.interval = pushCommand.getInt(StringDecryptor.decrypt("").intern(), (int) 1);
    }

    public final int getInterval() {
        return this.interval;
    }

}
