/*
 * Converts in both directions between protocol packets and PushMessage envelopes within a
 * pipeline. transform wraps one BasePacket, or an array of them, into PushMessage objects carrying
 * the type, the encoded body, the flags and the options. transformChecked picks a packet class
 * from the message type, decodes the body, and keeps the result only for formats 1 and 7. For
 * format 1 it also requires isAcceptedResponse, which checks a JSON field in a type-26 request
 * payload. toPacket repeats the same decoding steps.
 */
package com.igexin.push.transport.json;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.PipelineStage;
import com.igexin.util.log.DebugLog;
import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.push.protocol.BasePacket;
import com.igexin.push.protocol.ControlPacket;
import com.igexin.push.protocol.DataPacket;
import com.igexin.push.protocol.ExtendedPacket;
import com.igexin.push.protocol.LoginMessage;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.protocol.PushPacket;
import com.igexin.push.protocol.RawPacket;
import com.igexin.push.protocol.ResponsePacket;

import org.json.JSONObject;

public final class JsonPacketConverter extends PipelineStage {
    private static final String JSON_KEY = "";

    public JsonPacketConverter(String name, PipelineStage next) {
        super(name, (byte) 0);
        // The stage is constructed with a fixed byte 0 and then placed relative to the given next
        // stage.
        insertAfter(next);
    }

    @Override
    public final Object transform(Object obj) {
        if (obj instanceof BasePacket) {
            BasePacket basePacket = (BasePacket) obj;
            PushMessage pushMessage = new PushMessage();
            // The byte cast keeps only the low 8 bits, so a type of 300 would become 44.
            pushMessage.type = (byte) basePacket.type;
            pushMessage.setBody(basePacket.encode());
            pushMessage.flags = basePacket.flags;
            pushMessage.options = basePacket.options;
            return pushMessage;
        } else if (obj instanceof BasePacket[]) {
            BasePacket[] packets = (BasePacket[]) obj;
            // An empty input array gives an empty output array. A null element would throw when
            // its type is read.
            PushMessage[] messages = new PushMessage[packets.length];

            for (int i = 0; i < packets.length; ++i) {
                messages[i] = new PushMessage();
                messages[i].type = (byte) packets[i].type;
                messages[i].setBody(packets[i].encode());
                messages[i].flags = packets[i].flags;
                messages[i].options = packets[i].options;
            }

            return messages;
        } else {
            // Any other input, including null, maps to null.
            return null;
        }
    }

    private static EncodedPacket toPacket(Object obj) {
        if (obj == null) {
            return null;
        }
        PushMessage msg = (PushMessage) obj;
        BasePacket packet = null;
        // A type not listed here leaves packet null, which later gives null for formats 1 and 7.
        switch (msg.type) {
            case 0: packet = new RawPacket(); break;
            case 5: packet = new ControlPacket(); break;
            case 9: packet = new PushPacket(); break;
            case 20: packet = new LoginMessage(); break;
            case 26: packet = new DataPacket(); break;
            case 37: packet = new ExtendedPacket(); break;
            case 97: packet = new ResponsePacket(); break;
        }
        // only formats 1 and 7 are decoded; format 7 is checked only when flagged with 32
        int format = msg.format;
        if (format == 1 || format == 7) {
            if (packet == null) return null;
            // The body must be decoded before the acceptance check, because isAcceptedResponse
            // reads the decoded payload.
            packet.decode(msg.body);
            if (msg.format == 7) {
                // For format 7 the check applies only when extFlags is exactly 32; with extFlags 0
                // the decoded packet is returned unchecked.
                if (msg.extFlags == 32 && !isAcceptedResponse(msg, packet)) {
                    return null;
                }
            } else if (isAcceptedResponse(msg, packet)) {
                return packet;
            } else {
                return null;
            }
            return packet;
        }
        // Other formats, such as 0 or 2, return null without decoding.
        return null;
    }

    @Override
    public final Object transformChecked(Object obj) {
        if (obj == null) {
            return null;
        }
        PushMessage msg = (PushMessage) obj;
        BasePacket packet = null;
        switch (msg.type) {
            case 0: packet = new RawPacket(); break;
            case 5: packet = new ControlPacket(); break;
            case 9: packet = new PushPacket(); break;
            case 20: packet = new LoginMessage(); break;
            case 26: packet = new DataPacket(); break;
            case 37: packet = new ExtendedPacket(); break;
            case 97: packet = new ResponsePacket(); break;
        }
        int format = msg.format;
        if (format == 1 || format == 7) {
            // A known format with an unlisted type returns null before any decoding.
            if (packet == null) return null;
            packet.decode(msg.body);
            if (msg.format == 7) {
                // Example: a format-7, type-9 message with extFlags 32 is rejected here, because
                // isAcceptedResponse is false for every type other than 26.
                if (msg.extFlags == 32 && !isAcceptedResponse(msg, packet)) {
                    return null;
                }
            } else if (isAcceptedResponse(msg, packet)) {
                return packet;
            } else {
                return null;
            }
            // This is reached only for format 7 when the message passed or skipped its check.
            return packet;
        }
        return null;
    }

    /**
     * Returns true only for a type-26 DataPacket that is a request with a non-null payload parsed
     * as a JSON object whose fixed key holds the fixed expected string. Every other path returns
     * false.
     */
    private static boolean isAcceptedResponse(PushMessage pushMessage, BasePacket basePacket) {
        String ENCODE_KEY = StringDecoder._se_v1("").intern();
        if (pushMessage.type == 26) {
            DataPacket dataPacket = (DataPacket) basePacket;
            if (dataPacket.isRequest() && dataPacket.payload != null) {
                try {
                    // A payload that is not a String throws ClassCastException, and invalid JSON
                    // throws JSONException. Both are caught below and yield false.
                    JSONObject json = new JSONObject((String) dataPacket.payload);
                    if (json.has(ENCODE_KEY)) {
                        String value = json.getString(ENCODE_KEY);
                        if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // The exception text is logged before rejecting, so parse failures are visible
                    // but never propagate to the pipeline.
                    DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                    return false;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
