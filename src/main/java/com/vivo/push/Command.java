package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every command: its type code, the package it belongs to, and how it is written
 * into a PushCommand or an Intent for the push service.
 */
public abstract class Command {
    static final String KEY_COMMAND = "command_type";

    private final int commandType;
    private String packageName;

    public Command(int commandType) {
        this.commandType = commandType;
    }

    public final int getCommandType() {
        return this.commandType;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    /** Sets the package the command belongs to. */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Writes the type code and the fields into the wrapper. */
    public final void writeTo(PushCommand pushCommand) {
        pushCommand.put(KEY_COMMAND, this.commandType);
        write(pushCommand);
    }

    /** Writes the command into the Intent's extras. */
    public final void writeTo(Intent intent) {
        PushCommand pushCommand = new PushCommand(this.packageName, intent.getPackage(), new Bundle());
        writeTo(pushCommand);
        intent.putExtras(pushCommand.getBundle());
    }

    /** True when the command goes to the system's push service rather than an app's. */
    public final boolean isSystemPush() {
        return PushManager.getInstance().isSystemPush();
    }

    public abstract void write(PushCommand pushCommand);

    public abstract void read(PushCommand pushCommand);

    public boolean isPersistent() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.commandType + ")";
    }
}
