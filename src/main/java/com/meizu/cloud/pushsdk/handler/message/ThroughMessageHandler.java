/*
 * Handles pass-through messages that are not shown as notifications. matchesIntent filters by
 * checkType for type 1 and by action. parseIntent either builds a MessageV3 from the extras, or
 * passes the raw intent to onIntentMessage and yields null. execute delivers the text through
 * onMessage and onMessageWithParams, and onResult reports the delivery through MessageUtils. A
 * null result from parsing is absorbed by the null checks in both delivery and reporting.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.info.EventReport;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;

public class ThroughMessageHandler extends BaseHandler {

  public ThroughMessageHandler(Context context, HandlerCallback callback) {
    super(context,callback);
  }

  @Override
  public int getType() {
    return 8;
  }


  public void sendThroughMessage(MessageV3 messageV3, final NotificationCallback notificationCallback) {
    // Skips delivery entirely for a null message or empty message text, so the null returned by
    // the raw-intent path in parseThroughMessage delivers nothing.
    if (getCallback() != null && messageV3 != null && !TextUtils.isEmpty(messageV3.getThroughMessage())) {
      getCallback().onMessage(getContext(), messageV3.getThroughMessage());
      // The builder setters receive the task id, seq id, timestamp and device id in that order,
      // and toParams turns the result into the extra argument of the second callback.
      EventReport eventReport = EventReport
          .newBuilder()
          .setPackageName(messageV3.getTaskId())
          .setAppId(messageV3.getSeqId())
          .setPushId(messageV3.getPushTimestamp())
          .setVersion(messageV3.getDeviceId()).build();
      getCallback().onMessageWithParams(getContext(), messageV3.getThroughMessage(), eventReport.toParams());
    }
  }

  @Override
  public void execute(Object obj, NotificationCallback notificationCallback) {
    sendThroughMessage((MessageV3)obj, notificationCallback);
  }

  @Override
  public boolean matchesIntent(Intent intent) {
    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
    // This type check gates both action branches below, including the unconditional second one.
    if(!checkType(1, parsePackageName(intent))){
       return false;
    }
    boolean matches = false;
    if(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())) {
      String messageKey = Hb3d0e95d._se_v1("").intern();
      if(messageKey.equals(parseExtra(intent))) {
        matches = true;
      } else if(TextUtils.isEmpty(parseExtra(intent))) {
          // the type value is also the key of the message extra
          String lowerIntent = intent.getStringExtra(messageKey);
          if(!TextUtils.isEmpty(lowerIntent) && !isIgnored(lowerIntent)){
              matches = true;
          }
      }
    }
    // Any intent with this second action matches whatever its extras hold, as long as the type
    // check passed.
    if(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())) {
        matches = true;
    }
    return matches;
  }

  @Override
  public void onResult(Object object) {
    reportThroughMessage((MessageV3)object);
  }

  @Override
  public Object parseIntent(Intent intent) {
    return parseThroughMessage(intent);
  }

  public void reportThroughMessage(MessageV3 messageV3){
    // Reporting needs both a device id and a task id, and otherwise nothing is sent.
    if(messageV3 != null && !TextUtils.isEmpty(messageV3.getDeviceId()) && !TextUtils.isEmpty(messageV3.getTaskId())) {
      // A package name extracted from the message text takes precedence. When extraction gives an
      // empty result, the message's upload package name is used instead.
      String packageName = extractMessage(messageV3.getThroughMessage());
      if(!TextUtils.isEmpty(packageName)) {
        MessageUtils.reportThroughMessageEvent(getContext(), packageName, messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
      } else {
        MessageUtils.reportThroughMessageEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
      }
    }
  }

  public MessageV3 parseThroughMessage(Intent intent) {
    MessageV3 message = new MessageV3();
    // For this action no MessageV3 is built: the raw intent goes straight to the callback and null
    // is returned.
    if(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())){
        getCallback().onIntentMessage(getContext(), intent);
        return null;
    }
    message.setThroughMessage(intent.getStringExtra(Hb3d0e95d._se_v1("").intern()));
    message.setTaskId(parseTaskId(intent));
    message.setDeviceId(parseDeviceId(intent));
    message.setSeqId(parseSeqId(intent));
    message.setPushTimestamp(parsePushTimestamp(intent));
    message.setUploadDataPackageName(parsePackageName(intent));
    return message;
  }
}
