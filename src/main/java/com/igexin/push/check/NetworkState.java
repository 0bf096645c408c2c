/*
 * Runs a set of static checks for a push SDK: device state (network, Wi-Fi, screen,
 * notifications), time windows (quiet hours, expiry), rule strings from `PushConfig`, manifest
 * registration, and cycles in a JSON dependency list. Reads go through
 * `PushGlobals.applicationContext`, so that must be set before the network, package and screen
 * helpers run. `updateScreenState` and `updateNetworkState` write their results into `PushGlobals`
 * for other code to read. Most checks catch every `Throwable` and return a fixed fallback, which
 * differs from method to method. `verifyManifest` instead reports each problem by throwing
 * `GetuiPushException`.
 */
package com.igexin.push.check;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.util.log.user.LogServiceConnection;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.ActionUtils;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkState {
   private static final String EMPTY = "";
   private static final String TAG;
   private static final String BLANK = "";
   /**
    * Process-wide cache for `isDebuggable`: null until the first call, then 1 for a debuggable app
    * or -1 otherwise. The value is never reset, so later calls ignore their context.
    */
   private static Integer debuggable = null;

   /**
    * Resolves services in this app's own package that handle the given action. Returns the class
    * name of the first match whose `serviceInfo` has a non-empty name. Returns null when no entry
    * qualifies or when the package manager query throws.
    */
   private static String findServiceName(Context context, String action) {
      Intent intent = new Intent();
      intent.setAction(action);
      intent.setPackage(context.getPackageName());

      List list;
      Iterator iterator;
      try {
         list = context.getPackageManager().queryIntentServices(intent, 0);
         iterator = list.iterator();
      } catch (Throwable e) {
         return null;
      }

      ResolveInfo info;
      // Skips resolve entries that have no service info or an empty name, and keeps scanning until
      // one qualifies or the list ends.
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         info = (ResolveInfo)iterator.next();
      } while(info.serviceInfo == null || TextUtils.isEmpty(info.serviceInfo.name));

      return info.serviceInfo.name;
   }

   /**
    * Removes a node, then lowers the dependent count of each node it depends on, recursing into
    * any that fall to zero. Precondition: `serviceName` must be in the map, since `node` is
    * dereferenced without a null check. Dependency names not in the map are skipped. For A→B and
    * B→C, removing A drops B to 0, which removes B and then C.
    */
   private static void removeNode(Map<String, DependencyNode> nodeMap, String serviceName) {
      DependencyNode node = (DependencyNode)nodeMap.get(serviceName);
      nodeMap.remove(serviceName);
      Iterator iterator = node.dependencies.iterator();

      while(iterator.hasNext()) {
         String dependsOnName = (String)iterator.next();
         DependencyNode dependsOnNode = (DependencyNode)nodeMap.get(dependsOnName);
         if (dependsOnNode != null) {
            dependsOnNode.refCount--;
            if (dependsOnNode.refCount == 0) {
               removeNode(nodeMap, dependsOnName);
            }
         }
      }

   }

   /**
    * Returns true only when both check lists are set to something other than the sentinel, none of
    * the listed packages is installed, and every reflective lookup returns null without throwing.
    * Any installed package, any non-null or throwing lookup, a sentinel list, or any exception
    * gives false.
    */
   public static boolean isEnvironmentSuspicious() {
      String delimiter = Hb3d0e95d._se_v1("").intern();
      String sentinel = Hb3d0e95d._se_v1("").intern();

      try {
         // A package list equal to the sentinel turns the whole check off.
         if (sentinel.equals(PushConfig.packageCheckList)) {
            return false;
         } else {
            // Entries in both check lists are split on the same delimiter. The array is reused for
            // the reflect list further down.
            String[] classMethodHookName = PushConfig.packageCheckList.split(delimiter);
            String[] packages = classMethodHookName;
            int packageCount = classMethodHookName.length;

            for(int index = 0; index < packageCount; ++index) {
               String pkg = packages[index];
               // The first installed package ends the check with false. Later entries are not
               // examined.
               if (isPackageInstalled(pkg)) {
                  return false;
               }
            }

            if (sentinel.equals(PushConfig.reflectCheckList)) {
               return false;
            } else {
               classMethodHookName = PushConfig.reflectCheckList.split(delimiter);
               // Loads a class by name and looks up a public method on it that takes one `String`.
               // Each reflect-list entry is passed to that method.
               Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
               Method method = clazz.getMethod(Hb3d0e95d._se_v1("").intern(), String.class);
               method.setAccessible(true);
               boolean found = false;
               String[] hookNames = classMethodHookName;
               int hookCount = classMethodHookName.length;

               for(int index = 0; index < hookCount; ++index) {
                  String hookName = hookNames[index];
                  // `invokeAndCheck` treats a thrown exception the same as a non-null result, so
                  // either one returns false here.
                  found = invokeAndCheck(clazz, method, hookName);
                  if (found) {
                     return false;
                  }
               }

               return true;
            }
         }
      } catch (Throwable e) {
         // A missing class or method, or any other failure, makes the check report false.
         return false;
      }
   }

   /**
    * Tests whether the local hour of `currentTime` lies in the window of `quietDuration` hours
    * that starts at `quietStartHour`, with the end hour wrapped past 24. A duration of 0 turns the
    * window off.
    */
   public static boolean isInQuietHours(long currentTime) {
      if (PushConfig.quietDuration == 0) {
         return false;
      } else {
         Date date = new Date(currentTime);
         Calendar c = Calendar.getInstance();
         c.setTime(date);
         // Field 11 is `Calendar.HOUR_OF_DAY`, 0 to 23, in the default time zone.
         int currentHour = c.get(11);
         // Example: start 22 with duration 8 gives 30, wrapped to end hour 6. Start 9 with
         // duration 3 gives end hour 12 with no wrap.
         int endHourX = PushConfig.quietStartHour + PushConfig.quietDuration;
         int endHour = endHourX >= 24 ? endHourX - 24 : endHourX;
         // With start 9 and end 12, hours 9, 10 and 11 are quiet and hour 12 is not. If start
         // equals end, as with a duration of 24, neither branch matches and the result is false.
         if (PushConfig.quietStartHour < endHour) {
            if (currentHour >= PushConfig.quietStartHour && currentHour < endHour) {
               return true;
            }
         } else if (PushConfig.quietStartHour > endHour) {
            // the quiet period runs over midnight
            if (currentHour >= 0 && currentHour < endHour) {
               // With start 22 and end 6, hours 0 to 5 match here and hours 22 and 23 match just
               // below.
               return true;
            }

            if (currentHour >= PushConfig.quietStartHour && currentHour < 24) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Reads the `ApplicationInfo` flags only once and serves every later call from the cached
    * field.
    */
   public static boolean isDebuggable(Context context) {
      if (debuggable == null) {
         // Bit value 2 is `ApplicationInfo.FLAG_DEBUGGABLE`.
         debuggable = new Integer((context.getApplicationInfo().flags & 2) != 0 ? 1 : -1);
      }

      return debuggable > 0;
   }

   /**
    * Passes only if the activity class resolves in the manifest and declares the
    * `Theme_Translucent_NoTitleBar` theme. A null context, an unresolved activity, another theme,
    * or an exception logs an error and gives false.
    */
   public static boolean isActivityRegistered(Context context, Class cls) {
      try {
         if (context == null) {
            Log.e(TAG, Hb3d0e95d._se_v1("").intern());
            return false;
         }

         PackageManager packageManager = context.getPackageManager();
         Intent intent = new Intent(context, cls);
         List list = packageManager.queryIntentActivities(intent, 0);
         if (list != null && list.size() > 0) {
            // Flag 128 is `PackageManager.GET_META_DATA`. The theme is compared by resource id, so
            // a theme that merely inherits from the translucent one does not pass.
            ActivityInfo activityInfo = packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), 128);
            if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
               Log.e(TAG, cls.getName() + Hb3d0e95d._se_v1("").intern());
               return false;
            }
         } else {
            Log.e(TAG, Hb3d0e95d._se_v1("").intern() + cls.getName() + Hb3d0e95d._se_v1("").intern());
            return false;
         }

         return true;
      } catch (Throwable e) {
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.toString());
         return false;
      }
   }

   /**
    * Checks for a named file in the app's native library directory. A missing file is reported
    * through the `LogServiceConnection` singleton, and the method returns false.
    */
   private static boolean checkNativeLibrary(Context context) {
      File file = new File(context.getApplicationInfo().nativeLibraryDir, Hb3d0e95d._se_v1("").intern());
      if (!file.exists()) {
         String message = Hb3d0e95d._se_v1("").intern() + file.getAbsolutePath() + Hb3d0e95d._se_v1("").intern();
         LogServiceConnection.getInstance().log(Hb3d0e95d._se_v1("").intern() + TAG + Hb3d0e95d._se_v1("").intern() + message);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Checks run only for debuggable apps; a release build returns at once. Each check throws
    * `GetuiPushException` on the first failure, in this order: native library, application
    * meta-data, push service process, `GActivity`, `PushActivity`, the `PushReceiver`
    * registration, six requested permissions, and the `PushService` and `GTIntentService` entries.
    */
   public static void verifyManifest(Context context) throws GetuiPushException {
      if (context == null) {
         throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
      } else {
         Context applicationContext = context.getApplicationContext();
         if (!isDebuggable(applicationContext)) {
            return;
         } else {
            boolean nativeLibraryExisted = checkNativeLibrary(applicationContext);
            if (!nativeLibraryExisted) {
               throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
            } else {
               try {
                  // Meta-data must exist and at least one of two keys must hold a non-empty
                  // string. Both keys being empty fails the check.
                  ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128);
                  if (applicationInfo == null || applicationInfo.metaData == null) {
                     throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                  }

                  String firstMetaValue = applicationInfo.metaData.getString(Hb3d0e95d._se_v1("").intern());
                  String secondMetaValue = applicationInfo.metaData.getString(Hb3d0e95d._se_v1("").intern());
                  if (TextUtils.isEmpty(firstMetaValue) && TextUtils.isEmpty(secondMetaValue)) {
                     throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  // A package that cannot be found skips the meta-data check without failing; the
                  // component checks below still run.
                  ;
               }

               // `PushService` must resolve. Its process name must end with the suffix below,
               // which the activities and the service entry found later must also use.
               List serviceList = applicationContext.getPackageManager().queryIntentServices(new Intent(applicationContext, PushService.class), 0);
               if (serviceList != null && serviceList.size() != 0) {
                  // Only the first resolve result is inspected. A null `serviceInfo` passes this
                  // step.
                  ServiceInfo serviceInfo = ((ResolveInfo)serviceList.get(0)).serviceInfo;
                  String processSuffix = Hb3d0e95d._se_v1("").intern();
                  if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
                     throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                  } else {
                     // `GActivity` must resolve. When its info is present, it must also run in the
                     // suffixed process, use the translucent no-title theme, and be exported.
                     List activities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
                     if (activities != null && activities.size() != 0) {
                        ActivityInfo activityInfo = ((ResolveInfo)activities.get(0)).activityInfo;
                        if (activityInfo != null) {
                           if (!activityInfo.processName.endsWith(processSuffix)) {
                              throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                           }

                           if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                              throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                           }

                           if (!activityInfo.exported) {
                              throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                           }
                        }

                        // `PushActivity` gets the process and theme checks, but unlike `GActivity`
                        // there is no exported check.
                        List activitiesDo = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
                        if (activitiesDo != null && activitiesDo.size() != 0) {
                           ActivityInfo activityInfoDo = ((ResolveInfo)activitiesDo.get(0)).activityInfo;
                           if (activityInfoDo != null) {
                              if (!activityInfoDo.processName.endsWith(processSuffix)) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              }

                              if (activityInfoDo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              }
                           }

                           // `PushReceiver` must be registered. If it is not, the branch at the
                           // end throws.
                           List receivers = applicationContext.getPackageManager().queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
                           if (receivers != null && receivers.size() != 0) {
                              try {
                                 // Flag 4096 is `PackageManager.GET_PERMISSIONS`. The app must
                                 // request at least one permission and must include each of the
                                 // six named permissions. The first missing one throws.
                                 PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 4096);
                                 if (packageInfo != null) {
                                    String[] requestedPermissions = packageInfo.requestedPermissions;
                                    if (requestedPermissions == null || requestedPermissions.length == 0) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    List requestedPermissionsList = Arrays.asList(requestedPermissions);
                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }

                                    if (!requestedPermissionsList.contains(Hb3d0e95d._se_v1("").intern())) {
                                       throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                    }
                                 }
                              } catch (PackageManager.NameNotFoundException e) {
                                 ;
                              }

                              // The lookup result is read through its `first` element as a
                              // `ServiceInfo`. The service must exist, share the process suffix,
                              // be exported, and declare no permission.
                              ServiceInfo serviceInfoPush = (ServiceInfo)DeviceStateHelper.findServiceForClass(applicationContext, PushService.class).first;
                              if (serviceInfoPush == null) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              } else if (!serviceInfoPush.processName.endsWith(processSuffix)) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              } else if (!serviceInfoPush.exported) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              } else if (!TextUtils.isEmpty(serviceInfoPush.permission)) {
                                 throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                              } else {
                                 // `GTIntentService` only has to be present; none of its
                                 // attributes are checked.
                                 ServiceInfo serviceInfoIntent = (ServiceInfo)DeviceStateHelper.findServiceForClass(applicationContext, GTIntentService.class).first;
                                 if (serviceInfoIntent == null) {
                                    throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                                 }
                              }
                           } else {
                              throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                           }
                        } else {
                           throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                        }
                     } else {
                        throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
                     }
                  }
               } else {
                  throw new GetuiPushException(Hb3d0e95d._se_v1("").intern());
               }
            }
         }
      }
   }

   /**
    * Returns true only when the active network reports `State.CONNECTED`. A missing connectivity
    * service, no active network, another state, or an exception gives false after logging.
    */
   public static boolean isNetworkConnected() {
      try {
         ConnectivityManager connectivityManager = (ConnectivityManager)PushGlobals.applicationContext.getSystemService(Hb3d0e95d._se_v1("").intern());
         if (connectivityManager == null) {
            DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
            return false;
         }

         NetworkInfo info = connectivityManager.getActiveNetworkInfo();
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + info);
         if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            // Type 0 is `TYPE_MOBILE` and type 1 is `TYPE_WIFI`. Any other type gets the third
            // label in the debug log.
            DebugLog.log(TAG + (info.getType() == 0?Hb3d0e95d._se_v1("").intern() : (info.getType() == 1?Hb3d0e95d._se_v1("").intern() :Hb3d0e95d._se_v1("").intern())) + Hb3d0e95d._se_v1("").intern());
            return true;
         }

         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
      } catch (Throwable e) {
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.toString());
      }

      return false;
   }

   /**
    * Compares the wall clock against a fixed epoch-millisecond constant. Once the current time
    * reaches it, the result stays true.
    */
   public static boolean isPastCutoffTime() {
      return System.currentTimeMillis() >= 1182566108138L;
   }

   /**
    * Strictly later than `PushConfig.expireTime`: a time equal to the expiry still counts as
    * valid.
    */
   public static boolean isExpired() {
      return System.currentTimeMillis() > PushConfig.expireTime;
   }

   // The link may be opened: the SDK has not expired and the device is outside the configured brand rules.
   public static boolean isConnectAllowed() {
      return !isExpired() && !isBrandVersionInRange();
   }

   // A device id is known, so the SDK can register for a client id.
   public static boolean isIdentityReady() {
      return !TextUtils.isEmpty(PushGlobals.deviceId);
   }

   /**
    * Looks for a configured entry whose brand matches `Build.BRAND`, ignoring case, and whose
    * inclusive SDK range contains `Build.VERSION.SDK_INT`. Empty config gives false.
    */
   public static boolean isBrandVersionInRange() {
      String separator1 = Hb3d0e95d._se_v1("").intern();
      String separator2 = Hb3d0e95d._se_v1("").intern();
      String versionConfig = PushConfig.brandVersionRanges;
      if (TextUtils.isEmpty(versionConfig)) {
         return false;
      } else {
         try {
            // Entries that lack either separator, or that do not split into exactly two bounds,
            // are skipped without ending the scan.
            String[] parts = versionConfig.split(Hb3d0e95d._se_v1("").intern());
            String[] configParts = parts;
            int partCount = parts.length;

            for(int index = 0; index < partCount; ++index) {
               String configPart = configParts[index];
               if (configPart.contains(separator2) && configPart.contains(separator1)) {
                  // The brand is the text before the first `separator2`. The version part starts
                  // one character after that position.
                  String configBrandRegion = configPart.substring(0, configPart.indexOf(separator2));
                  String configVersionRegion = configPart.substring(configPart.indexOf(separator2) + 1);
                  String[] versionMinMax = configVersionRegion.split(separator1);
                  if (versionMinMax.length == 2) {
                     // A non-numeric bound throws, and the catch below returns false. Any later
                     // entry that would have matched is then never checked.
                     int min = Integer.parseInt(versionMinMax[0]);
                     int max = Integer.parseInt(versionMinMax[1]);
                     if (Build.BRAND.equalsIgnoreCase(configBrandRegion)) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Both bounds are inclusive. For an entry with bounds 21 and 23, SDK
                        // levels 21, 22 and 23 match and 24 does not.
                        if (sdkInt >= min && sdkInt <= max) {
                           return true;
                        }
                     }
                  }
               }
            }

            return false;
         } catch (Throwable e) {
            return false;
         }
      }
   }

   /**
    * True when the package manager has a launch intent for the package. Any exception, such as an
    * uninitialized global context, gives false.
    */
   public static boolean hasLaunchIntent(String packageName) {
      try {
         if (PushGlobals.applicationContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            return true;
         }
      } catch (Exception e) {
         ;
      }

      return false;
   }

   /**
    * True when at least one service resolves for the intent. A null context, an empty or null
    * result, or a query error gives false.
    */
   public static boolean isServiceResolvable(Intent intent, Context context) {
      if (context == null) {
         return false;
      }

      try {
         List list = context.getPackageManager().queryIntentServices(intent, 0);
         return list != null && list.size() > 0;
      } catch (Throwable e) {
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.toString());
         return false;
      }
   }

   /**
    * A null `serviceClass` means the class named by `ActionUtils.serviceClassName` is loaded and
    * checked instead. Otherwise the given class must resolve as a service and load by name. Every
    * failure logs under the given tag and returns false.
    */
   private static <T extends Service> boolean checkServiceRegistered(String tag, Context context, Class<T> serviceClass) {
      try {
         // `Class.forName` throws if the configured class name does not exist. The catch below
         // turns that into false.
         if (serviceClass == null && !isServiceResolvable(new Intent(context, Class.forName(ActionUtils.serviceClassName)), context)) {
            Log.e(tag, Hb3d0e95d._se_v1("").intern());
            return false;
         }

         // This check only applies when the given class is the configured service class. The
         // general check two lines down repeats the same resolve test for every class.
         if (serviceClass != null && ActionUtils.serviceClassName.equals(serviceClass.getName()) && !isServiceResolvable(new Intent(context, serviceClass), context)) {
            Log.e(tag, Hb3d0e95d._se_v1("").intern());
            return false;
         }

         if (serviceClass != null && !isServiceResolvable(new Intent(context, serviceClass), context)) {
            Log.e(tag, Hb3d0e95d._se_v1("").intern() + serviceClass.getName() + Hb3d0e95d._se_v1("").intern());
            return false;
         }

         // Loads the class again by name, so a class that cannot be loaded ends in the catch
         // block.
         if (serviceClass != null) {
            Class.forName(serviceClass.getName());
         }

         return true;
      } catch (Throwable e) {
         Log.e(TAG, e.toString());
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.toString());
         return false;
      }
   }

   /**
    * `getPackageInfo` throws `NameNotFoundException` for a package that is not installed. That
    * exception is the only not-installed signal used here.
    */
   private static boolean isPackageInstalled(String packageName) {
      try {
         PushGlobals.applicationContext.getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Calls the reflected method with one argument. For a static method the `clazz` receiver is
    * ignored. Returns false only when the call completes and returns null; a non-null result or
    * any exception returns true.
    */
   private static boolean invokeAndCheck(Class<?> clazz, Method method, String argument) {
      try {
         Object result = method.invoke(clazz, new Object[]{argument});
         if (result != null) {
            return true;
         }

         return false;
      } catch (Exception e) {
         return true;
      }
   }

   /**
    * Reads application meta-data (flag 128) and reports whether one named key holds a non-empty
    * string. Any failure gives false.
    */
   private static boolean hasMetaDataValue(Context context) {
      try {
         ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
         if (applicationInfo != null) {
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && !TextUtils.isEmpty(metaData.getString(Hb3d0e95d._se_v1("").intern()))) {
               return true;
            }
         }
      } catch (Throwable e) {
         ;
      }

      return false;
   }

   /**
    * Checks only that the active network is of type 1, `TYPE_WIFI`. The connection state is not
    * checked, unlike in `isNetworkConnected`.
    */
   public static boolean isWifiConnected() {
      ConnectivityManager cm = (ConnectivityManager)PushGlobals.applicationContext.getSystemService(Hb3d0e95d._se_v1("").intern());
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      return activeNetwork != null && activeNetwork.getType() == 1;
   }

   /**
    * True when at least one activity resolves for the intent. A null intent or context, no match,
    * or a query error gives false.
    */
   public static boolean isActivityResolvable(Intent intent, Context context) {
      if (intent != null && context != null) {
         try {
            List list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
               return true;
            }
         } catch (Throwable e) {
            ;
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * True when `targetString` starts with any entry of the split prefix list. An empty list, or
    * one equal to the disabled marker, gives false, and so does any exception.
    */
   public static boolean matchesPrefixList(String targetString) {
      try {
         if (!TextUtils.isEmpty(PushConfig.prefixList) && !Hb3d0e95d._se_v1("").intern().equals(PushConfig.prefixList)) {
            List prefixes = Arrays.asList(PushConfig.prefixList.split(Hb3d0e95d._se_v1("").intern()));
            // `String.split` can return an empty array, for example when the list holds only
            // delimiters. In that case there is nothing to match.
            if (prefixes.isEmpty()) {
               return false;
            } else {
               Iterator iterator = prefixes.iterator();

               String prefix;
               do {
                  if (!iterator.hasNext()) {
                     return false;
                  }

                  prefix = (String)iterator.next();
               } while(!targetString.startsWith(prefix));

               return true;
            }
         } else {
            return false;
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * True when `text` contains any entry of the split keyword list. Empty text, an empty list, one
    * equal to the disabled marker, or any exception gives false.
    */
   public static boolean containsExcludedKeyword(String text) {
      try {
         if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(PushConfig.keywordList) && !Hb3d0e95d._se_v1("").intern().equals(PushConfig.keywordList)) {
            // Copies the split result into a new `ArrayList`, so the list holds its own entries
            // rather than a view over the array.
            List keywords = new ArrayList();
            keywords.addAll(Arrays.asList(PushConfig.keywordList.split(Hb3d0e95d._se_v1("").intern())));
            if (keywords.isEmpty()) {
               return false;
            } else {
               Iterator iterator = keywords.iterator();

               String keyword;
               do {
                  if (!iterator.hasNext()) {
                     return false;
                  }

                  keyword = (String)iterator.next();
               } while(!text.contains(keyword));

               return true;
            }
         } else {
            return false;
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Builds a graph from the JSON array, one node per named item, with edges to the names it
    * depends on. Roots are nodes that nothing else depends on. Roots are pruned, and their
    * dependencies are pruned as their dependent counts drop to zero. Any node left over means a
    * cycle. A duplicate name also returns true at once. Parse errors return false.
    */
   public static boolean hasCircularDependency(JSONObject json) {
      String fourthTypeExtraKey = Hb3d0e95d._se_v1("").intern();
      String fifthTypeKey = Hb3d0e95d._se_v1("").intern();
      String thirdTypeExtraKey = Hb3d0e95d._se_v1("").intern();
      String fourthTypeKey = Hb3d0e95d._se_v1("").intern();
      String thirdTypeKey = Hb3d0e95d._se_v1("").intern();
      String secondTypeKey = Hb3d0e95d._se_v1("").intern();
      String arrayDependencyKey = Hb3d0e95d._se_v1("").intern();
      String typeKey = Hb3d0e95d._se_v1("").intern();
      String nameKey = Hb3d0e95d._se_v1("").intern();

      try {
         Map<String, DependencyNode> nodeMap = new HashMap<>();
         // The array is read under a fixed key. A missing key or an element that is not an object
         // throws, and the catch returns false.
         JSONArray nodeArray = json.getJSONArray(Hb3d0e95d._se_v1("").intern());

         for(int index = 0; index < nodeArray.length(); ++index) {
            JSONObject item = (JSONObject)nodeArray.get(index);
            DependencyNode node = new DependencyNode();
            // Items without a name are skipped. A name that is already in the map returns true
            // right away, as if it were a cycle.
            if (item.has(nameKey)) {
               if (!nodeMap.containsKey(item.getString(nameKey))) {
                  node.name = item.getString(nameKey);
                  List<String> dependencies = new ArrayList<>();
                  // Items without a type are left out of the graph entirely. Other items may still
                  // name them, and those names are then ignored.
                  if (!item.has(typeKey)) {
                     continue;
                  }

                  String key = item.getString(typeKey);
                  // The type selects which fields count as dependency names. Most branches also
                  // read the shared `dependencyKey`; the third type does not read it.
                  boolean isFirstType = Hb3d0e95d._se_v1("").intern().equals(key);
                  String dependencyKey = Hb3d0e95d._se_v1("").intern();
                  if (isFirstType) {
                     if (item.has(arrayDependencyKey)) {
                        JSONArray dependencyArray = item.getJSONArray(arrayDependencyKey);

                        for(int arrayIndex = 0; arrayIndex < dependencyArray.length(); ++arrayIndex) {
                           if (((JSONObject)dependencyArray.get(arrayIndex)).has(dependencyKey)) {
                              dependencies.add(((JSONObject)dependencyArray.get(arrayIndex)).getString(dependencyKey));
                           }
                        }
                     }

                     if (item.has(dependencyKey)) {
                        dependencies.add(item.getString(dependencyKey));
                     }
                  } else if (Hb3d0e95d._se_v1("").intern().equals(key)) {
                     if (item.has(secondTypeKey)) {
                        dependencies.add(item.getString(secondTypeKey));
                     }

                     if (item.has(dependencyKey)) {
                        dependencies.add(item.getString(dependencyKey));
                     }
                  } else if (Hb3d0e95d._se_v1("").intern().equals(key)) {
                     if (item.has(thirdTypeKey)) {
                        dependencies.add(item.getString(thirdTypeKey));
                     }

                     if (item.has(thirdTypeExtraKey)) {
                        dependencies.add(item.getString(thirdTypeExtraKey));
                     }
                  } else if (Hb3d0e95d._se_v1("").intern().equals(key)) {
                     if (item.has(fourthTypeKey)) {
                        dependencies.add(item.getString(fourthTypeKey));
                     }

                     if (item.has(fourthTypeExtraKey)) {
                        dependencies.add(item.getString(fourthTypeExtraKey));
                     }

                     if (item.has(dependencyKey)) {
                        dependencies.add(item.getString(dependencyKey));
                     }
                  } else if (Hb3d0e95d._se_v1("").intern().equals(key)) {
                     if (item.has(fifthTypeKey)) {
                        dependencies.add(item.getString(fifthTypeKey));
                     }

                     if (item.has(dependencyKey)) {
                        dependencies.add(item.getString(dependencyKey));
                     }
                  } else if (!Hb3d0e95d._se_v1("").intern().equals(key) && item.has(dependencyKey)) {
                     dependencies.add(item.getString(dependencyKey));
                  }

                  // A dependency may repeat or point to a name not in the map. Repeats each add to
                  // the count later, and unknown names are ignored.
                  node.dependencies = dependencies;
                  nodeMap.put(node.name, node);
                  continue;
               }

               // Reached only for a duplicate name.
               return true;
            }
         }

         // Every node starts as a candidate root. A node is dropped as soon as some node lists it
         // as a dependency.
         ArrayList<DependencyNode> rootNodes = new ArrayList<>(nodeMap.values());

         // count the dependents of every node; nodes that have any are no roots
         Iterator<Map.Entry<String, DependencyNode>> entryIterator = nodeMap.entrySet().iterator();
         while(entryIterator.hasNext()) {
            Map.Entry<String, DependencyNode> mapEntry = entryIterator.next();
            List<String> dependencyNames = mapEntry.getValue().dependencies;
            if (dependencyNames != null) {
               Iterator<String> nameIterator = dependencyNames.iterator();

               while(nameIterator.hasNext()) {
                  String dependencyName = nameIterator.next();
                  DependencyNode dependencyNode = nodeMap.get(dependencyName);
                  if (dependencyNode != null) {
                     // The count holds how many dependency entries point at this node. The code
                     // relies on each new node starting at zero.
                     ++dependencyNode.refCount;
                     if (rootNodes.contains(dependencyNode)) {
                        rootNodes.remove(dependencyNode);
                     }
                  }
               }
            }
         }

         // removing from the roots leaves only nodes that lie on a cycle
         Iterator<DependencyNode> rootIterator = rootNodes.iterator();

         while(rootIterator.hasNext()) {
            DependencyNode rootNode = rootIterator.next();
            // Example: with A→B and B→A, both nodes have count 1 and there are no roots, so both
            // stay and the result is true. A self-dependency A→A also leaves A with count 1. A
            // node that only cycle members depend on keeps a non-zero count and also stays.
            removeNode(nodeMap, rootNode.name);
         }

         // An empty map means every node was pruned, so the graph has no cycle.
         if (nodeMap.size() > 0) {
            DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
            return true;
         } else {
            return false;
         }
      } catch (Throwable e) {
         DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.toString());
         return false;
      }
   }

   /**
    * Finds the first rule whose brand equals `Build.BRAND` (ignoring case), whose SDK threshold is
    * at most the device's SDK level, and whose flag pair has exactly two values. That rule decides
    * through `resolveFlag`. No matching rule, an empty rules string, or a disabled rules string
    * gives true. An exception gives false.
    */
   public static boolean matchesDeviceRule(String key) {
      String separator = Hb3d0e95d._se_v1("").intern();

      try {
         if (!TextUtils.isEmpty(PushConfig.deviceRules) && !Hb3d0e95d._se_v1("").intern().equalsIgnoreCase(PushConfig.deviceRules)) {
            String config = PushConfig.deviceRules;
            // Each rule must split into exactly four fields: brand, minimum SDK, fingerprint
            // substrings, and flag pair. Rules with another field count are skipped.
            String[] rules = config.split(Hb3d0e95d._se_v1("").intern());
            if (rules.length <= 0) {
               return true;
            } else {
               String brand = Build.BRAND;
               int version = Build.VERSION.SDK_INT;
               String fingerprint = DeviceUtils.getFingerprint().toLowerCase();
               String[] ruleArray = rules;
               int ruleCount = rules.length;

               for(int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
                  String rule = ruleArray[ruleIndex];
                  String[] ruleParts = rule.split(Hb3d0e95d._se_v1("").intern());
                  if (ruleParts.length == 4) {
                     String ruleBrand = ruleParts[0];
                     // A non-numeric threshold throws here and ends the whole method with false,
                     // even if a later rule would match.
                     int versionThreshold = Integer.parseInt(ruleParts[1]);
                     String fingerprintSubstrings = ruleParts[2];
                     String[] flagParts = ruleParts[3].split(separator);
                     if (brand.equalsIgnoreCase(ruleBrand) && version >= versionThreshold && flagParts.length == 2) {
                        // `Boolean.parseBoolean` gives true only for "true", ignoring case. Any
                        // other text is false.
                        boolean firstFlag = Boolean.parseBoolean(flagParts[0]);
                        boolean secondFlag = Boolean.parseBoolean(flagParts[1]);
                        // A fingerprint field equal to this marker makes the rule match any
                        // fingerprint.
                        if (Hb3d0e95d._se_v1("").intern().equals(fingerprintSubstrings)) {
                           return resolveFlag(firstFlag, secondFlag, key);
                        }

                        // Otherwise each substring is lowercased and looked for in the lowercased
                        // device fingerprint. The first hit decides. If none is found, the scan
                        // moves on to the next rule.
                        String[] fingerprintSubstringArray = fingerprintSubstrings.split(separator);
                        if (fingerprintSubstringArray.length > 0) {
                           String[] substrings = fingerprintSubstringArray;
                           int substringCount = fingerprintSubstringArray.length;

                           for(int substringIndex = 0; substringIndex < substringCount; ++substringIndex) {
                              String substring = substrings[substringIndex];
                              if (fingerprint.contains(substring.toLowerCase())) {
                                 return resolveFlag(firstFlag, secondFlag, key);
                              }
                           }
                        }
                     }
                  }
               }

               // No rule applied, so the default is to allow.
               return true;
            }
         } else {
            return true;
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Maps one of five known keys to a way of combining the two flags. One key uses the first flag,
    * one the second, two require both, and one accepts either. An empty or unknown key gives
    * false.
    */
   private static boolean resolveFlag(boolean first, boolean second, String key) {
      if (TextUtils.isEmpty(key)) {
         return false;
      } else {
         int index = -1;
         // Switches on the string hash and then confirms with `equals`, so two keys with the same
         // hash cannot be mixed up.
         switch(key.hashCode()) {
         case -1655966961:
            if (key.equals(Hb3d0e95d._se_v1("").intern())) {
               index = 0;
            }
            break;
         case -109592092:
            if (key.equals(Hb3d0e95d._se_v1("").intern())) {
               index = 1;
            }
            break;
         case 105888445:
            if (key.equals(Hb3d0e95d._se_v1("").intern())) {
               index = 2;
            }
            break;
         case 110331239:
            if (key.equals(Hb3d0e95d._se_v1("").intern())) {
               index = 3;
            }
            break;
         case 1984153269:
            if (key.equals(Hb3d0e95d._se_v1("").intern())) {
               index = 4;
            }
            break;
         default:
            break;
         }

         switch(index) {
         case 0:
            return first;
         case 1:
         case 3:
            return first && second;
         case 2:
            return first || second;
         case 4:
            return second;
         default:
            return false;
         }
      }
   }

   /**
    * Stores 1 in `PushGlobals.screenState` when `PowerManager.isScreenOn` reports the screen on,
    * and 0 otherwise.
    */
   public static void updateScreenState() {
      Context context = PushGlobals.applicationContext;
      PowerManager powerManager = (PowerManager)context.getSystemService(Hb3d0e95d._se_v1("").intern());
      boolean isScreenOn = powerManager.isScreenOn();
      PushGlobals.screenState = isScreenOn ? 1 : 0;
   }

   /**
    * Stores 1 in `PushGlobals.wifiState` when the Wi-Fi network (type 1) is connected or still
    * connecting. It stores 0 when that network is absent or in any other state.
    */
   public static void updateNetworkState() {
      Context context = PushGlobals.applicationContext;
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Hb3d0e95d._se_v1("").intern());
      NetworkInfo wifi = cm.getNetworkInfo(1);
      NetworkInfo.State state = wifi == null ? null : wifi.getState();
      if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
         PushGlobals.wifiState = 1;
      } else {
         PushGlobals.wifiState = 0;
      }

   }

   /**
    * Calls a no-argument method declared on `NotificationManager` through reflection and returns
    * its boolean result. A null result, a missing method, or any other failure returns true.
    */
   public static boolean queryNotificationFlag(Context context) {
      try {
         NotificationManager notificationManager = (NotificationManager)context.getSystemService(Hb3d0e95d._se_v1("").intern());
         // `getDeclaredMethod` only finds methods declared directly on `NotificationManager`, not
         // inherited ones. No `setAccessible` call is made, so calling a non-public method throws
         // and gives true.
         Method method = NotificationManager.class.getDeclaredMethod(Hb3d0e95d._se_v1("").intern());
         Object value = method.invoke(notificationManager);
         if (value != null) {
            return ((Boolean)value).booleanValue();
         }
      } catch (Throwable e) {
         return true;
      }

      return true;
   }

   static {
      TAG = "";
   }
}
