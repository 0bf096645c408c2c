/*
 * Base payload extended with two string lists, written and read after the key and flags. The
 * caller chooses the command type.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

import java.util.ArrayList;
import java.util.List;

public final class ListPayload extends BasePayload {
    private ArrayList<String> keys;
    private ArrayList<String> values;

    public ListPayload(int commandType) {
        super(commandType);
        // Both lists start null and stay null until read fills them from a PushCommand.
        this.keys = null;
        this.values = null;
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.keys);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.values);
    }

    /**
     * Returns the field itself, not a copy, so a caller's change to the list is what the next
     * write sends.
     */
    public final ArrayList<String> getKeys() {
        return this.keys;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.keys = pushCommand.getStringArrayList(StringDecoder._se_v1("").intern());
        this.values = pushCommand.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    public final List<String> getValues() {
        return this.values;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
