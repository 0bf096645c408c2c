/*
 * Root payload that stores a string key and an int flags value in a PushCommand and reads them
 * back. Each subclass in this package calls this write and read before handling its own fields, so
 * key and flags come first.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCommand;

public class BasePayload extends Command {
    private int flags;
    private String key;

    public BasePayload(int commandType) {
        super(commandType);
        this.key = null;
        this.flags = 0;
    }

    @Override
    public void write(PushCommand pushCommand) {
        pushCommand.put(StringDecoder._se_v1("").intern(), this.key);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.flags);
    }

    @Override
    public void read(PushCommand pushCommand) {
        this.key = pushCommand.getString(StringDecoder._se_v1("").intern());
        // The current flags value is passed as the default, so a missing entry keeps what the
        // object already held (0 after the constructor).
        this.flags = pushCommand.getInt(StringDecoder._se_v1("").intern(), this.flags);
    }

    public final String getKey() {
        return this.key;
    }

    public final int getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
