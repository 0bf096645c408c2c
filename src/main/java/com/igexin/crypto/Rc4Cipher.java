/*
 * Implements the RC4 stream cipher over byte arrays: the key schedule permutes a 256-entry state
 * with the key bytes, then each data byte is XORed with the next keystream byte. Running the same
 * key over the output restores the input, so one call serves both directions. Both String
 * overloads turn the key into bytes with the platform default charset. Invalid keys and empty data
 * raise IllegalArgumentException.
 */
package com.igexin.crypto;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class Rc4Cipher {
    private static final String EMPTY = "";

    private static String defaultValue() {
        return null;
    }

    // A key holds 1 to 256 bytes, with no more than three bytes of value 14.
    private static boolean isValidKey(byte[] key) {
        int length = key.length;
        if (length > 0 && length <= 256) {
            int count = 0;
            for (byte b : key) {
                if ((b & 255) == 14 && ++count > 3) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static byte[] rc4Crypt(byte[] byArray, String string) {
        return Rc4Cipher.rc4Crypt(byArray, string.getBytes());
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        if (!Rc4Cipher.isValidKey(key)) throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        if (data.length <= 0) throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        // The state is rebuilt on every call, so calls share nothing and each one starts its
        // keystream afresh.
        int[] state = new int[256];
        for (int n = 0; n < 256; ++n) {
            state[n] = n;
        }
        int j = 0;
        for (int n = 0; n < 256; ++n) {
            // Key bytes are masked to 0 to 255 and reused in a cycle; a 5-byte key feeds key[0] to
            // key[4] over and over across the 256 steps.
            j = (j + state[n] + (key[n % key.length] & 255)) % 256;
            Rc4Cipher.swap(state, n, j);
        }
        // Results go into a fresh array; data itself is not changed.
        byte[] output = new byte[data.length];
        int x = 0;
        int y = 0;
        for (int n = 0; n < data.length; ++n) {
            x = (x + 1) % 256;
            y = (y + state[x]) % 256;
            Rc4Cipher.swap(state, x, y);
            // state[x] + state[y] can reach 510, so % 256 keeps the index in range.
            output[n] = (byte)(state[(state[x] + state[y]) % 256] ^ data[n]);
        }
        return output;
    }

    public static byte[] rc4CryptString(byte[] byArray, String string) {
        return Rc4Cipher.rc4Crypt(byArray, string.getBytes());
    }

    private static void swap(int[] array, int n, int n2) {
        int tmp = array[n];
        array[n] = array[n2];
        array[n2] = tmp;
    }
}
