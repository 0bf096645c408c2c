/*
 * Delivers command results to the app. process accepts only modes whose type is 4105, casts them
 * to CommandMessage, logs them and queues dispatchResult through ThreadUtil.execute.
 * dispatchResult chooses a callback from PushService by command type and passes it the response
 * code along with the content, as text or as a number. When PushService has no push callback, each
 * result is logged and dropped, even for the notification-switch commands whose own callbacks are
 * set.
 */
package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandMessageProcessor implements MessageProcessor {
    /**
     * Callbacks are read when the task runs, so a callback set after process returns is still
     * used.
     */
    private void dispatchResult(final CommandMessage result, final PushService mPushService) {
        if (result == null) {
            LogUtil.e(StringDecoder._se_v1("").intern());
        } else if (mPushService == null) {
            LogUtil.e(StringDecoder._se_v1("").intern());
        } else if (mPushService.getPushCallback() != null) {
            // dispatch by command type of the result
            switch (result.getCommand()) {
                // Error result: onError gets the response code and the content as sent.
                case 12287:
                    ICallBackResultService pushCallback = mPushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(result.getResponseCode(), result.getContent());
                        return;
                    }
                    return;
                case 12289:
                    // The register id is stored only on code 0, yet onRegister hears every
                    // outcome; a failed register leaves any earlier id in place.
                    if (result.getResponseCode() == 0) {
                        mPushService.setRegisterID(result.getContent());
                    }
                    mPushService.getPushCallback().onRegister(result.getResponseCode(), result.getContent());
                    return;
                case 12290:
                    mPushService.getPushCallback().onUnRegister(result.getResponseCode());
                    return;
                case 12298:
                    mPushService.getPushCallback().onSetPushTime(result.getResponseCode(), result.getContent());
                    return;
                case 12306:
                    // Content carries the status as number text, which Utils.parseInt converts.
                    mPushService.getPushCallback().onGetPushStatus(result.getResponseCode(), Utils.parseInt(result.getContent()));
                    return;
                case 12309:
                    mPushService.getPushCallback().onGetNotificationStatus(result.getResponseCode(), Utils.parseInt(result.getContent()));
                    return;
                case 12316:
                // Both switch-set commands share one callback, and it gets only the response code.
                case 12317:
                    ISetAppNotificationCallBackService pushSetAppNotificationCallBack = mPushService.getPushSetAppNotificationCallBack();
                    if (pushSetAppNotificationCallBack != null) {
                        pushSetAppNotificationCallBack.onSetAppNotificationSwitch(result.getResponseCode());
                        return;
                    }
                    return;
                case 12318:
                    // Stays 0 when content is null or not a number, so the callback always gets a
                    // value. Example: "1" gives 1, while "on" gives 0.
                    int appSwitch = 0;
                    try {
                        appSwitch = Integer.parseInt(result.getContent());
                    } catch (Exception e) {
                    }
                    IGetAppNotificationCallBackService pushGetAppNotificationCallBack = mPushService.getPushGetAppNotificationCallBack();
                    if (pushGetAppNotificationCallBack != null) {
                        pushGetAppNotificationCallBack.onGetAppNotificationSwitch(result.getResponseCode(), appSwitch);
                        return;
                    }
                    return;
                // Other command types are dropped without logging.
                default:
                    return;
            }
        } else {
            // No push callback is set, so the result is only logged.
            LogUtil.e(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void process(final Context context, BaseMode mode, IDataMessageCallBackService baseService) {
        // Null modes and other types are ignored here.
        if (mode != null && mode.getType() == 4105) {
            // The cast holds when type 4105 comes only from CommandMessage.
            final CommandMessage result = (CommandMessage) mode;
            LogUtil.d(StringDecoder._se_v1("").intern() + result.toString());
            // The result is captured by the Runnable, so dispatch happens on whatever thread
            // ThreadUtil.execute uses.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    CommandMessageProcessor.this.dispatchResult(result, PushService.getInstance());
                }
            });
        }
    }
}
