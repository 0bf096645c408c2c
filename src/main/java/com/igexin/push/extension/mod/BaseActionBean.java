/*
 * Holds an action's type, actionId and doActionId as public fields. The getters and setters only
 * read and write those fields, so callers may use either.
 */
package com.igexin.push.extension.mod;

public class BaseActionBean {

    public String type;
    public String actionId;
    public String doActionId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoActionId() {
        return doActionId;
    }

    public void setDoActionId(String doActionId) {
        this.doActionId = doActionId;
    }
}
