/*
 * Works out a device code once and caches it in a static field. getDeviceType tries isSmartisan,
 * then isHisense, then a brand substring check plus a service lookup, and keeps
 * CoreConsts.Device.NONE when none of them match. isSmartisan compares a version string, read
 * through a reflectively called static method, part by part against a reference string. The
 * service checks read ServiceConfig.context, so that must be set before getDeviceType is first
 * called.
 */
package com.quaberel.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.ServiceConfig;

import java.lang.reflect.Method;

public final class DeviceDetector {

    /**
     * Lowercased so it can be compared with the lowercased Build.BRAND in isSmartisan.
     */
    public static final String brandKey = Hb3d0e95d._se_v1("").intern()
            .toLowerCase();

    /**
     * NONE also means "not yet computed": if no check matches, the code stays NONE and every call
     * repeats all the checks.
     */
    private static int deviceCode = CoreConsts.Device.NONE.code;

    public static int getDeviceType() {
        if (deviceCode == CoreConsts.Device.NONE.code) {
            if (isSmartisan()) {
                deviceCode = CoreConsts.Device.SMARTISAN.code;
            } else if (isHisense()) {
                deviceCode = CoreConsts.Device.HISENSE.code;
            } else {
                String brand = Build.BRAND.toLowerCase();
                boolean sonyFlg = false;
                // This is a substring match, not equality, and the intent is resolved only when
                // the brand contains the string.
                if (!TextUtils.isEmpty(brand) && brand.contains(Hb3d0e95d._se_v1("").intern())) {
                    Context context = ServiceConfig.context;
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent();
                    intent.setAction(Hb3d0e95d._se_v1("").intern());
                    ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
                    // Needs both a ResolveInfo and its serviceInfo; otherwise deviceCode is left
                    // unchanged.
                    sonyFlg = (resolveInfo != null && resolveInfo.serviceInfo != null);
                }
                if (sonyFlg) {
                    deviceCode = CoreConsts.Device.SONY.code;
                }
            }
        }
        return deviceCode;
    }

    /**
     * Whether the brand matches {@link #brandKey} and the version read by reflection is not
     * below the reference version.
     */
    private static boolean isSmartisan() {

        final String          VERSION_REGEX = Hb3d0e95d._se_v1("").intern();
        final String                DELIMITER = Hb3d0e95d._se_v1("").intern();

        int result = -2;
        try {
            String brand = Build.BRAND;
            if (!TextUtils.equals(brandKey, brand.toLowerCase()))
                return false;

            Class cls = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method method = cls.getMethod(Hb3d0e95d._se_v1("").intern(), String.class, String.class);
            method.setAccessible(true);
            // The static method is invoked with a null receiver and two String arguments.
            String temp = (String) method.invoke(null, Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

            // String.split treats its argument as a regex; when nothing matches, element 0 is the
            // whole string.
            String version = temp.split(Hb3d0e95d._se_v1("").intern())[0];

            final String v = version.trim();
            final String p = Hb3d0e95d._se_v1("").intern();
            // Both strings must match VERSION_REGEX; otherwise result stays -2 and the method
            // returns false.
            if (!(v.matches(VERSION_REGEX) && p.matches(VERSION_REGEX))) {
                result = -2; // invalid version format
            } else {
                // Compare part by part; result becomes 1, 0 or -1.
                String[] subVersion1 = v.split(DELIMITER);
                String[] subVersion2 = p.split(DELIMITER);
                int subVersionCount1 = subVersion1.length;
                int subVersionCount2 = subVersion2.length;
                // The loop runs to the longer part count so that extra trailing parts on either
                // side can be checked.
                int count = subVersionCount1 > subVersionCount2 ? subVersionCount1 : subVersionCount2;
                boolean resultUnknown = true;
                for (int i = 0; i < count; ++i) {
                    // Example: parts [2,1] against [2,0,5] are equal at index 0; at index 1, 1 > 0
                    // gives result 1.
                    if (i < subVersionCount1 && i < subVersionCount2) {
                        int sub1 = Integer.parseInt(subVersion1[i]);
                        int sub2 = Integer.parseInt(subVersion2[i]);

                        if (sub1 > sub2) {
                            result = 1;
                            resultUnknown = false;
                            break;
                        } else if (sub1 < sub2) {
                            result = -1;
                            resultUnknown = false;
                            break;
                        }
                    } else {
                        // When one side runs out, only its leftover parts decide: [2,1] against
                        // [2,1,0] gives 0, and against [2,1,3] gives -1.
                        result = 0;
                        if (subVersionCount1 > subVersionCount2) {
                            for (int j = i; j < subVersionCount1; ++j)
                                if (Integer.parseInt(subVersion1[j]) > 0)
                                    result = 1;
                        } else {
                            for (int j = i; j < subVersionCount2; ++j)
                                if (Integer.parseInt(subVersion2[j]) > 0)
                                    result = -1;
                        }
                        resultUnknown = false;
                        break;
                    }
                }
                // Reached only when every part is equal and both counts match.
                if (resultUnknown) {
                    result = 0;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing class, a null temp, or a part that Integer.parseInt
            // rejects, returns false.
            e.getMessage();
            return false;
        }
        // True when the version is equal to or higher than the reference.
        return (result >= 0);
    }

    private static boolean isHisense() {
        try {
            Context context = ServiceConfig.context;
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            // Only the package is set, with no action, so any service in that package resolves.
            intent.setPackage(Hb3d0e95d._se_v1("").intern());

            ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfo != null) {
                return true;
            }
        } catch (Throwable th) {
            // Exceptions, including a null context, fall through to false.
            th.getMessage();
        }
        return false;
    }
}
