/*
 * Handles push switch status response intents. It parses a PushSwitchStatus, and when its code
 * equals a fixed value it logs the status and stores the notification and through-message switch
 * flags for the package named in the intent. dispatch then forwards the status to
 * HandlerCallback.onPushSwitchStatus. matches needs a fixed action plus a fixed command.
 */
package com.meizu.cloud.pushsdk.handler.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class SwitchStatusHandler extends BaseHandler {
    public SwitchStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Returns 256 (1 << 8).
        return 256;
    }

    public void handleSwitch(PushSwitchStatus switchStatus, NotificationCallback callback) {
        // No call is made when no callback is set or the status is null.
        if (getCallback() != null && switchStatus != null) {
            getCallback().onPushSwitchStatus(getContext(), switchStatus);
        }
    }

    @Override
    public void dispatch(Object data, NotificationCallback callback) {
        handleSwitch((PushSwitchStatus) data, callback);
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
        return parseSwitchStatus(intent);
    }

    public PushSwitchStatus parseSwitchStatus(Intent intent) {
        PushSwitchStatus  switchStatus;
        String message = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        // Uses the same source order as registration: a non-empty string extra is parsed,
        // otherwise a Serializable extra is used.
        if(!TextUtils.isEmpty(message)) {
            switchStatus = MessageParser.parsePushSwitchStatus(message);
        } else {
            switchStatus = (PushSwitchStatus) intent.getSerializableExtra(Hb3d0e95d._se_v1("").intern());
        }
        // The switches are stored only for a matching code, so statuses with any other code are
        // returned without changing saved settings. The package comes from getPackageName(intent),
        // not from this context.
        if (Hb3d0e95d._se_v1("").intern().equals(switchStatus.getCode())) {
            String appId = getPackageName(intent);
            String msg = Hb3d0e95d._se_v1("").intern() + appId + Hb3d0e95d._se_v1("").intern() + switchStatus;
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), msg);
            // 同步通知消息与透传消息的开关状态
            PushUtils.setNotificationMessageSwitch(getContext(), appId, switchStatus.isSwitchNotificationMessage());
            PushUtils.setThroughMessageSwitch(getContext(), appId, switchStatus.isSwitchThroughMessage());
        }
        return switchStatus;
    }
}
