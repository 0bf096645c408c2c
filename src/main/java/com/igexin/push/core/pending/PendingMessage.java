package com.igexin.push.core.pending;

// A notification message waiting for its activity: its entry id and message id.
public class PendingMessage {
    private final Long id;
    private final String messageId;

    public PendingMessage(Long id, String messageId) {
        this.id = id;
        this.messageId = messageId;
    }

    public Long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }
}
