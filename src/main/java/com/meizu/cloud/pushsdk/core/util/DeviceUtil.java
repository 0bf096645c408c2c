package com.meizu.cloud.pushsdk.core.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Device facts for the device-info report. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The screen's size in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? null : new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
