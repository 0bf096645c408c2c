// Stand-in for the HMS push library's call statistics (a statistics service, not rebuilt):
// logs each finished call (tag "PushBiUtil").
package com.huawei.hms.push.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

public class PushBiUtil {
    public static void reportExit(Context context, String uri, ResponseErrorCode response) {
        Log.i("PushBiUtil", "exit " + uri + " code " + (response == null ? "" : response.getErrorCode()));
    }
}
