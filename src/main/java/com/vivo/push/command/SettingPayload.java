/*
 * Command type 7 that adds a text, an int priority and an enabled flag after the base key and
 * flags. Callers fill these three through the setters before write. read restores them, with
 * priority defaulting to 0.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class SettingPayload extends BasePayload {
    private int priority;
    private boolean enabled;
    private String text;

    public SettingPayload() {
        super(7);
        // Priority starts at 0, the same value read yields when the command has no priority entry.
        this.priority = 0;
        this.enabled = false;
    }

    /**
     * The setters only change this object; nothing reaches a PushCommand until write runs.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.text);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.priority);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.enabled);
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.text = pushCommand.getString(StringDecoder._se_v1("").intern());
        this.priority = pushCommand.getInt(StringDecoder._se_v1("").intern(), 0);
        // getBoolean is called with no default, unlike the int and long reads in these payloads.
        this.enabled = pushCommand.getBoolean(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
