/*
 * Builds a user-agent string by filling a format pattern that has the caller's feature text
 * spliced into it. The pattern is filled with the package name, its version name, the Android
 * release, the device model, the value of a(), and the signature, or a fixed default when the
 * signature is empty. Without a context, only a() is filled in.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {

    public static String a() {
        return Hb3d0e95d._se_v1("").intern();
    }


    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // A package that cannot be found is logged and yields an empty string, as a null
            // context does above.
            return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(Hb3d0e95d._se_v1("").intern(), "", e);
            return "";
        }
    }

    public static String getUserAgent(Context context, String feature,
                                        String signature) {
        if (context == null) {
            // feature becomes part of the format pattern itself, so any percent sign in it is read
            // as a format directive, here and in the pattern below.
            return String.format(Locale.ROOT, feature + Hb3d0e95d._se_v1("").intern(), a());
        }
        String userAgent = Hb3d0e95d._se_v1("").intern()
                + feature
                + Hb3d0e95d._se_v1("").intern();
        return String.format(Locale.ROOT, userAgent, context.getPackageName(),
                getVersionName(context), Build.VERSION.RELEASE, Build.MODEL, a(),
                TextUtils.isEmpty(signature) ? Hb3d0e95d._se_v1("").intern() : signature);
    }

    /**
     * Forwards its three arguments unchanged to getUserAgent.
     */
    public static String b(Context context, String feature,
                                      String signature) {
        return getUserAgent(context, feature, signature);
    }
}
