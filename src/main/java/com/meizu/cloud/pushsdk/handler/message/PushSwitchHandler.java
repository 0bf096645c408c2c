/*
 * Turns a push-switch result intent into a Boolean and hands it to HandlerCallback.onPushSwitch.
 * parseIntent reads a boolean code, a register id and a message from the extras, logs them and
 * decides the value, and execute then delivers it. On the TRUE outcome parsing also writes the
 * stored push id, so it has a side effect before delivery.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class PushSwitchHandler extends BaseHandler {

  public PushSwitchHandler(Context context, HandlerCallback callback) {
    super(context, callback);
  }
  

  @Override
  public int getType() {
    return 32;
  }

  public void sendPushSwitch(final Boolean SwitchCode, final NotificationCallback notificationCallback) {
    if(getCallback() != null){
        // Unboxing would throw on a null Boolean, but parsePushSwitch only returns FALSE or TRUE.
        getCallback().onPushSwitch(getContext(), SwitchCode.booleanValue());
    }
  }

  @Override
  public void execute(Object obj, NotificationCallback notificationCallback) {
   sendPushSwitch((Boolean)obj, notificationCallback);
  }

  @Override
  public boolean matchesIntent(Intent intent) {
    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
    // Accepts the intent when the action equals the first fixed string, or when it equals the
    // second and the named string extra is empty or absent.
    if(!Hb3d0e95d._se_v1("").intern().equals(intent.getAction())
            && !(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())
            && TextUtils.isEmpty(intent.getStringExtra(Hb3d0e95d._se_v1("").intern())))) {
      return false;
    }
    return true;
  }

  @Override
  public Object parseIntent(Intent intent) {
    return parsePushSwitch(intent);
  }

  public Boolean parsePushSwitch(Intent intent) {
    boolean code = intent.getBooleanExtra(Hb3d0e95d._se_v1("").intern(), false);
    String registerId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
    String message = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
    String log = Hb3d0e95d._se_v1("").intern() + code + Hb3d0e95d._se_v1("").intern() + registerId
        + Hb3d0e95d._se_v1("").intern() + message;
    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), log);
    // Only this combination yields FALSE, for example code false, register id "abc" and no
    // message. A true code, an empty register id or any message falls through to TRUE.
    if(!TextUtils.isEmpty(registerId) && !code && TextUtils.isEmpty(message)){
      return Boolean.FALSE;
    }
    // Saves an empty string as the push id for this app's own package before reporting TRUE.
    PushUtils.savePushId(getContext(), "", getContext().getPackageName());
    return Boolean.TRUE;
  }

}
