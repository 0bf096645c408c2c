/*
 * Builds a pass-through message from JSON text by parsing it with Gson into a temporary instance
 * and copying its fields. Text that is not valid JSON becomes the message body instead.
 * unpackToJson turns the instance back into JSON with the same Gson instance.
 */
package com.vivo.push.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * A pass-through message: content for the app, not shown to the user.
 */
public final class UnvarnishedMessage {
    /**
     * One Gson is shared by all instances; Gson objects are safe to share between threads.
     */
    private static final Gson GSON = new Gson();

    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;
    private Map<String, String> params;

    /**
     * Lets Gson build the temporary instance that the public constructor copies from.
     */
    private UnvarnishedMessage() {
    }

    public UnvarnishedMessage(String json) {
        try {
            // fromJson returns null for null or empty input, and then every field keeps its
            // default: msgId 0 and the references null.
            UnvarnishedMessage parsed = GSON.fromJson(json, UnvarnishedMessage.class);
            if (parsed != null) {
                this.msgId = parsed.msgId;
                this.targetType = parsed.targetType;
                this.tragetContent = parsed.tragetContent;
                this.message = parsed.message;
                this.params = parsed.params;
            }
        } catch (JsonParseException e) {
            this.message = json;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public String getMessage() {
        return this.message;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Gson's default output leaves out null fields, so a message without params has no params key.
     */
    public String unpackToJson() {
        return GSON.toJson(this);
    }
}
