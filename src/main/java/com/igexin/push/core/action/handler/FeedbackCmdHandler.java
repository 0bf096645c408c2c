/*
 * Turns a matching feedback command into two notifications. It sends an in-process message only
 * when the command's app id equals this app's own id, and it sends a broadcast carrying the same
 * fields whenever the type matches. The type field must equal a fixed value. The app, task,
 * message and action ids are read as strings and the timestamp as a long. Any exception, such as a
 * missing field, silently stops the rest, and the method still returns true.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushGlobals;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackCmdHandler
  extends CmdHandler
{
  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    // The keys are computed per call. The same keys are used both to read the command and to fill
    // the broadcast extras, so the broadcast reuses the incoming field names.
    String timeStampKey = Hb3d0e95d._se_v1("").intern();
    String actionIdKey = Hb3d0e95d._se_v1("").intern();
    String messageIdKey = Hb3d0e95d._se_v1("").intern();
    String taskIdKey = Hb3d0e95d._se_v1("").intern();
    String appIdKey = Hb3d0e95d._se_v1("").intern();
    String actionKey = Hb3d0e95d._se_v1("").intern();
    try
    {
      if ((paramJSONObject.has(actionKey)) && (paramJSONObject.getString(actionKey).equals(Hb3d0e95d._se_v1("").intern())))
      {
        String appId = paramJSONObject.getString(appIdKey);
        String taskId = paramJSONObject.getString(taskIdKey);
        String messageId = paramJSONObject.getString(messageIdKey);
        String actionId = paramJSONObject.getString(actionIdKey);
        long timeStamp = paramJSONObject.getLong(timeStampKey);
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(appId);
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(taskId);
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(messageId);
        DebugLog.log(localStringBuilder.toString());
        PushController controller = PushController.getInstance();
        // PushGlobals.appId may be null. When it is null or differs from the command's app id,
        // only the broadcast below is sent.
        String ownAppId = PushGlobals.appId;
        // deliver the feedback message directly when it belongs to this app
        if ((ownAppId != null) && (ownAppId.equals(appId)))
        {
          Bundle message = new Bundle();
          // The code 10010 is stored under the same key as the command type. The message object
          // itself carries 10006, the same code the broadcast uses.
          message.putInt(actionKey, 10010);
          message.putSerializable(Hb3d0e95d._se_v1("").intern(), new FeedbackCmdMessage(taskId, messageId, actionId, timeStamp, 10006));
          controller.sendMessage(message);
        }
        // The broadcast goes out through the shared PushGlobals.context even when the app ids did
        // not match. An exception here, including a null context, is swallowed by the catch.
        Intent intent = PushController.createBroadcastIntent();
        Bundle extras = new Bundle();
        extras.putInt(actionKey, 10006);
        extras.putString(appIdKey, appId);
        extras.putString(taskIdKey, taskId);
        extras.putString(messageIdKey, messageId);
        extras.putString(actionIdKey, actionId);
        extras.putLong(timeStampKey, timeStamp);
        intent.putExtras(extras);
        PushGlobals.context.sendBroadcast(intent);
      }
    }
    catch (Exception localException) {}
    return true;
  }
}
