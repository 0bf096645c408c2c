/*
 * Turns one push intent into message objects: parseMessages reads the Base64-encoded type from the
 * intent and collects what each parser registered in PushService returns for it.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses send parse(Context, int, Intent) on to parse(Intent, int) only when the type is
 * theirs.
 */
public abstract class BaseMessageParser implements MessageParser {
    public static List<BaseMode> parseMessages(Context context, Intent intent) {
        // Stays null for a null intent; otherwise the result is a list, possibly empty.
        List<BaseMode> list = null;
        if (intent != null) {
            // message type carried by the intent, 4096 when missing or unparsable
            int type = 4096;
            try {
                type = Integer.parseInt(com.heytap.mcssdk.utils.Base64Util.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            } catch (Exception e) {
                // A decode or number-parse failure keeps the type at 4096, which neither of the
                // two shown parsers accepts, so the list comes back empty.
                com.heytap.mcssdk.utils.LogUtil.e(StringDecoder._se_v1("").intern() + e.getMessage());
            }
            com.heytap.mcssdk.utils.LogUtil.d(StringDecoder._se_v1("").intern() + type);
            list = new ArrayList();
            for (MessageParser modeParser : PushService.getInstance().getParsers()) {
                if (modeParser != null) {
                    BaseMode mode = modeParser.parse(context, type, intent);
                    if (mode != null) {
                        list.add(mode);
                    }
                }
            }
        }
        return list;
    }

    public abstract BaseMode parse(Intent intent, int type);
}
