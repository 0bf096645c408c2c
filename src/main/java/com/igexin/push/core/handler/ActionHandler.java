/*
 * Adapts the base handler callbacks to four abstract hooks: onInit calls init and onStop calls
 * release. Both packets and events go to the same handle method, and its result is returned.
 */
package com.igexin.push.core.handler;

import com.igexin.push.protocol.BasePacket;

// An action for one packet type: the dispatcher's calls lead to init/handle/release.
public abstract class ActionHandler extends BaseHandler {
  public abstract void init();

  public abstract boolean handle(Object object);

  public abstract void release();

  public abstract boolean isAsync();

  @Override
  public void onInit() {
    init();
  }

  @Override
  public boolean onMessage(BasePacket packet) {
    return handle(packet);
  }

  @Override
  public boolean onEvent(Object event) {
    return handle(event);
  }

  @Override
  public void onStop() {
    release();
  }
}
