/*
 * Holds device-level helpers that share one pattern: failures are swallowed and reported as false,
 * empty or null. They find a manifest service extending a given class, detect root with two shell
 * probes plus a brand match, and keep a running integer. For two decoded brands, that integer is
 * stored in shared preferences and sent with the package name and launcher activity through a
 * content provider call. Root detection and the package's service list are cached in static fields
 * after the first lookup.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.user.LogServiceConnection;
import com.igexin.push.core.PushGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class DeviceStateHelper {
    private static final String BLANK = "";
    private static final String EMPTY = "";
    /**
     * Null means root detection has not finished. volatile publishes the result across threads,
     * though two threads may both compute it the first time.
     */
    private static volatile Boolean cachedResult;
    /**
     * Loaded once with flag 4 (PackageManager.GET_SERVICES). The Context of the first call decides
     * which package's services are used afterwards.
     */
    private static PackageInfo packageInfo;

    // Finds a declared service whose class extends the given class within five levels.
    public static Pair<ServiceInfo, Class> findServiceForClass(Context context, Class cls) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] serviceInfoArr = packageInfo.services;
            if (serviceInfoArr != null && serviceInfoArr.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfoArr) {
                    try {
                        // Services whose classes cannot be loaded are skipped, and the search goes
                        // on to the next one.
                        Class serviceClass = Class.forName(serviceInfo.name);
                        // A service declared exactly as cls is never returned; only subclasses
                        // qualify.
                        if (serviceClass != cls) {
                            Class superclass = serviceClass;
                            int i = 5;
                            boolean found = false;
                            // The counter admits the service class plus four ancestors. For C
                            // extends B extends cls, it checks C (i=5), then B (i=4), then cls
                            // (i=3) and finds a match.
                            while (superclass != null && i > 0) {
                                if (superclass == cls) {
                                    found = true;
                                    break;
                                }
                                superclass = superclass.getSuperclass();
                                i--;
                            }
                            if (found) {
                                return Pair.create(serviceInfo, serviceClass);
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        } catch (Throwable th) {
            LogServiceConnection.getInstance().log(StringDecoder._se_v1("").intern() + th.toString());
        }
        // The method never returns a null Pair; "not found" and "lookup failed" both give a Pair
        // of two nulls.
        return Pair.create(null, null);
    }

    /**
     * True on the first null or "" argument; with no arguments it returns false.
     */
    public static boolean anyEmpty(String... strArr) {
        for (int i = 0; i < strArr.length; i++) {
            if (TextUtils.isEmpty(strArr[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the first activity that resolves for the launch intent; any failure, or no match, gives
     * "".
     */
    private static String getLauncherActivity(Context context) {
        String str = "";
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(launchIntentForPackage, 0);
            if (queryIntentActivities != null) {
                if (queryIntentActivities.size() > 0) {
                    ResolveInfo resolveInfo = queryIntentActivities.get(0);
                    return resolveInfo != null ? resolveInfo.activityInfo.name : str;
                }
            }
            return str;
        } catch (Throwable unused) {
            return str;
        }
    }

    // Runs a command and returns the first line of its output.
    private static String execShellLine(String str) {
        BufferedReader bufferedReader = null;
        try {
            // The decoded prefix is prepended to the command. Only the first output line is read,
            // and null means either an exception or no output.
            Process exec = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern() + str);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            return bufferedReader.readLine();
        } catch (Exception unused) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused2) {
                }
            }
        }
    }

    /**
     * Root is reported when the brand matches a decoded value ignoring case, or when either probe
     * command prints a line. An exception returns false without caching, so a later call retries.
     */
    public static boolean isRooted() {
        try {
            if (cachedResult != null) {
                return cachedResult.booleanValue();
            }
            String execShellLine = execShellLine(StringDecoder._se_v1("").intern());
            String execShellLine2 = execShellLine(StringDecoder._se_v1("").intern());
            boolean isEmpty = TextUtils.isEmpty(execShellLine);
            String str = StringDecoder._se_v1("");
            cachedResult = Boolean.valueOf(str.intern().equalsIgnoreCase(PushGlobals.deviceBrand) || !isEmpty || !TextUtils.isEmpty(execShellLine2));
            return cachedResult.booleanValue();
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * When replace is false the count is added to the stored value; otherwise it replaces it. For
     * example, stored 3 and count 2 give 5, or 2 with replace. Other brands or a null context
     * return false and change nothing.
     */
    public static synchronized boolean updateCount(final int count, final boolean replace) {
        synchronized (DeviceStateHelper.class) {
            try {
                Context context = PushGlobals.appContext;
                if (context == null) {
                    return false;
                }
                String brand = PushGlobals.deviceBrand;
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(brand) || StringDecoder._se_v1("").intern().equalsIgnoreCase(brand)) {
                    // A stored value of another type makes the Integer cast throw, which returns
                    // false.
                    int intValue = ((Integer) SharedPrefs.get(PushGlobals.appContext, StringDecoder._se_v1("").intern(), 0)).intValue();
                    int total = count;
                    if (!replace) {
                        total += intValue;
                    }
                    // The total is saved before the provider call, so if that call throws the
                    // stored value stays updated while false is returned.
                    SharedPrefs.put(PushGlobals.appContext, StringDecoder._se_v1("").intern(), Integer.valueOf(total));
                    Bundle bundle = new Bundle();
                    String str3 = StringDecoder._se_v1("");
                    bundle.putString(str3.intern(), PushGlobals.packageName);
                    String str4 = StringDecoder._se_v1("");
                    bundle.putString(str4.intern(), getLauncherActivity(PushGlobals.appContext));
                    String str5 = StringDecoder._se_v1("");
                    bundle.putInt(str5.intern(), total);
                    Context context2 = PushGlobals.appContext;
                    String str6 = StringDecoder._se_v1("");
                    context2.getContentResolver().call(Uri.parse(str6.intern()), StringDecoder._se_v1("").intern(), null, bundle);
                    return true;
                }
                return false;
            } catch (Throwable unused) {
                return false;
            }
        }
    }
}
