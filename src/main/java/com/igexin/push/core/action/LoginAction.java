/*
 * Handles a login message whose status is 1. It logs through the debug log and the log service,
 * sets the shared PushGlobals.loggedIn flag, and flushes the database holder's queue. Any other
 * status, and any other object, is passed over without change.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.util.log.user.LogServiceConnection;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.LoginMessage;

public final class LoginAction extends ActionHandler {

  private static final String TAG = PushConfig.LOG_PREFIX + Hb3d0e95d._se_v1("").intern();

  @Override
  public final void init() {
  }

  @Override
  public final boolean handle(Object object) {
    if (object instanceof LoginMessage && ((LoginMessage) object).status == 1) {
      DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
      LogServiceConnection.InstanceHolder.getInstance().log(Hb3d0e95d._se_v1("").intern() + PushGlobals.logTag);
      // The flag is set before the flush, so code that reads loggedIn during the flush sees true.
      PushGlobals.loggedIn = true;
      DbHolder.Holder.getInstance().queue.flush();
    }

    return true;
  }

  @Override
  public final void release() {
  }

  @Override
  public final boolean isAsync() {
    return false;
  }
}
