/*
 * Command type 6 that adds no fields. Its write and read only delegate to the base payload, so it
 * carries just the key and flags.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class EmptyPayload extends BasePayload {
    public EmptyPayload() {
        super(6);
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
        return StringDecoder._se_v1("").intern();
    }
}
