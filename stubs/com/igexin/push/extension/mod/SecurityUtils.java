/*
 * Stand-in for the SDK's native-backed key store (com.igexin.push.extension.mod.SecurityUtils).
 * The native library that holds the link's keys is not part of this project, so the store
 * reports that it did not load and hands out no keys: callers take their "not ready" branches.
 */
package com.igexin.push.extension.mod;

public class SecurityUtils {

    public static boolean loadSuccess = false;
    public static String errorMsg = "native key store not loaded";

    public static byte[] a() {
        return null;
    }

    public static byte[] e() {
        return null;
    }

    public static byte[] j() {
        return null;
    }

    public static byte[] k() {
        return null;
    }

    public static byte[] h(byte[] key) {
        return null;
    }

    public static byte[] d(byte[] key) {
        return null;
    }

    public static byte[] i(byte[] data) {
        return null;
    }

    public static byte[] b(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] c(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] f(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] g(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] l(byte[] first, byte[] second) {
        return null;
    }

    public static byte[] m(byte[] first, byte[] second) {
        return null;
    }
}
