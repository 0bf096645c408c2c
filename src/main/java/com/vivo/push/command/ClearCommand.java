/*
 * Payload command with code 9 that adds no fields of its own. write and read only delegate to
 * BasePayload, so its serialized form is exactly the base payload's.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

public final class ClearCommand extends BasePayload {
    public ClearCommand() {
        super(9);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
