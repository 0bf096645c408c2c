/*
 * Picks out register-id intents, stores the id carried in an extra and passes it to
 * HandlerCallback.onRegister. parseIntent does the storing, so the id is saved with status 0 for
 * the app's own package before execute delivers it.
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

public class RegisterIdHandler extends BaseHandler {

  public RegisterIdHandler(Context context, HandlerCallback callback) {
    super(context, callback);
  }
  

  @Override
  public int getType() {
    return 16;
  }

  @Override
  public void execute(Object obj, NotificationCallback notificationCallback) {
    sendRegisterId((String)obj, notificationCallback);
  }

  @Override
  public boolean matchesIntent(Intent intent) {
    DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
    // Matches when the action equals the first fixed string, or the second one together with a
    // non-empty string extra. This emptiness test is the reverse of the one in PushSwitchHandler.
    if(!Hb3d0e95d._se_v1("").intern().equals(intent.getAction()) &&
            !(Hb3d0e95d._se_v1("").intern().equals(intent.getAction())
                    && !TextUtils.isEmpty(intent.getStringExtra(Hb3d0e95d._se_v1("").intern())))) {
      return false;
    }
    return true;
  }

  public void sendRegisterId(String registerId, NotificationCallback notificationCallback) {
    if(getCallback() != null){
      getCallback().onRegister(getContext(), registerId);    }
  }

  @Override
  public Object parseIntent(Intent intent) {
    return parseRegisterId(intent);
  }

  public String parseRegisterId(Intent intent) {
    // There is no null or empty check here, so a missing extra yields null, and that null is what
    // gets saved and returned.
    String registerId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
    PushUtils.savePushId(getContext(), registerId, getContext().getPackageName());
    PushUtils.setPushIdStatus(getContext(), 0, getContext().getPackageName());
    return registerId;
  }


}
