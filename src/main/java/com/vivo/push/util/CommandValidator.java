package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager;
import com.vivo.push.command.BaseCommand;

/**
 * Checks a tag/alias request before it is sent: 0 when it can go, else the error code
 * (1005 when the requesting package is not known here).
 */
public final class CommandValidator {
    private CommandValidator() {
    }

    public static int check(BaseCommand command) {
        Context context = PushManager.getInstance().getContext();
        if (context == null || command.resolveChannel(context) == -1) {
            return 1005;
        }
        return 0;
    }
}
