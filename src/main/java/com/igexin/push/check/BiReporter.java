/*
 * Builds a one-line device and app status report and uploads it at most once per 24 hours on a
 * background thread. buildReport joins a manifest meta-data value, the current time, whether a
 * file exists in the native library directory, device identifiers, model, OS versions, network
 * info and the package name with one separator string, then appends ByteCodec.errorMsg when it is
 * non-null. upload asks isUploadDue, stores the current time in LockedPropertyStore before
 * sending, places the encoded report in a JSON object, compresses it and posts it to the BI upload
 * URL. The stored timestamp is the state shared by upload and isUploadDue.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.codec.AddressParser;
import com.igexin.util.log.DebugLog;
import com.igexin.util.compress.CompressUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.storage.LockedPropertyStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class BiReporter {
    private static final String EMPTY = "";
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Receives true only when the post returned without throwing; receives false when no upload
     * was due or when any step threw.
     */
    public interface Callback {
        void onResult(boolean z);
    }

    public static String buildReport(Context context) {
        String packageName = context.getPackageName();
        String metaValue = null;
        // Lookup failures are swallowed, leaving metaValue null, and StringBuilder then appends it
        // as the four characters "null".
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaValue = applicationInfo.metaData.getString(Hb3d0e95d._se_v1("").intern());
            }
        } catch (Exception ignored) {
        }

        String sdkVersion = Build.VERSION.SDK;
        String releaseVersion = Build.VERSION.RELEASE;
        String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        // Only whether this file exists is reported, as the text true or false.
        File tempFile = new File(nativeLibDir + File.separator + Hb3d0e95d._se_v1("").intern());

        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat(Hb3d0e95d._se_v1("").intern(), Locale.getDefault());
        sb.append(sdf.format(new Date()));
        String separator = Hb3d0e95d._se_v1("").intern();
        sb.append(separator);
        sb.append(metaValue);
        sb.append(separator);
        sb.append(Hb3d0e95d._se_v1("").intern());
        sb.append(separator);
        sb.append(tempFile.exists());
        sb.append(separator);
        // A null device id is replaced by an empty field so the field count stays the same; the
        // Android id below gets no such replacement.
        sb.append(DeviceUtils.getDeviceId() == null ? EMPTY : DeviceUtils.getDeviceId());
        sb.append(separator);
        sb.append(Build.MODEL);
        sb.append(separator);
        sb.append(sdkVersion);
        sb.append(separator);
        sb.append(releaseVersion);
        sb.append(separator);
        sb.append(DeviceUtils.getNetworkInfo(context));
        sb.append(separator);
        sb.append(DeviceUtils.getAndroidId());
        sb.append(separator);
        sb.append(packageName);
        // ByteCodec initialises errorMsg to an empty string, so a trailing separator is usually
        // added even with no message; only a null value omits the field.
        if (ByteCodec.errorMsg != null) {
            sb.append(separator);
            sb.append(ByteCodec.errorMsg);
        }

        DebugLog.log(Hb3d0e95d._se_v1("").intern() + sb.toString());
        return sb.toString();
    }

    public static void upload(final Callback callback, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isUploaded = false;
                try {
                    // The time is saved before the post, so a post that fails still makes
                    // isUploadDue return false for the next 24 hours.
                    if (isUploadDue()) {
                        LockedPropertyStore.getInstance().putValue(Hb3d0e95d._se_v1("").intern(),
                                Long.valueOf(System.currentTimeMillis()));
                        JSONObject json = new JSONObject();
                        json.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                        json.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                        json.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                        String report = buildReport(context);
                        // The report bytes pass through AddressParser.encode and are turned back
                        // into text with the charset named by the second argument.
                        json.put(Hb3d0e95d._se_v1("").intern(),
                                new String(AddressParser.encode(report.getBytes()), Hb3d0e95d._se_v1("").intern()));

                        // The whole JSON text is compressed before posting, and isUploaded becomes
                        // true once postRaw returns, whatever the response holds.
                        byte[] response = ClassInfoUtils.postRaw(
                                SDKUrlConfig.getBiUploadServiceUrl(),
                                CompressUtil.compress(json.toString().getBytes()));
                        if (response != null) {
                            new String(response);
                        }
                        isUploaded = true;
                    }
                } catch (Throwable e) {
                    DebugLog.log(Hb3d0e95d._se_v1("").intern() + e.toString());
                }
                if (callback != null) {
                    callback.onResult(isUploaded);
                }
            }
        }).start();
    }

    /**
     * Due when more than 86400000 ms (24 hours) have passed: stored 1000 and now 86401001 gives
     * 86400001, so true; exactly 24 hours gives false. A read error returns false, which skips the
     * upload.
     */
    public static boolean isUploadDue() {
        try {
            long lastTime = LockedPropertyStore.getInstance().getLong(Hb3d0e95d._se_v1("").intern());
            return System.currentTimeMillis() - lastTime > 86400000L;
        } catch (Exception e) {
            return false;
        }
    }

    private static String collectReport(Context context) {
        return buildReport(context);
    }

    private static boolean checkUploadDue() {
        return isUploadDue();
    }
}
