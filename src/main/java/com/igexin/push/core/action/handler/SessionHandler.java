/*
 * When a command's type field equals a fixed value, stores a device id string from it in the
 * SqlPushStore singleton. If PushGlobals.deviceId is non-null after that, it then asks
 * PushDispatcher to report device info. Missing fields and other errors are swallowed, and true is
 * returned regardless.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.cache.SqlPushStore;

import org.json.JSONObject;

public final class SessionHandler
  extends CmdHandler
{
  private static final String tag = "";
  
  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = Hb3d0e95d._se_v1("").intern();
    try
    {
      if ((paramJSONObject.has(str1)) && (paramJSONObject.getString(str1).equals(Hb3d0e95d._se_v1("").intern())))
      {
        SqlPushStore.getInstance().setDeviceId(paramJSONObject.getString(Hb3d0e95d._se_v1("").intern()));
        if (PushGlobals.deviceId != null) {
          PushDispatcher.getInstance().reportDeviceInfo();
        }
      }
    }
    catch (Exception localException) {}
    return true;
  }
}
