package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.b;
import com.heytap.msp.push.mode.BaseMode;

/** Parses the push service's answer to a command (type 4105). */
public class CommandMessageParser extends c {
    @Override
    public BaseMode a(Context context, int type, Intent intent) {
        return type == 4105 ? a(intent, type) : null;
    }

    @Override
    public BaseMode a(Intent intent, int type) {
        return new com.heytap.mcssdk.c.CommandMessage(Utils.parseInt(b.d(intent.getStringExtra("command"))),
                b.d(intent.getStringExtra("content")), Utils.parseInt(b.d(intent.getStringExtra("code"))));
    }
}
