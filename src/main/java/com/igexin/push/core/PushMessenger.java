/*
 * Packs core events into Bundles keyed by an integer action code and hands each one to
 * PushController.sendMessage, so nothing is delivered until PushController has a context.
 * restartPush and stopPush also set PushGlobals.running before starting or stopping the link.
 */
package com.igexin.push.core;

import android.os.Bundle;

import com.igexin.util.log.DebugLog;

// Hands results, events and messages of the core to the app.
public class PushMessenger {
  private static final PushMessenger INSTANCE = new PushMessenger();

  public static PushMessenger getInstance() {
    return INSTANCE;
  }

  public void dispatch(String taskId, String messageId, String value, Object extra) {
    Bundle bundle = new Bundle();
    // Every dispatch uses the same keys; a non-null extra that is not Serializable makes the cast
    // throw ClassCastException.
    bundle.putInt("action", 10001);
    bundle.putString("taskid", taskId);
    bundle.putString("messageid", messageId);
    bundle.putString("payload", value);
    bundle.putSerializable("body", (java.io.Serializable) extra);
    PushController.getInstance().sendMessage(bundle);
  }

  /**
   * reportError, reportEvent and reportResult differ only in the action code they pass here.
   */
  private void report(int action, String sn, String code) {
    Bundle bundle = new Bundle();
    bundle.putInt("action", action);
    bundle.putString("sn", sn);
    bundle.putString("code", code);
    PushController.getInstance().sendMessage(bundle);
  }

  public void reportError(String sn, String code) {
    report(10012, sn, code);
  }

  public void reportEvent(String sn, String code) {
    report(10013, sn, code);
  }

  public void reportResult(String sn, String code) {
    report(10014, sn, code);
  }

  public void restartPush() {
    PushGlobals.running = true;
    PushGlobals.lastRestart = System.currentTimeMillis();
    // Records the restart time, then dials through the core ConnectionManager and so through
    // DbHolder.connect.
    ConnectionManager.connect();
  }

  public void stopPush() {
    PushGlobals.running = false;
    DbHolder.get().connectionManager.stop();
  }

  // tells the app the link is offline again
  public void resume() {
    Bundle bundle = new Bundle();
    bundle.putInt("action", 10007);
    bundle.putBoolean("onlineState", false);
    PushController.getInstance().sendMessage(bundle);
  }

  public void sendCommand(String taskId, String messageId, String actionId, String extra) {
    DebugLog.log("command " + taskId + " " + messageId + " " + actionId);
    // Removes the recent-task entry keyed by the three ids joined together, then sends the action
    // id as the payload.
    PushGlobals.recentTasks.remove(taskId + messageId + actionId);
    dispatch(taskId, messageId, actionId, extra);
  }
}
