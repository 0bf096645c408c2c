/*
 * Keeps a lazily created singleton that tracks push tasks in PushGlobals.pushTasks and forwards
 * message bundles to the app's intent service. checkTask registers a task under its id,
 * checkMessage later looks the task up and records the action to run, and stop empties the table.
 * Every delivery goes through sendMessage, which does nothing until PushGlobals.context is set.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.GTIntentService;
import com.igexin.util.log.DebugLog;

import org.json.JSONObject;

// Runs push tasks and hands their messages to the app's intent service.
public class PushController {
  private static volatile PushController instance;
  /**
   * Public and non-final, so the service that sendMessage starts can be replaced at run time.
   */
  public static Class<?> intentServiceClass = GTIntentService.class;

  public static PushController getInstance() {
    if (instance == null) {
      synchronized (PushController.class) {
        if (instance == null) {
          instance = new PushController();
        }
      }
    }
    return instance;
  }

  public static boolean isInitialized() {
    // True only once the singleton exists and the shared context is set; calling getInstance alone
    // does not make it true.
    return instance != null && PushGlobals.context != null;
  }

  public static Intent createBroadcastIntent() {
    Intent intent = new Intent();
    if (PushGlobals.context != null) {
      // Without a context, the intent carries no package restriction.
      intent.setPackage(PushGlobals.context.getPackageName());
    }
    return intent;
  }

  public void bind(String alias, String sn) {
    PushGlobals.alias = alias;
    DebugLog.log("bind " + alias + " " + sn);
  }

  public void unbind(String alias, String sn) {
    // Clears the alias only when it matches the bound one; a null or different alias leaves it
    // set.
    if (alias != null && alias.equals(PushGlobals.alias)) {
      PushGlobals.alias = null;
    }
    DebugLog.log("unbind " + alias + " " + sn);
  }

  // delivers a message to the app's intent service
  public void sendMessage(Bundle bundle) {
    Context context = PushGlobals.context;
    if (context == null) {
      return;
    }
    try {
      // Any exception from starting the service is only logged, and that message is lost.
      context.startService(new Intent(context, intentServiceClass).putExtras(bundle));
    } catch (Exception e) {
      DebugLog.log("sendMessage " + e);
    }
  }

  // runs the next action of a known task
  public boolean checkMessage(String taskId, String messageId, String actionId) {
    PushTaskBean bean = PushGlobals.pushTasks.get(taskId);
    // Fails when the task is unknown, actionId is null, or the message id differs from the task's;
    // TextUtils.equals treats two nulls as equal.
    if (bean == null || actionId == null || !TextUtils.equals(bean.getMessageId(), messageId)) {
      return false;
    }
    bean.setCurrentActionid(actionId);
    return true;
  }

  public boolean checkTask(JSONObject json, PushTaskBean bean) {
    // json must be non-null but is not read; a task with the same id replaces the earlier one.
    if (json == null || bean == null || bean.getTaskId() == null) {
      return false;
    }
    PushGlobals.pushTasks.put(bean.getTaskId(), bean);
    return true;
  }

  public void handleIntent(Intent intent) {
    // Intents without extras are ignored.
    if (intent != null && intent.getExtras() != null) {
      sendMessage(intent.getExtras());
    }
  }

  public void stop() {
    PushGlobals.pushTasks.clear();
  }
}
