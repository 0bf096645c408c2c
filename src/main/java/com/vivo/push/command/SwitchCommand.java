package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

public final class SwitchCommand extends BasePayload {
    private int startHour = -1;
    private int endHour = -1;

    public SwitchCommand() {
        super(12);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.startHour);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.endHour);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.startHour = pushCommand.getInt(StringDecryptor.decrypt("").intern(), this.startHour);
        this.endHour = pushCommand.getInt(StringDecryptor.decrypt("").intern(), this.endHour);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public final int getStartHour() {
        return this.startHour;
    }

    public final int getEndHour() {
        return this.endHour;
    }
}
