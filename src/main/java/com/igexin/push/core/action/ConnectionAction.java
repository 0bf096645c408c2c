/*
 * Reconnects when a response packet reports status 0, by calling ConnectionManager.init and then
 * connect. Other status values are only logged, and objects that are not response packets are
 * ignored.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.ResponsePacket;

public final class ConnectionAction extends ActionHandler {

  private static final String TAG = "";

  @Override
  public final void init() {
  }

  @Override
  public final boolean handle(Object object) {
    if (object instanceof ResponsePacket) {
      ResponsePacket respPacket = ((ResponsePacket) object);
      // Only a status of exactly 0 leads to a reconnect.
      boolean reconnect = respPacket.status == 0;
      DebugLog.log(Hb3d0e95d._se_v1("").intern() + respPacket.status);
      if (reconnect) {
        DebugLog.log(Hb3d0e95d._se_v1("").intern(), new Object[0]);
        // init is called before connect, the same order ResponseAction uses before it builds a
        // result.
        ConnectionManager.init();
        ConnectionManager.connect();
      }
    }

    // Returns true for every input, matched or not.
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
