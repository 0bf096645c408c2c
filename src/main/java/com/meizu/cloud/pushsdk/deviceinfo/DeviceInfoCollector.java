/*
 * Gathers device and app details into three maps as soon as it is built: string facts (build
 * fields, device id, screen size), object facts (package, version name and code, feedback receiver
 * flag) and extra facts (network type). The private constructor fills them in a fixed order,
 * adding build fields in every case and the context-based facts only when the Builder holds a
 * non-null Context. The putString, putObject and putExtra helpers skip an empty key or a null or
 * empty value, so data that is missing leaves no entry. Callers then read the filled maps through
 * the three getters.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.core.util.DeviceUtil;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector {
  private static final String TAG = "";
  private final HashMap<String, String> stringInfo = new HashMap<>();
  private final HashMap<String, Object> objectInfo = new HashMap<>();
  private final HashMap<String, Object> extraInfo = new HashMap<>();

  /**
   * Build fields need no Context, so they are added even without one; the four context-based steps
   * are skipped when the Builder's context is null.
   */
  private DeviceInfoCollector(Builder builder) {
    addBuildInfo();
    if (Builder.getContext(builder) != null) {
      addDeviceId(Builder.getContext(builder));
      collectScreenSize(Builder.getContext(builder));
      addNetWorkType(Builder.getContext(builder));
      addAppInfo(Builder.getContext(builder));
    }
    DebugLogger.i(TAG,
            StringDecoder._se_v1("")
                    .intern());
  }


  public void collectScreenSize(Context context) {
    Point point = DeviceUtil.getScreenSize(context);
    // A null size only logs an error, so no screen-size entry is written.
    if (point == null) {
      DebugLogger.e(TAG,
          StringDecoder._se_v1("")
              .intern());
    } else {
      putScreenSize(StringDecoder._se_v1("")
              .intern(), point.x, point.y);
    }
  }

  private void putScreenSize(String key, int width, int height) {
    // Joins width and height around a separator string from StringDecoder; for example 1080 and
    // 2340 give "1080", then the separator, then "2340". Unlike putString, it stores the entry
    // without checking the key or the value.
    String size = width + StringDecoder._se_v1("")
            .intern() + height;
    stringInfo.put(key, size);
  }

  private void putObject(String key, Object value) {
    if (!TextUtils.isEmpty(key) && value != null) {
      // An empty string is rejected here as in putString, while non-string values such as an
      // Integer pass through.
      if (value instanceof String && ((String) value).isEmpty()) {
        return;
      }
      objectInfo.put(key, value);
    }
  }

  private void putString(String key, String value) {
    // TextUtils.isEmpty treats null and "" alike, so a missing build field or device id adds no
    // entry.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      stringInfo.put(key, value);
    }
  }

  private void addDeviceId(Context context) {
    String value = DeviceIds.getDeviceId(context);
    putString(StringDecoder._se_v1("")
            .intern(), value);
  }

  private void putExtra(String key, Object value) {
    if (!TextUtils.isEmpty(key) && value != null) {
      if (value instanceof String && ((String) value).isEmpty()) {
        return;
      }
      extraInfo.put(key, value);
    }
  }

  private void addNetWorkType(Context context) {
    String netWorkType = MzSystemUtils.getNetWorkType(context);
    putExtra(StringDecoder._se_v1("")
            .intern(), netWorkType);
  }

  private void addBuildInfo() {
    String brand = Build.BRAND;
    putString(StringDecoder._se_v1("")
            .intern(), brand);
    String model = Build.MODEL;
    putString(StringDecoder._se_v1("")
            .intern(), model);
    String androidVersion = Build.VERSION.RELEASE;
    putString(StringDecoder._se_v1("")
            .intern(), androidVersion);
    String productVersion = Build.DISPLAY;
    putString(StringDecoder._se_v1("")
            .intern(), productVersion);
    String language = MzSystemUtils.getCurrentLanguage();
    putString(StringDecoder._se_v1("")
            .intern(), language);
  }

  private void addAppInfo(Context context) {
    String packageName = context.getPackageName();
    putObject(StringDecoder._se_v1("")
            .intern(), packageName);
    String versionName = MzSystemUtils.getAppVersionName(context);
    putObject(StringDecoder._se_v1("")
            .intern(), versionName);
    // If versionCode is null, putObject leaves it out.
    Integer versionCode = MzSystemUtils.getAppVersionCode(context);
    putObject(StringDecoder._se_v1("")
            .intern(), versionCode);
    String feedbackReceiverName = MzSystemUtils.findReceiver(context, StringDecoder._se_v1("")
            .intern(), context.getPackageName());
    // Turns the receiver lookup into a flag: 1 when a receiver name was found, 0 when the result
    // is null or empty. Because the flag is never null, putObject does not drop it for that
    // reason.
    Integer isHaveFeedbackReceiver = !TextUtils.isEmpty(feedbackReceiverName) ? 1 : 0;
    putObject(StringDecoder._se_v1("")
            .intern(), isHaveFeedbackReceiver);
  }

  /**
   * Returns the live map rather than a copy, so changes a caller makes show up in this collector.
   */
  public Map<String, String> getStringInfo() {
    return stringInfo;
  }

  public Map<String, Object> getObjectInfo() {
    return objectInfo;
  }

  public Map<String, Object> getExtraInfo() {
    return extraInfo;
  }

  public static class Builder {
    private Context context = null;

    /**
     * Static accessor used by the collector's constructor to read the context, which stays null
     * until setContext is called.
     */
    public static Context getContext(Builder builder) {
      return builder.context;
    }

    public Builder setContext(Context context) {
      this.context = context;
      return this;
    }

    /**
     * Each call runs the whole collection again and returns a new, separately filled collector.
     */
    public DeviceInfoCollector build() {
      return new DeviceInfoCollector(this);
    }
  }
}
