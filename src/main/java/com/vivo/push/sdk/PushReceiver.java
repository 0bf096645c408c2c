/*
 * Broadcast receiver that turns the intent extras into a command, gets a handler for the command's
 * type from CommandHandlers, and runs it synchronously, passing itself as the app callback. Its
 * callback answers let the client show notifications and download their pictures. The message and
 * result callbacks only write info log lines. PushService reuses onReceive for commands started on
 * the service.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.CommandFactory;
import com.vivo.push.CommandTask;
import com.vivo.push.Command;
import com.vivo.push.handler.CommandHandlers;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.LogUtil;

import java.util.List;

/**
 * The app's push receiver: reads the command that the push service sent and runs its
 * handler. As the app's callback it lets the client show notifications and download their
 * pictures, and logs what it is handed.
 */
public class PushReceiver extends BroadcastReceiver implements PushMessageCallback {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null intent is passed on as null extras; a command that cannot be read comes back
            // null, and no task is made.
            Command command = CommandFactory.read(intent == null ? null : intent.getExtras());
            // createReceiveTask returns null for any type code it does not handle.
            CommandTask task = command == null ? null : CommandHandlers.createReceiveTask(command, this);
            if (task == null) {
                LogUtil.logWarn(TAG, "no handler for " + command);
                return;
            }
            // Handlers get the application context, which outlives this receiver call.
            task.setContext(context.getApplicationContext());
            task.run();
        } catch (Exception e) {
            LogUtil.error(TAG, "command failed", e);
        }
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        // false means the app does not show notifications itself, so the client shows them.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // true lets BigPictureTask download icons and pictures.
        return true;
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        LogUtil.logInfo(TAG, "message " + message.unpackToJson());
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        LogUtil.logInfo(TAG, "clicked " + message.getSkipType() + " " + message.getSkipContent());
    }

    @Override
    public void onMultiValueResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        LogUtil.logInfo(TAG, "tags " + requestId + " " + code + " " + succeeded + " " + failed);
    }

    @Override
    public void onSingleValueResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        LogUtil.logInfo(TAG, "alias " + requestId + " " + code + " " + succeeded + " " + failed);
    }
}
