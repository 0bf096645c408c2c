/*
 * Pairs one Command with its handling: run() hands the command to handleCommand. setContext must
 * be called first for handlers that use context, since nothing else sets it.
 */
package com.vivo.push;

import android.content.Context;

/**
 * A command's handling, run once with the app's context.
 */
public abstract class CommandTask implements Runnable {
    public Context context;
    private final Command command;

    public CommandTask(Command command) {
        this.command = command;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        handleCommand(this.command);
    }

    public abstract void handleCommand(Command command);
}
