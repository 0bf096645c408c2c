/*
 * Works out a device identifier once and caches it in a static field for later calls. If a system
 * property read through SystemProps is empty, the id comes from a reflected static method or,
 * failing that, from TelephonyManager. Otherwise the id is built from Build.SERIAL followed by a
 * SIM serial. A null or empty result counts as not yet computed, so the lookup runs again on the
 * next call.
 */
package com.meizu.cloud.pushsdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.TargetClassProvider;

public class DeviceIds {
    private static String mDeviceId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        if (isSerialUnavailable()) {
            mDeviceId = getTelephonyDeviceId(context);
        } else {
            mDeviceId = buildSerialBasedId(context);
        }
        return mDeviceId;
    }

    /**
     * Returns true only when the property read through SystemProps comes back null or empty;
     * either outcome is logged through DebugLogger.
     */
    public static boolean isSerialUnavailable() {
        String serial = SystemProps.readSystemProperty(Hb3d0e95d._se_v1("").intern());
        if (!TextUtils.isEmpty(serial)) {
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + serial);
            return false;
        }
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        return true;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelephonyDeviceId(Context context) {
        String deviceId = null;
        try {
            // The reflected call wins when it succeeded and returned non-empty text. On any
            // exception the trace is printed and the id found so far, possibly null, is returned.
            InvokeResult<String> result = TargetClassProvider.of(Hb3d0e95d._se_v1("").intern()).method(Hb3d0e95d._se_v1("").intern(), new Class[0]).invokeStatic();
            if (result.success && !TextUtils.isEmpty(result.value)) {
                deviceId = result.value;
                return deviceId;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return deviceId;
        }
    }

    @SuppressLint({"HardwareIds"})
    public static String getSimSerial(Context context) {
        // Always returns null in the code here, which means buildSerialBasedId returns null.
        return null;
    }

    private static String buildSerialBasedId(Context context) {
        StringBuilder sb = new StringBuilder();
        String serial = Build.SERIAL;
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + serial);
        // An id is produced only when both the hardware serial and the SIM serial are non-empty;
        // otherwise this returns null and getDeviceId leaves the cache unset.
        if (!TextUtils.isEmpty(serial)) {
            sb.append(serial);
            String simSerial = getSimSerial(context);
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + simSerial);
            if (!TextUtils.isEmpty(simSerial)) {
                // A character sequence is stripped from the SIM serial, and the rest is
                // upper-cased and appended after the hardware serial.
                sb.append(simSerial.replace(Hb3d0e95d._se_v1("").intern(), "").toUpperCase());
                return sb.toString();
            }
            return null;
        }
        return null;
    }
}
