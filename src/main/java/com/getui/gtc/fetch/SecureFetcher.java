/*
 * Downloads encrypted content from a URL asynchronously, decrypts it with a key and an IV both
 * derived from the Base64 argument, and hands the text to the listener. Failed requests call fetch
 * again after a growing delay. One static counter, shared by every fetch, tracks the retries, and
 * any response resets it.
 */
package com.getui.gtc.fetch;

import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.logging.GtcLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 拉取加密内容并解密
 */
public final class SecureFetcher {

  /**
   * Shared by all fetches in progress, so one request's response clears the count for the others.
   */
  private static int retryCount;

  public static int getRetryCount() {
    return retryCount;
  }

  public static void fetch(
    String url, String keyAndDigest, FetchListener listener) {

    Request request = new Request.Builder()
      .url(url)
      .method(Hb3d0e95d._se_v1("").intern())
      .tag(Hb3d0e95d._se_v1("").intern())
      .build();
    HttpHolder.client.newCall(request).enqueue(new Call.Callback() {
      @Override
      public void onFailure(Call call, Exception e) {
        GtcLog.warn(Hb3d0e95d._se_v1("").intern() + call.request().url());
        GtcLog.warn(e);

        // 失败后延迟重试，最多3次
        if(getRetryCount() < 3) {
          incrementRetryCount();
          try {
            Thread.sleep(getRetryCount() * 5000);
          } catch(InterruptedException e1) {
          }
          fetch(url, keyAndDigest, listener);
        }
      }

      @Override
      public void onResponse(Call call, Response response) {
        resetRetryCount();
        byte[] body = response.getBody();
        try {
          // The same decoded bytes serve as the key material and, through a digest, as the IV.
          byte[] fromBase64 = Base64.decode(keyAndDigest, Base64.NO_WRAP);
          SecretKey secretKey = CryptTools.wrapperKey(Hb3d0e95d._se_v1("").intern(), fromBase64);
          IvParameterSpec ivParameterSpec =
            new IvParameterSpec(CryptTools.digest(Hb3d0e95d._se_v1("").intern(), fromBase64));
          byte[] decrypted =
            CryptTools.decrypt(Hb3d0e95d._se_v1("").intern(), secretKey, ivParameterSpec, body);
          // Uses the platform default charset.
          String content = new String(decrypted);
          GtcLog.debug(Hb3d0e95d._se_v1("").intern() + call.request().url()
            + Hb3d0e95d._se_v1("").intern() + content);

          if(listener != null) {
            listener.onResult(content);
          }
        } catch(Throwable e) {
          GtcLog.warn(e);
        }
      }
    });
  }

  public static int incrementRetryCount() {
    // Returns the value from before the increment.
    return retryCount++;
  }

  public static int resetRetryCount() {
    return retryCount = 0;
  }

  public interface FetchListener {

    void onResult(String text);
  }
}
