package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String TAG = "";

    /**
     * Reads a file from the assets as a string.
     *
     * @param path
     *            path of the asset
     * @param context
     *            context
     * @return the content, or an empty string if it cannot be read
     */
    public static String readAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = context.getAssets().open(path);
            byte[] buffer = new byte[8192];
            int temp;
            while ((temp = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, temp);
            }
            outputStream.flush();
            byte[] result = outputStream.toByteArray();
            return new String(result, Hb3d0e95d._se_v1("").intern());
        } catch (IOException e) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), path);
            return "";
        } finally {
            IoUtils.closeSecure(outputStream);
            IoUtils.closeSecure(inputStream);
        }
    }
}
