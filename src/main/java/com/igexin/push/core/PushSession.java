package com.igexin.push.core;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.net.packet.AckPacket;
import com.igexin.push.protocol.MessagePacket;
import com.igexin.util.log.DebugLog;

// The app's upstream messages and session settings.
public class PushSession {
  // a command starts a new session id (the heartbeat makes the next); the link stays logged in
  public static void clearSession() {
    PushGlobals.sessionId = null;
  }

  // sends an app message upstream; cached first when asked so it is resent after a drop
  public static void dispatchMessage(String content, String sn, boolean cache, boolean send) {
    DebugLog.log("upstream " + sn);
    long id = System.currentTimeMillis();
    if (cache) {
      MessageStore.getInstance().addMessage(new PushMessage(id, content, (byte) 3, id));
    }
    if (!send) {
      return;
    }
    MessagePacket packet = new AckPacket();
    packet.kind = 128;
    packet.sequence = (int) id;
    packet.content = sn;
    packet.payload = content;
    packet.extraText = PushGlobals.clientId;
    DbHolder.get().connectionManager.trySend(String.valueOf(PushGlobals.clientId), packet, false);
  }

  public static void setQuietHours(int begin, int hours) {
    PushConfig.quietStartHour = begin;
    PushConfig.quietDuration = hours;
  }
}
