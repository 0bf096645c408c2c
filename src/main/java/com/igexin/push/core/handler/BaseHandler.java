package com.igexin.push.core.handler;

import com.igexin.push.protocol.BasePacket;

// A handler in the dispatcher's packet table.
public abstract class BaseHandler {
  public abstract void onInit();

  public abstract boolean onMessage(BasePacket packet);

  public abstract boolean onEvent(Object event);

  public void onStop() {
  }
}
