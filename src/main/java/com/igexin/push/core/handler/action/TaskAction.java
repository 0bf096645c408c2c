package com.igexin.push.core.handler.action;

import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.ControlPacket;
import com.igexin.util.log.DebugLog;

// Control packets: their text is a server command for the app.
public final class TaskAction extends ActionHandler {
  @Override
  public void init() {
  }

  @Override
  public boolean handle(Object object) {
    if (!(object instanceof ControlPacket)) {
      return false;
    }
    ControlPacket packet = (ControlPacket) object;
    DebugLog.log("control " + packet.timestamp);
    return packet.hasText && packet.text != null;
  }

  @Override
  public void release() {
  }

  @Override
  public boolean isAsync() {
    return false;
  }
}
