/*
 * Command with code 0 whose write and read do nothing. No code assigns enabled, so getEnabled
 * returns false. The constructor is protected, so only this package or subclasses can create one.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;

public final class BoolCommand extends Command {
    private boolean enabled;

    protected BoolCommand() {
        super(0);
    }

    @Override
    public final void write(PushCommand command) {
    }

    @Override
    public final void read(PushCommand data) {
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
