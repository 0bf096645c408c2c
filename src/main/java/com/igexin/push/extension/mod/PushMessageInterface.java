/*
 * Contract for actions: build a bean from JSON, get a success-or-stop verdict against a task, then
 * execute it.
 */
package com.igexin.push.extension.mod;

import org.json.JSONObject;

public interface PushMessageInterface {

    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject jsonObject);

    ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);

    boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);
}
