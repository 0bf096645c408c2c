package com.igexin.base.lib.task.api;

import com.igexin.base.core.task.Frame;

// Makes the frames for the addresses of one scheme.
public interface SchemeType {
    boolean accepts(Frame frame);

    byte getFrameType(Frame frame);

    Frame create(Object address, Object stage);
}
