/*
 * Immutable value that CommandMessageParser builds from a push intent and CommandMessageProcessor
 * reads. The processor checks the fixed type before it casts, and command picks which callback
 * hears responseCode and content.
 */
package com.heytap.mcssdk.c;

import com.heytap.msp.push.mode.BaseMode;

/** The push service's answer to a command (type 4105): command type, content, response code. */
public class CommandMessage extends BaseMode {
    private final int command;
    private final String content;
    private final int responseCode;

    public CommandMessage(int command, String content, int responseCode) {
        this.command = command;
        this.content = content;
        this.responseCode = responseCode;
    }

    @Override
    public int getType() {
        return 4105;
    }

    public int getCommand() {
        return this.command;
    }

    public String getContent() {
        return this.content;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    @Override
    public String toString() {
        // Prints the command, the response code and then the content; the processor logs this
        // text.
        return "CommandMessage(" + this.command + ", " + this.responseCode + ", " + this.content + ")";
    }
}
