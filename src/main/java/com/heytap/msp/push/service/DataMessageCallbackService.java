/*
 * Handles each start of the service. The intent is parsed into messages, every message goes to
 * every processor of PushService with this service as the data-message callback, and then the
 * service stops for that start id.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.e.MessageProcessor;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import java.util.List;

/**
 * The app's component for push intents: parses each into messages and hands them to the
 * processors. As the app's data-message callback it logs what it is given.
 */
public class DataMessageCallbackService extends Service implements IDataMessageCallBackService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<BaseMode> modes = com.heytap.mcssdk.d.BaseMessageParser.parseMessages(getApplicationContext(), intent);
        // A null list means nothing was parsed, and the service still stops below.
        if (modes != null) {
            for (BaseMode mode : modes) {
                for (MessageProcessor processor : PushService.getInstance().getProcessors()) {
                    processor.process(getApplicationContext(), mode, this);
                }
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from recreating it for this intent after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void processMessage(android.content.Context context, DataMessage message) {
        LogUtil.d("data message " + message.getTaskID() + ": " + message.getContent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
