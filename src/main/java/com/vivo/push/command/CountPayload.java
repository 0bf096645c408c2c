/*
 * Command type 2011 carrying one int count, written and read under a single key. isPersistent
 * reports it as persistent.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCommand;

public final class CountPayload extends Command {
    private int count = 0;

    public CountPayload() {
        super(2011);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        pushCommand.put(StringDecoder._se_v1("").intern(), this.count);
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        // A missing count reads as 0, the same value a fresh instance starts with.
        this.count = pushCommand.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
