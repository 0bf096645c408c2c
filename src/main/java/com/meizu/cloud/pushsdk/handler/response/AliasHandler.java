/*
 * Turns a response intent that carries an alias into a call to the app's HandlerCallback.onAlias.
 * matches requires both a fixed action and a fixed command from getCommand. createMessage reads
 * one string extra, and dispatch passes it on as the alias.
 */
package com.meizu.cloud.pushsdk.handler.response;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class AliasHandler extends BaseHandler {
    public AliasHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 16384;
    }

    @Override
    public void dispatch(Object data, NotificationCallback callback) {
        handleAlias((String) data, callback);
    }

    /**
     * Does nothing when no callback is set or the extra was absent, so a null alias is never
     * forwarded.
     */
    public void handleAlias(String alias, NotificationCallback callback) {
        if (getCallback() != null && alias != null) {
            getCallback().onAlias(getContext(), alias);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        String action = intent.getAction();
        if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            String cmd = getCommand(intent);
            if (Hb3d0e95d._se_v1("").intern().equals(cmd)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object createMessage(Intent intent) {
        return parseAlias(intent);
    }

    /**
     * Returns the raw extra, which may be null; handleAlias then skips it.
     */
    public String parseAlias(Intent intent) {
        String imei = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        return imei;
    }
}
