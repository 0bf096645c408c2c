/*
 * Carries one push task as plain data: its task, message and app ids and its id, the id of its
 * current action, a stop flag, a number read through getPerActionid, and a map of the task's
 * action beans. Only the map is created here; every other field starts null, false or 0 until it
 * is set.
 */
package com.igexin.push.extension.mod;

public class PushTaskBean {

    private String taskId;
    private String messageId;
    private String id;
    private String appid;
    private String currentActionid;
    private boolean stop;
    private int perActionid;
    private final java.util.Map<String, BaseActionBean> baseActions = new java.util.HashMap<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(String currentActionid) {
        this.currentActionid = currentActionid;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getPerActionid() {
        return perActionid;
    }

    // the task's actions by their action id
    public BaseActionBean getBaseAction(String actionId) {
        // An id absent from the map, including null, gives null.
        return baseActions.get(actionId);
    }
}
