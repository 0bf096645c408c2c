/*
 * Answers questions about the device and the app through Android's system services, build info and
 * a system property. Most lookups return null when the information is missing instead of throwing.
 * findReceiver is what PlatformMessageSender uses to aim its broadcasts.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushsdk.log.SystemProps;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** Facts about the device and the app. */
public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    public static String getDocumentsPath(Context context) {
        // getExternalFilesDir can return null when shared storage is not available, and then the
        // app's internal files directory is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /** The active network's type name, or null when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /**
     * Looks up this app's own package. A NameNotFoundException gives null, so both version getters
     * return null too.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static Integer getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int version code is boxed so that null can mean unknown.
        return info == null ? null : info.versionCode;
    }

    /** The package of the device's push service. */
    public static String getMzPushServicePackageName(Context context) {
        return Hb3d0e95d._se_v1("").intern();
    }

    public static String getCurrentLanguage() {
        // Gives a BCP 47 tag such as "en-US" for the default locale.
        return Locale.getDefault().toLanguageTag();
    }

    /** The class name of the package's receiver for the action, or null. */
    public static String findReceiver(Context context, String action, String packageName) {
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(action).setPackage(packageName), 0);
        // When several receivers match, only the first one returned is used.
        if (receivers == null || receivers.isEmpty() || receivers.get(0).activityInfo == null) {
            return null;
        }
        return receivers.get(0).activityInfo.name;
    }

    /** True when the system says the device is an overseas one. */
    public static boolean isOverseas() {
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing property reads
        // as false.
        return Boolean.parseBoolean(SystemProps.readSystemProperty(Hb3d0e95d._se_v1("").intern()));
    }

    public static boolean isBrandMeizu(Context context) {
        // Compares the build brand to a fixed name ignoring case, and the context is not used.
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
