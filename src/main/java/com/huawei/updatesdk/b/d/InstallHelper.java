/*
 * Starts installing a downloaded package through PackageInstallerActivity and reports each stage
 * as a status/reason pair. reportStatus packs the two ints into an Intent's extras and passes it
 * to EventDispatcher. install first reports (3, 1) and then checks the file. A missing,
 * non-regular or zero-length file reports (4, -10003) and stops there. A missing installer
 * activity reports (4, -10002) instead.
 */
package com.huawei.updatesdk.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallHelper {
    public static void reportStatus(final int resultCode, final int failReason) {
        Intent result = new Intent();
        Bundle resultbundle = new Bundle();
        // Each int goes under its own fixed extra key, and listeners read them back by those keys.
        resultbundle.putInt(Hb3d0e95d._se_v1("").intern(), resultCode);
        resultbundle.putInt(Hb3d0e95d._se_v1("").intern(), failReason);
        result.putExtras(resultbundle);
        IntentWrapper dispIntent = IntentWrapper.of(result);
        EventDispatcher.getInstance().notifyStart(dispIntent);
    }

    /**
     * 通过PackageInstallerActivity安装安装包。
     * @param context 上下文
     * @param filePath 安装包下载的设备内存储路径
     * @param packageName 安装包的包名
     */
    public static void install(final Context context, final String filePath, final String packageName) {
        // Reported before any check, so listeners see a start even when the file check fails right
        // after.
        reportStatus(3, 1);
        File file = new File(filePath);
        final String tag = Hb3d0e95d._se_v1("").intern();

        // length() <= 0 makes an existing but empty file fail here as well.
        if ((!file.exists()) || (!file.isFile()) || (file.length() <= 0)) {
            UpdateLog.logError(tag, Hb3d0e95d._se_v1("").intern() + filePath);
            reportStatus(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), filePath);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), packageName);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start the activity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            reportStatus(4, -10002);
            UpdateLog.logException(tag, Hb3d0e95d._se_v1("").intern(), exp);
        }
    }
}
