/*
 * Handles an intent reporting that a push notification was tapped. matchesIntent accepts it only
 * when checkType passes for type 0 and both the action and the parsed extra equal fixed strings,
 * and parseIntent then rebuilds a MessageV3 from the serialized MPushMessage extra. onReceived and
 * onResult send arrival and click reports through MessageUtils using the same MessageV3 fields,
 * while notifyClick passes the message to the notification callback and to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;

public class NotificationClickHandler extends AbstractMessageHandler {

  public NotificationClickHandler(Context context, HandlerCallback callback) {
    super(context,callback);
  }
  

  @Override
  public void notifyClick(MessageV3 messageV3, NotificationCallback notificationCallback) {
    // A null notification callback suppresses both deliveries, including the one to the handler
    // callback on the next line.
    if(notificationCallback != null) {
      notificationCallback.onNotificationClicked(messageV3);
      getCallback().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
    }
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public boolean matchesIntent(Intent intent) {
    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
    if(!checkType(0, parsePackageName(intent))){
       return false;
    }
    boolean matches = false;
    // The constants sit on the left of equals, so a null action or a null extra simply fails the
    // match instead of throwing.
    if(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())
            && Hb3d0e95d._se_v1("").intern().equals(parseExtra(intent))) {
      matches = true;
    }
    return matches;
  }

  @Override
  public void onResult(Object object) {
    reportClick((MessageV3)object);
  }

  @Override
  public Object parseIntent(Intent intent) {
    return parseMessage(intent);
  }

  @Override
  public void onReceived(Object object) {
    reportArrival((MessageV3) object);
  }

  @Override
  public void reportClick(MessageV3 messageV3) {
    MessageUtils.reportClickEvent(
        getContext(),
        messageV3.getUploadDataPackageName(),
        messageV3.getDeviceId(),
        messageV3.getTaskId(),
        messageV3.getSeqId(),
        messageV3.getPushTimestamp(),
        messageV3.getDelayedReportMillis());
  }

  @Override
  public void reportArrival(MessageV3 messageV3) {
    MessageUtils.reportArrivalEvent(
        getContext(),
        messageV3.getUploadDataPackageName(),
        messageV3.getDeviceId(),
        messageV3.getTaskId(),
        messageV3.getSeqId(),
        messageV3.getPushTimestamp(),
        messageV3.getDelayedReportMillis());

  }

  @Override
  public MessageV3 parseMessage(Intent intent) {
      // Expects the serialized message extra to be present, since the cast result is dereferenced
      // below. The task id comes from that object, while the package name and the device id are
      // read from the intent.
      MPushMessage message = (MPushMessage) intent.getSerializableExtra(Hb3d0e95d._se_v1("").intern());
      return MessageV3.parse(parsePackageName(intent),parseDeviceId(intent),
          message.getTaskId(), message);
  }

}
