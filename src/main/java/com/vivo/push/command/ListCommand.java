/*
 * Adds a list of strings on top of BaseCommand's own fields. The constructor flag chooses the
 * command id, 2004 or 2005.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.PushCommand;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListCommand extends BaseCommand {
    private ArrayList<String> list;

    public ListCommand(boolean flag, String content, ArrayList<String> items) {
        // true selects 2004 and false selects 2005, and content is handed on to BaseCommand.
        super(flag ? 2004 : 2005, content);
        this.list = items;
    }

    @Override
    public final void write(PushCommand pushCommand) {
        // The base fields are written first and also read first in read, keeping the two methods
        // symmetric.
        super.write(pushCommand);
        pushCommand.putSerializable(Hb3d0e95d._se_v1("").intern(), (Serializable) this.list);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.list = pushCommand.getStringArrayList(Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return Hb3d0e95d._se_v1("").intern();
    }
}
