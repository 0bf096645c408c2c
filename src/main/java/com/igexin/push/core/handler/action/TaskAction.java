/*
 * Parses a control packet's text as a JSON object and offers it to a fixed list of command
 * handlers, so every handler sees every command. Non-control objects and packets without text
 * return false. Once parsing has been tried, handle returns true, even when the text is not valid
 * JSON.
 */
package com.igexin.push.core.handler.action;

import com.igexin.push.core.action.handler.BindActionHandler;
import com.igexin.push.core.action.handler.CmdHandler;
import com.igexin.push.core.action.handler.FeedbackCmdHandler;
import com.igexin.push.core.action.handler.SessionHandler;
import com.igexin.push.core.action.handler.UnbindActionHandler;
import com.igexin.push.core.action.handler.UrlConfigHandler;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.ControlPacket;
import com.igexin.util.log.DebugLog;

import org.json.JSONObject;

// Control packets: their text is a server command (JSON); each command handler checks it for its own action.
public final class TaskAction extends ActionHandler {
  /**
   * The handlers run one after another, so an exception thrown by one skips the rest for that
   * packet.
   */
  private final CmdHandler[] handlers = {new BindActionHandler(), new UnbindActionHandler(), new FeedbackCmdHandler(),
      new SessionHandler(), new UrlConfigHandler()};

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
    if (!packet.hasText || packet.text == null) {
      return false;
    }
    try {
      JSONObject command = new JSONObject(packet.text);
      for (CmdHandler handler : handlers) {
        // Each handler's result is ignored, so one handler acting on the command does not stop the
        // others.
        handler.handle(packet, command);
      }
    } catch (Exception e) {
      DebugLog.log("control " + e);
    }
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
