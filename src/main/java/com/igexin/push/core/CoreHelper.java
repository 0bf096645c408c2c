/*
 * Reads device and app facts from an Android Context and fills the core's shared state. Preparer
 * copies the context into PushGlobals and builds the core's file paths from the app's files
 * directory. CoreStats looks up the service class once and names the active network. appContext
 * and serviceClass are static and shared by every caller. Preparer.prepare needs
 * PushGlobals.context set before its first call, or appContext.getFilesDir() throws
 * NullPointerException.
 */
package com.igexin.push.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;


// Context-bound helpers of the core: device info, service class, network name.
public class CoreHelper {
  public static Context appContext;
  public static Class<?> serviceClass;

  public static String collectInfo(Context context) {
    // Joins package, device model and SDK level with '|'; for example, package "a.b" on model "X"
    // at level 30 gives "a.b|X|30".
    return context.getPackageName() + "|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.SDK_INT;
  }

  public static String getDeviceCarrier(Context context) {
    Object tm = context.getSystemService(Context.TELEPHONY_SERVICE);
    // getSystemService may return null or another type, and the instanceof check turns both into
    // an empty string; String.valueOf turns a null operator name into "null".
    return tm instanceof TelephonyManager ? String.valueOf(((TelephonyManager) tm).getNetworkOperatorName()) : "";
  }

  public static String getServicePackage(Context context) {
    return context.getPackageName();
  }

  public static final class Preparer {
    // fills the context fields once, and the core's file paths in the app's files dir
    public static void prepare() {
      // Only the first call takes PushGlobals.context; later calls keep the stored context even if
      // PushGlobals.context has changed.
      if (appContext == null) {
        appContext = PushGlobals.context;
      }
      // Both aliases are filled together, and only while the first is still unset.
      if (PushGlobals.appContext == null) {
        PushGlobals.appContext = appContext;
        PushGlobals.applicationContext = appContext;
      }
      // All four paths share this prefix; imageDirPath also ends with a separator, so a file name
      // can be appended directly.
      String dir = appContext.getFilesDir() + File.separator;
      PushGlobals.recordFilePath = dir + "record";
      PushGlobals.auxFilePath = dir + "aux";
      PushGlobals.filePath = dir + "service";
      PushGlobals.imageDirPath = dir + "images" + File.separator;
    }
  }

  public static final class CoreStats {
    private static final CoreStats INSTANCE = new CoreStats();

    public static CoreStats getInstance() {
      return INSTANCE;
    }

    public Class getServiceClass(Context context) {
      // Cached after the first successful lookup; a failed lookup returns null and leaves the
      // cache empty, so the next call tries again. The context argument is not read.
      if (serviceClass == null) {
        try {
          serviceClass = Class.forName(ActionUtils.serviceClassName);
        } catch (ClassNotFoundException e) {
          return null;
        }
      }
      return serviceClass;
    }

    public NetName getNetworkInfo(Context context) {
      Object cm = context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm instanceof ConnectivityManager ? ((ConnectivityManager) cm).getActiveNetworkInfo() : null;
      // With no connectivity service or no active network, the name falls back to
      // ActionUtils.DEFAULT_NETWORK_NAME.
      return new NetName(info == null ? ActionUtils.DEFAULT_NETWORK_NAME : info.getTypeName());
    }
  }

  public static final class NetName {
    private final String name;

    NetName(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
