package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.bugly.proguard.ErrorLog;
import com.tencent.bugly.proguard.FileDigest;

import java.io.File;

/** The network type, and the installing of a downloaded APK. */
public final class BetaUtils {
    private BetaUtils() {
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 other. */
    @SuppressWarnings("deprecation")
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** Opens the installer on the APK when its MD5 matches the expected one. */
    public static boolean installApk(Context context, File apk, String md5) {
        if (apk == null || !apk.exists() || TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(FileDigest.hex(apk, "MD5"))) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // from Android 7 on, a file link may not leave the app: the installer gets a content link it may read
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName(), apk) : Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }
}
