/*
 * Treats every raw packet as a heartbeat. It notifies the reconnect backoff's connection
 * singleton, logs, and then posts a HEARTBEAT event on the shared event bus.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.EventBus;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.transport.ReconnectBackoff;
import com.igexin.push.protocol.RawPacket;

public final class HeartbeatAction extends ActionHandler {

  private static final String TAG = "HeartbeatAction";

  @Override
  public final void init() {
  }

  @Override
  public final boolean handle(Object object) {
    if (object instanceof RawPacket) {
      // The backoff is notified before the event is posted, so the post happens only after
      // onHeartbeat returns.
      ReconnectBackoff.Connection.getInstance().onHeartbeat();
      DebugLog.log(Hb3d0e95d._se_v1("").intern(), new Object[0]);

      EventBus.getInstance().post(EventBus.Event.HEARTBEAT);
    }

    // true is returned even for objects that are not raw packets.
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
