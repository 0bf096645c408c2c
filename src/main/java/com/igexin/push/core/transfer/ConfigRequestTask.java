/*
 * Requests SDK configuration and applies the reply. The reply is Base64-decoded and decompressed,
 * then handed to SdkConfig in the background and saved through ConfigSaver. The IDC array given to
 * the constructor is applied next to it. That array is held in a static field, so the most
 * recently constructed task decides what any success applies. SqlPushStore's last-active time is
 * reset to 0 on success and set to the current time on failure.
 */
package com.igexin.push.core.transfer;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.util.compress.CompressUtil;
import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.ConfigSaver;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.action.handler.UrlConfigHandler;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONArray;

public final class ConfigRequestTask extends HttpRequest {

  public static final String EMPTY = "";

  public static JSONArray idcConfigArray;

  public ConfigRequestTask(String url, JSONArray idcArray) {
    super(url);
    setIdcConfigArray(idcArray);
  }

  @Override
  public final int getType() {
    return 0;
  }

  private static void setIdcConfigArray(JSONArray jsonArray) {
    idcConfigArray = jsonArray;
  }

  @Override
  public final void onFailure(Exception exception) {
    SqlPushStore.getInstance().setLastActive(System.currentTimeMillis());
    DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(exception.toString()).toString());
  }

  @Override
  public final void onSuccess(byte[] response) {
    try {
      if (response != null) {
        // Base64 decoding comes before decompression, and the result becomes a string in the
        // platform charset.
        String s = new String(CompressUtil.decompress(Base64.decode(response, Base64.DEFAULT)));
        DebugLog.log(StringDecryptor._se_v1("").intern().concat(s));
        SdkConfig serverConfig = SdkConfig.getInstance();
        AsyncExecutor.getInstance().execute(new SdkConfig.ServerConfigTask(serverConfig, s), true, false);
        ConfigSaver.save(s, true);
        SqlPushStore.getInstance().setLastActive(0L);
        SdkConfig idcConfig = SdkConfig.getInstance();
        // A null idcConfigArray throws here, after the server config has already been queued and
        // saved. The catch then stamps the failure time.
        String idcJson = idcConfigArray.toString();
        AsyncExecutor.getInstance().execute(new SdkConfig.IdcConfigTask(idcConfig, idcJson), true, false);
        SDKUrlConfig.setIdcConfigUrl(UrlConfigHandler.toUrlArray(idcConfigArray));
      }
    } catch (Exception e) {
      SqlPushStore.getInstance().setLastActive(System.currentTimeMillis());
      // The current time is stamped before rethrowing, so a failed decode is recorded the same way
      // onFailure records a network failure.
      throw e;
    }
  }
}
