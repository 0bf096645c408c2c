/*
 * Builds a CommandMessage from the Base64-encoded command, content and code extras when the type
 * is 4105; other types get null, which leaves them to other parsers.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.Base64Util;
import com.heytap.msp.push.mode.BaseMode;

/** Parses the push service's answer to a command (type 4105). */
public class CommandMessageParser extends BaseMessageParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        return type == 4105 ? parse(intent, type) : null;
    }

    @Override
    public BaseMode parse(Intent intent, int type) {
        // Command and code are decoded and turned into ints with Utils.parseInt, while content
        // stays text.
        return new com.heytap.mcssdk.c.CommandMessage(Utils.parseInt(Base64Util.decode(intent.getStringExtra("command"))),
                Base64Util.decode(intent.getStringExtra("content")), Utils.parseInt(Base64Util.decode(intent.getStringExtra("code"))));
    }
}
