/*
 * Turns a freshly filled DeviceInfoCollector into a Payload and sends it over HTTP through
 * CachedExecutor. buildParams nests each non-empty map under its own key. reportDeviceInfo runs
 * both the build and the request as a single task.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.core.model.Payload;
import com.meizu.cloud.pushsdk.http.HttpClient;

import java.util.Map;

public class DeviceInfoReporter {
  public DeviceInfoReporter(){}

  public static Payload buildParams(Context context) {
    Payload params = new Payload();
    DeviceInfoCollector collector = createCollector(context);
    Map<String, String> stringInfo = collector.getStringInfo();
    Map<String, Object> objectInfo = collector.getObjectInfo();
    Map<String, Object> extraInfo = collector.getExtraInfo();
    // Empty maps are left out; for example, a collector built without a Context contributes only
    // its string map.
    if (stringInfo.size() > 0) {
      params.put(StringDecoder._se_v1("")
              .intern(), stringInfo);
    }
    if (objectInfo.size() > 0) {
      params.put(StringDecoder._se_v1("")
              .intern(), objectInfo);
    }
    if (extraInfo.size() > 0) {
      params.put(StringDecoder._se_v1("")
              .intern(), extraInfo);
    }
    return params;
  }

  public static void reportDeviceInfo(final Context context) {
    CachedExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // Collection happens inside the submitted task rather than on the caller, so the data
        // reflects the moment the task runs.
        Payload params = buildParams(context);
        // The payload goes out as its toString() text, with null passed as the second argument.
        HttpClient.getInstance(context)
                .request(StringDecoder._se_v1("")
                        .intern(), null,
                        params.toString());
      }
    });
  }

  /**
   * A new collector is built on every call, so no collected state is reused between reports.
   */
  private static DeviceInfoCollector createCollector(Context context) {
    return new DeviceInfoCollector.Builder()
            .setContext(context)
            .build();
  }

}
