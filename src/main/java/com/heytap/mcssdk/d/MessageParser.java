package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Parses a push intent of one message type; null for other types. */
public interface MessageParser {
    BaseMode parse(Context context, int type, Intent intent);
}
