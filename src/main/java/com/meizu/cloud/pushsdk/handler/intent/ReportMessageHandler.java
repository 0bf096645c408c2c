/*
 * Handles push intents whose action and method both match fixed strings, reading their MessageV3
 * extra and reporting it through MessageUtils after handling. Each Object hook casts to MessageV3
 * and forwards to the typed method of the same role.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.util.MessageUtils;

public class ReportMessageHandler extends AbstractMessageHandler {
    public ReportMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean matchIntent(Intent intent) {
        final String tag = Hb3d0e95d._se_v1("").intern();
        DebugLogger.i(tag, Hb3d0e95d._se_v1("").intern());
        final String action = intent.getAction();
        // A null action, or a method from getIntentMethod that differs, returns false.
        if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            final String messageType = getIntentMethod(intent);
            if (Hb3d0e95d._se_v1("").intern().equals(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageV3 readMessage(Intent intent) {
        MessageV3 messageV3 = intent.getParcelableExtra(Hb3d0e95d._se_v1("").intern());
        return messageV3;
    }

    @Override
    public int getHandlerType() {
        // Handler type 524288, which is 1 << 19.
        return 524288;
    }

    @Override
    public int getMessageState(MessageV3 messageV3) {
        // The state is 0 for every message.
        return 0;
    }

    @Override
    public void onBeforeHandle(MessageV3 messageV3) {
        final String tag = Hb3d0e95d._se_v1("").intern();
        DebugLogger.e(tag, Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public void onAfterHandle(MessageV3 messageV3) {
        // The message must not be null here, though readMessage returns null when the extra is
        // missing.
        MessageUtils.reportMessage(getContext(),messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    @Override
    public Object parseIntent(Intent intent) {
        return readMessage(intent);
    }

    @Override
    public void beforeHandle(Object object) {
        // The cast requires the object produced by parseIntent.
        onBeforeHandle((MessageV3)object);
    }

    @Override
    public void afterHandle(Object object) {
        onAfterHandle((MessageV3)object);
    }

    @Override
    public int getHandleState(Object object) {
        return getMessageState((MessageV3)object);
    }
}
