package com.igexin.push.core;

import com.igexin.push.network.ConnectionManager;
import com.igexin.util.log.DebugLog;

// Posts core events (heartbeat, reset, network change, stop) to the link.
public class EventBus {
  public enum Event { HEARTBEAT, RESET, NETWORK_CHANGED, STOP_ALL }

  private static final EventBus INSTANCE = new EventBus();

  public static EventBus getInstance() {
    return INSTANCE;
  }

  // the back-off's delay in its own unit (ms, ReconnectDelayProvider); none under way: what it waits without a network
  public long getReconnectInterval() {
    return PushGlobals.reconnectDelay > 0 ? PushGlobals.reconnectDelay : 1_200_000L;
  }

  public void post(Object event) {
    DebugLog.log("EventBus " + event);
    if (event == Event.HEARTBEAT) {
      PushGlobals.lastHeartbeatTime = System.currentTimeMillis();
    } else if (event == Event.RESET) {
      PushGlobals.reconnectAttempts = 0;
      PushGlobals.reconnectDelay = 0;
    } else if (event == Event.NETWORK_CHANGED) {
      ConnectionManager.reconnect(true);
    } else if (event == Event.STOP_ALL) {
      PushGlobals.running = false;
      PushGlobals.loggedIn = false;
    }
  }

  // one enum under two names
  public static final class EventType {
    public static final Event RESET = Event.RESET;
    public static final Event NETWORK_CHANGED = Event.NETWORK_CHANGED;
    public static final Event STOP_ALL = Event.STOP_ALL;
  }
}
