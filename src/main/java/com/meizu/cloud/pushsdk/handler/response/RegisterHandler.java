/*
 * Handles registration response intents. createMessage parses a RegisterStatus and stores its push
 * id and expiry for the app's own package. dispatch forwards the status to
 * HandlerCallback.onRegisterStatus. process queues a background sync of the push id for the push
 * service package. matches needs a fixed action and a fixed command. Because dispatch and process
 * both take the object that createMessage returns, its storing step happens first.
 */
package com.meizu.cloud.pushsdk.handler.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class RegisterHandler extends BaseHandler {
    public RegisterHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Returns 512 (1 << 9).
        return 512;
    }

    // 若推送服务标记为待同步，则清除标记，并在其尚无 pushId 时写入当前 pushId
    private void updatePushSettings() {
        String packageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        if(PushUtils.isPushIdSyncPending(getContext(), packageName)) {
            PushUtils.setPushIdSyncPending(getContext(), packageName, false);
            String curPushId = PushUtils.getPushId(getContext(), packageName);
            if(!TextUtils.isEmpty(curPushId)) return;
            String pushId = getPushId();
            if(!TextUtils.isEmpty(pushId)) PushUtils.savePushId(getContext(), pushId, packageName);
        }
    }

    /**
     * Hands updatePushSettings to the CachedExecutor instead of running it inline; the status
     * argument is not read.
     */
    public void scheduleUpdate(final RegisterStatus data) {
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updatePushSettings();
            }
        });
    }

    /**
     * Skips the callback when none is registered or the status is null.
     */
    public void handleRegister(RegisterStatus register, NotificationCallback callback) {
        if (getCallback() != null && register != null) {
            getCallback().onRegisterStatus(getContext(), register);
        }
    }

    @Override
    public void dispatch(Object data, NotificationCallback callback) {
        handleRegister((RegisterStatus) data, callback);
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
        return parseRegisterStatus(intent);
    }

    @Override
    public void process(Object data) {
        scheduleUpdate((RegisterStatus) data);
    }

    public RegisterStatus parseRegisterStatus(Intent intent){
        RegisterStatus registerStatus;
        String message = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        // A non-empty string extra is parsed by MessageParser; otherwise the status is read as a
        // Serializable extra.
        if(!TextUtils.isEmpty(message)) {
            registerStatus = MessageParser.parseRegisterStatus(message);
        } else {
            registerStatus = (RegisterStatus)intent.getSerializableExtra(Hb3d0e95d._se_v1("").intern());
        }
        // Only a non-empty push id is saved, together with an expiry of current epoch seconds plus
        // getExpireTime(). For example, 1000 seconds now plus 60 gives 1060. Both values are keyed
        // by this app's package name, unlike updatePushSettings, which uses the push service
        // package.
        if (!TextUtils.isEmpty(registerStatus.getPushId())) {
            PushUtils.savePushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            PushUtils.savePushIdExpireTime(getContext(), (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()), getContext().getPackageName());
        }
        return registerStatus;
    }

}
