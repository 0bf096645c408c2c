/*
 * Command type 3 that carries an UnvarnishedMessage as JSON after the AbstractPayload fields.
 * write emits the message's JSON. read builds a new message from that JSON and sets its id from
 * the inherited long value.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.model.UnvarnishedMessage;

public final class UnvarnishedPayload extends AbstractPayload {
    public UnvarnishedMessage message;

    public UnvarnishedPayload() {
        super(3);
    }

    @Override
    public final void write(PushCommand pushCommand) {
        super.write(pushCommand);
        // message must be set before write, because unpackToJson is called on it directly.
        pushCommand.put(StringDecoder._se_v1("").intern(), this.message.unpackToJson());
    }

    /**
     * Gives the same JSON that write emits, but returns null when no message is set.
     */
    public final String getMessageJson() {
        UnvarnishedMessage unvarnishedMessage = this.message;
        if (unvarnishedMessage == null) {
            return null;
        }
        return unvarnishedMessage.unpackToJson();
    }

    @Override
    public final void read(PushCommand pushCommand) {
        super.read(pushCommand);
        String json = pushCommand.getString(StringDecoder._se_v1("").intern());
        // An empty or absent JSON string leaves any existing message in place.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(getTtl());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
