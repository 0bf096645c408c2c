package com.heytap.mcssdk.e;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Acts on one kind of parsed message. */
public interface MessageProcessor {
    void process(Context context, BaseMode mode, IDataMessageCallBackService callback);
}
