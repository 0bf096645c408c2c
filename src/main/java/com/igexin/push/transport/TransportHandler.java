/*
 * Recognises, classifies and builds text frames from the prefix of their address string, as the
 * SchemeType contract requires. accepts takes frames whose address starts with either of two
 * prefixes. getFrameType parses the address and maps its first component to TYPE_NOTIFY (3),
 * TYPE_RESPONSE (2) or 0. create builds a ConcreteTextFrame only for one prefix, and only while
 * PushGlobals.networkAvailable is true, which ReconnectDelayProvider refreshes.
 */
package com.igexin.push.transport;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.codec.PipelineStage;
import com.igexin.codec.TextFrame;
import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.base.core.task.Frame;
import com.igexin.base.lib.task.api.SchemeType;
import com.igexin.push.core.PushGlobals;

public final class TransportHandler implements SchemeType {
    private static final byte TYPE_REQUEST = 1;
    private static final byte TYPE_RESPONSE = 2;
    private static final byte TYPE_NOTIFY = 3;
    public Context context;

    public TransportHandler(Context context) {
        this.context = context;
    }

    private static TextFrame createFrame(String address, PipelineStage stage) {
        // The result is null when the prefix does not match or the network flag is false, so
        // callers must handle null.
        return address.startsWith(StringDecoder._se_v1("").intern()) && PushGlobals.networkAvailable ? new ConcreteTextFrame(address, stage) : null;
    }

    private static boolean hasKnownPrefix(TextFrame frame) {
        return frame.address.startsWith(StringDecoder._se_v1("").intern()) || frame.address.startsWith(StringDecoder._se_v1("").intern());
    }

    private static byte resolveFrameType(TextFrame frame) {
        // AddressParser.parse must return at least one element, or reading index 0 throws
        // ArrayIndexOutOfBoundsException.
        String[] location = AddressParser.parse(frame.address);
        if (location[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_NOTIFY;
        } else if (location[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_RESPONSE;
        } else {
            return 0;
        }
    }

    @Override
    public final boolean accepts(Frame frame) {
        // A frame that is not a TextFrame throws ClassCastException here instead of being
        // rejected.
        TextFrame textFrame = (TextFrame) frame;
        return textFrame.address.startsWith(StringDecoder._se_v1("").intern()) || textFrame.address.startsWith(StringDecoder._se_v1("").intern());
    }

    @Override
    public final byte getFrameType(Frame frame) {
        // Any first component that matches neither fixed string yields 0.
        String[] location = AddressParser.parse(((TextFrame) frame).address);
        if (location[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_NOTIFY;
        } else if (location[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_RESPONSE;
        } else {
            return 0;
        }
    }

    @Override
    public final Frame create(Object addressObject, Object stageObject) {
        String address = (String) addressObject;
        PipelineStage stage = (PipelineStage) stageObject;
        // Both arguments are cast without checks, so the wrong types throw ClassCastException. A
        // mismatched prefix or a false PushGlobals.networkAvailable gives null.
        return address.startsWith(StringDecoder._se_v1("").intern()) && PushGlobals.networkAvailable ? new ConcreteTextFrame(address, stage) : null;
    }
}
