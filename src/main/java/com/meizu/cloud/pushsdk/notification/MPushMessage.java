package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The older message form the push service may still send: a notification and its click. */
public class MPushMessage implements Serializable {
    public String taskId;
    public String title;
    public String content;
    public int clickType;
    public String activity;
    public String url;
    public String packageName;
    public final Map<String, String> params = new HashMap<>();

    public String getTaskId() {
        return taskId;
    }
}
