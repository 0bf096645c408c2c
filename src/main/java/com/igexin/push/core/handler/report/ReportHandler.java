/*
 * Turns each incoming DataPacket into a call to PushMessenger's dispatch, passing its message id
 * and timestamp as strings along with its content and payload, and returns true. Any other object
 * gets false, and handling runs synchronously, as isAsync reports.
 */
package com.igexin.push.core.handler.report;

import com.igexin.push.core.PushMessenger;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.DataPacket;

// Data packets: their content goes to the app as a message.
public final class ReportHandler extends ActionHandler {
  @Override
  public void init() {
  }

  @Override
  public boolean handle(Object object) {
    if (!(object instanceof DataPacket)) {
      return false;
    }
    DataPacket packet = (DataPacket) object;
    PushMessenger.getInstance().dispatch(String.valueOf(packet.messageId), String.valueOf(packet.timestamp),
        packet.content, packet.payload);
    return true;
  }

  @Override
  public void release() {
  }

  @Override
  public boolean isAsync() {
    return false;
  }
}
