// Stand-in for the HMS base library's SystemUtils (not served by any registry here).
package com.huawei.hms.android;

import android.content.res.Configuration;
import android.content.res.Resources;

public class SystemUtils {
    /** Whether the device runs in television UI mode. */
    public static boolean isTVDevice() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return mode == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
