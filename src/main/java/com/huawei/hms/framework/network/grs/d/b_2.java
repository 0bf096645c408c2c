package com.huawei.hms.framework.network.grs.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class b_2 {

    private static final String a = "";

    private static final Pattern b = Pattern
            .compile(Hb3d0e95d._se_v1("").intern());

    public static String a(String in) {
        return a(in, Hb3d0e95d._se_v1("").intern());
    }

    private static String a(String in, String with) {
        byte[] digestBytes;
        try {
            digestBytes = in.getBytes(Hb3d0e95d._se_v1("").intern());
        } catch (UnsupportedEncodingException ex) {
            Logger.w(a, Hb3d0e95d._se_v1("").intern());
            return null;
        }
        try {
            return a(MessageDigest.getInstance(with).digest(digestBytes));
        } catch (NoSuchAlgorithmException ex) {
            Logger.w(a, Hb3d0e95d._se_v1("").intern());
            return null;
        }
    }

    private static String a(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                buffer.append(Hb3d0e95d._se_v1("").intern());
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * Replaces every second character that matches the pattern.
     */
    public static String b(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return appId;
        }
        String mask = Hb3d0e95d._se_v1("").intern();
        if (appId.length() == 1) {
            return mask;
        }
        StringBuffer buffer = new StringBuffer();
        int num = 1;
        for (int i = 0; i < appId.length(); i++) {
            String charAt = appId.charAt(i) + "";
            if (b.matcher(charAt).matches()) {
                if (num % 2 == 0) {
                    charAt = mask;
                }
                num++;
            }
            buffer.append(charAt);
        }
        return buffer.toString();
    }
}
