package com.igexin.push.conn.protocol;

// A packet written before the others queued with it.
public interface PriorityPacket {
}
