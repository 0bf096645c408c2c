package com.igexin.push.core;

import com.igexin.push.protocol.ResultPacket;

// The core's side of the link: makes sure the central object exists, connects, builds acks.
public class ConnectionManager {
  private static final ConnectionManager INSTANCE = new ConnectionManager();

  public static ConnectionManager getInstance() {
    return INSTANCE;
  }

  public static void init() {
    DbHolder.get();
  }

  public static void connect() {
    DbHolder.get().connect();
  }

  // the ack for the last push packet
  public static ResultPacket createResult() {
    ResultPacket packet = new ResultPacket();
    packet.timestamp = PushGlobals.sequence;
    packet.message = PushGlobals.taskId == null ? "" : PushGlobals.taskId;
    return packet;
  }
}
