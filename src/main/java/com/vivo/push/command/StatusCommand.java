/*
 * Command with code 101 and no payload. write and read leave the PushCommand untouched, so the
 * command code alone identifies it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;

public final class StatusCommand extends Command {
    public StatusCommand() {
        super(101);
    }

    @Override
    public final void write(PushCommand pushCommand) {

    }

    @Override
    public final void read(PushCommand pushCommand) {

    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
