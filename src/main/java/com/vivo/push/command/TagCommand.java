/*
 * BaseCommand carrying a list of tag strings after the base fields. It uses code 2002 when set is
 * true and 2003 otherwise.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

import java.util.ArrayList;

public final class TagCommand extends BaseCommand {
    private ArrayList<String> tags;

    public TagCommand(boolean set, String pkgName, ArrayList<String> tags) {
        super(set ? 2002 : 2003, pkgName);
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // up in write.
        this.tags = tags;
    }

    @Override
    public final void write(PushCommand command) {
        super.write(command);
        command.put(StringDecryptor.decrypt("").intern(), this.tags);
    }

    @Override
    public final void read(PushCommand data) {
        super.read(data);
        this.tags = data.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        // The command code is appended, which tells the 2002 and 2003 variants apart.
        return StringDecryptor.decrypt("").intern() + getCommandType();
    }

}
