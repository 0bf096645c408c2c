/*
 * Reads identifiers and network state from Android system services through PushGlobals.context.
 * Each read catches any Throwable, so a missing context, permission or service gives null, or an
 * empty string for the network name. readDeviceCode falls back to random digits, and
 * collectDeviceInfo stores the subscriber id in PushGlobals.
 */
package com.igexin.push.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.igexin.push.core.PushGlobals;

import java.util.Random;

// Device identifiers and state read from the system; each read that the system refuses gives null.
public final class DeviceUtils {

    private DeviceUtils() {
    }

    private static TelephonyManager telephony() {
        Context context = PushGlobals.context;
        // A null context gives a null manager; the callers' calls on it then throw, and their
        // catch turns that into null.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            return telephony().getDeviceId();
        } catch (Throwable t) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerial() {
        try {
            return telephony().getSimSerialNumber();
        } catch (Throwable t) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(PushGlobals.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getFingerprint() {
        // The fingerprint is the one identifier here that is never null; a missing value becomes
        // an empty string.
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // The active network's type name ("WIFI", "MOBILE"), or "" when there is none.
    public static String getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Throwable t) {
            return "";
        }
    }

    // The device id, or 15 random digits where the system gives none.
    public static String readDeviceCode() {
        String id = getDeviceId();
        // An empty id is treated the same as a missing one.
        if (id != null && !id.isEmpty()) {
            return id;
        }
        StringBuilder digits = new StringBuilder();
        // The fallback is not stored, so each call without a device id returns different digits.
        Random random = new Random();
        for (int i = 0; i < 15; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    @SuppressLint("MissingPermission")
    public static void collectDeviceInfo() {
        try {
            // A failed read sets null, so a value from an earlier call does not survive.
            PushGlobals.imsi = telephony().getSubscriberId();
        } catch (Throwable t) {
            PushGlobals.imsi = null;
        }
    }

    // The SDK is switched off: the link schedules nothing.
    public static boolean isDisabled() {
        return !PushGlobals.sdkEnabled;
    }

    public static boolean isAlarmDisabled() {
        // Alarms are governed by the same sdkEnabled flag as everything else.
        return isDisabled();
    }
}
