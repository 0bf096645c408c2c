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
    String str2 = Hb3d0e95d._se_v1("").intern();
    String str3 = Hb3d0e95d._se_v1("").intern();
    String str4 = Hb3d0e95d._se_v1("").intern();
    String str1 = Hb3d0e95d._se_v1("").intern();
    String str0 = Hb3d0e95d._se_v1("").intern();
    String str5 = Hb3d0e95d._se_v1("").intern();
    try
    {
      if ((paramJSONObject.has(str5)) && (paramJSONObject.getString(str5).equals(Hb3d0e95d._se_v1("").intern())))
      {
        String str6 = paramJSONObject.getString(str0);
        String str7 = paramJSONObject.getString(str1);
        String str8 = paramJSONObject.getString(str4);
        String str9 = paramJSONObject.getString(str3);
        long l = paramJSONObject.getLong(str2);
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(str6);
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(str7);
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(str8);
        DebugLog.log(localStringBuilder.toString());
        PushController localPushController = PushController.getInstance();
        String str10 = PushGlobals.appId;
        // deliver the feedback message directly when it belongs to this app
        if ((str10 != null) && (str10.equals(str6)))
        {
          Bundle localBundle1 = new Bundle();
          localBundle1.putInt(str5, 10010);
          localBundle1.putSerializable(Hb3d0e95d._se_v1("").intern(), new FeedbackCmdMessage(str7, str8, str9, l, 10006));
          localPushController.sendMessage(localBundle1);
        }
        Intent localIntent = PushController.createBroadcastIntent();
        Bundle localBundle2 = new Bundle();
        localBundle2.putInt(str5, 10006);
        localBundle2.putString(str0, str6);
        localBundle2.putString(str1, str7);
        localBundle2.putString(str4, str8);
        localBundle2.putString(str3, str9);
        localBundle2.putLong(str2, l);
        localIntent.putExtras(localBundle2);
        PushGlobals.context.sendBroadcast(localIntent);
      }
    }
    catch (Exception localException) {}
    return true;
  }
}
