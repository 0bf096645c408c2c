/*
 * Stand-in for the vendor-channel bridge's PushManagerHolder (module not in this project).
 * It holds the vendor channel of this device, of which there is none here.
 */
package com.igexin.assist.sdk;

public class PushManagerHolder {

    /** A vendor push channel: whether it is usable and which brand it is. */
    public interface VendorPushManager {
        boolean isSupport();

        String getBrandCode();
    }

    private static final PushManagerHolder INSTANCE = new PushManagerHolder();

    public VendorPushManager pushManager;

    public static PushManagerHolder getInstance() {
        return INSTANCE;
    }
}
