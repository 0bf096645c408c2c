package com.meizu.cloud.pushsdk.handler;

/** What the app's callbacks get of a pushed notification. */
public class MzPushMessage {
    private String taskId;
    private String title;
    private String content;
    private int clickType;
    private String params;

    public static MzPushMessage fromMessageV3(MessageV3 m) {
        MzPushMessage message = new MzPushMessage();
        message.taskId = m.getTaskId();
        message.title = m.getTitle();
        message.content = m.getContent();
        message.clickType = m.getClickType();
        message.params = String.valueOf(m.getParamsMap());
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MzPushMessage{taskId=" + taskId + ", title=" + title + ", content=" + content
                + ", clickType=" + clickType + ", params=" + params + "}";
    }
}
