/*
 * Extends the base payload with a title string and a long value, written and read right after the
 * base key and flags. Each subclass calls super first, so these fields follow the base ones in
 * every command.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public abstract class AbstractPayload extends BasePayload {
    private String title;
    private long ttl;

    public AbstractPayload(int commandType) {
        super(commandType);
    }

    @Override
    public void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.title);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.ttl);
    }

    @Override
    public void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.title = pushCommand.getString(StringDecoder._se_v1("").intern());
        // A missing long value reads back as -1, so getTtl returns -1 for a command that never
        // carried one.
        this.ttl = pushCommand.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getTtl() {
        return this.ttl;
    }

    public final String getTitle() {
        return this.title;
    }
}
