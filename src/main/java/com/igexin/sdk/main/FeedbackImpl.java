/*
 * Builds an acknowledgement packet for an action the user took on a push message, and sends it
 * through the core's connection manager under the client id.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.net.packet.AckPacket;
import com.igexin.push.protocol.MessagePacket;

// Reports to the server what the user did with a push message.
public class FeedbackImpl {
  private static final FeedbackImpl INSTANCE = new FeedbackImpl();

  public static FeedbackImpl getInstance() {
    return INSTANCE;
  }

  public boolean feedbackMessageAction(PushTaskBean bean, String actionId) {
    // With an empty extra the payload ends in a separator, e.g. t1|m1|a1|.
    return feedbackMessageAction(bean, actionId, "");
  }

  public boolean feedbackMessageAction(PushTaskBean bean, String actionId, String extra) {
    if (bean == null || PushGlobals.clientId == null) {
      return false;
    }
    MessagePacket packet = new AckPacket();
    packet.kind = 128;
    // The cast keeps only the low 32 bits of the time, so the sequence wraps and can be negative.
    packet.sequence = (int) System.currentTimeMillis();
    packet.content = actionId;
    packet.payload = bean.getTaskId() + "|" + bean.getMessageId() + "|" + actionId + "|" + extra;
    packet.extraText = PushGlobals.clientId;
    // trySend's result counts as success when it is zero or above.
    return DbHolder.get().connectionManager.trySend(PushGlobals.clientId, packet, false) >= 0;
  }
}
