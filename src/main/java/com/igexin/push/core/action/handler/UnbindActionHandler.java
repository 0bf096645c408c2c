/*
 * Mirrors the bind handler for unbinding. It logs the incoming command and, when its type field
 * equals a fixed value, passes two string fields to PushController's unbind. Errors are logged
 * rather than thrown, and true is always returned.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushController;

import org.json.JSONObject;

public final class UnbindActionHandler
  extends CmdHandler
{
  /**
   * Log prefix built once from the shared push tag at class load.
   */
  private static final String logTag = PushConfig.LOG_TAG + Hb3d0e95d._se_v1("").intern();
  
  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = Hb3d0e95d._se_v1("").intern();
    StringBuilder localStringBuilder1 = new StringBuilder();
    localStringBuilder1.append(logTag);
    localStringBuilder1.append(Hb3d0e95d._se_v1("").intern());
    localStringBuilder1.append(paramJSONObject);
    DebugLog.log(localStringBuilder1.toString());
    try
    {
      if ((paramJSONObject.has(str1)) && (paramJSONObject.getString(str1).equals(Hb3d0e95d._se_v1("").intern())))
      {
        PushController localPushController = PushController.getInstance();
        String str2 = paramJSONObject.getString(Hb3d0e95d._se_v1("").intern());
        // str1 is reused here to hold the second field's key. Its role as the type key ended with
        // the check above, so overwriting it does not affect that check.
        str1 = Hb3d0e95d._se_v1("").intern();
        localPushController.unbind(str2, paramJSONObject.getString(str1));
      }
    }
    catch (Exception localException)
    {
      StringBuilder localStringBuilder2 = new StringBuilder();
      localStringBuilder2.append(logTag);
      localStringBuilder2.append(Hb3d0e95d._se_v1("").intern());
      localStringBuilder2.append(localException.toString());
      DebugLog.log(localStringBuilder2.toString());
    }
    return true;
  }
}
