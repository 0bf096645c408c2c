/*
 * Command type 20 that adds a long timestamp and an int index after the AbstractPayload fields. A
 * timestamp of -1 means none is set.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class TimestampPayload extends AbstractPayload {
    private int index;
    private long timestamp = -1;

    public TimestampPayload() {
        super(20);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.timestamp);
        pushCommand.put(StringDecoder._se_v1("").intern(), this.index);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        // The current value is the default, so a missing timestamp leaves a fresh instance at -1.
        this.timestamp = pushCommand.getLong(StringDecoder._se_v1("").intern(), this.timestamp);
        // A missing index reads as 0.
        this.index = pushCommand.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    /**
     * Gives the timestamp as decimal text, so 1700 becomes "1700". It returns null while the value
     * is still -1.
     */
    public final String getTimestampText() {
        if (this.timestamp != -1) {
            return String.valueOf(this.timestamp);
        }
        return null;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
