/*
 * Payload command with code 8 that carries a list of topic strings after BasePayload's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;

import java.util.ArrayList;

public final class TopicListCommand extends BasePayload {
    /**
     * Null until read assigns it, so a write before any read puts null under the key.
     */
    private ArrayList<String> topics;

    public TopicListCommand() {
        super(8);
    }

    @Override
    public final void write(PushCommand pushcommand) {
        super.write(pushcommand);
        pushcommand.put(StringDecryptor.decrypt("").intern(), this.topics);
    }

    public final ArrayList<String> getTopics() {
        // Returns the stored list itself, so a caller's edits change what the next write sends.
        return this.topics;
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        this.topics = pushCommand.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
