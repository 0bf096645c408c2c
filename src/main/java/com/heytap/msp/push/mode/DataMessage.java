/*
 * Immutable carrier of one data message: the constructor sets all six fields and the getters only
 * return them. getType() always answers 4103, the value DataMessageProcessor checks before it
 * casts.
 */
package com.heytap.msp.push.mode;

/**
 * A data message (type 4103): content for the app, or (command 1) the cancelling of a shown
 * notification.
 */
public class DataMessage extends BaseMode {
    /**
     * 1 asks for the notification with notifyID to be cancelled, and any other value delivers the
     * message to the app's callback.
     */
    private final int msgCommand;
    private final int notifyID;
    private final String taskID;
    private final String eventId;
    private final String statisticsExtra;
    private final String content;

    public DataMessage(int msgCommand, int notifyID, String taskID, String eventId, String statisticsExtra,
            String content) {
        this.msgCommand = msgCommand;
        this.notifyID = notifyID;
        this.taskID = taskID;
        this.eventId = eventId;
        this.statisticsExtra = statisticsExtra;
        this.content = content;
    }

    @Override
    public int getType() {
        return 4103;
    }

    public int getMsgCommand() {
        return this.msgCommand;
    }

    public int getNotifyID() {
        return this.notifyID;
    }

    public String getTaskID() {
        return this.taskID;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getStatisticsExtra() {
        return this.statisticsExtra;
    }

    public String getContent() {
        return this.content;
    }
}
