/*
 * Command 2008 carries one string, which is written to and read from a PushCommand under a single
 * fixed key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;

public final class StringCommand extends Command {
    private String value;

    /**
     * value stays null until read fills it.
     */
    public StringCommand() {
        super(2008);
    }

    public StringCommand(String value) {
        super(2008);
        this.value = value;
    }

    @Override
    public final void write(PushCommand pushCommand) {
        pushCommand.putString(Hb3d0e95d._se_v1("").intern(), this.value);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        // This replaces any value passed to the constructor.
        this.value = pushCommand.getString(Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return Hb3d0e95d._se_v1("").intern();
    }
}
