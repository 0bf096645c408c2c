package com.igexin.push.net.packet;

import com.igexin.push.protocol.MessagePacket;

// The message packet that acknowledges what the server delivered.
public final class AckPacket extends MessagePacket {
}
