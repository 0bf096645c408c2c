/*
 * Implements the RC4 stream cipher. crypt first runs the key schedule over a 256-entry
 * permutation, then XORs each data byte with the next keystream byte. Because of this, calling it
 * again with the same key on the output gives back the input. isValidKey screens the key before
 * any state is built.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class Rc4Cipher {

    private static void swap(int[] stream, int i, int j) {
        int tmp = stream[i];
        stream[i] = stream[j];
        stream[j] = tmp;
    }

    // A key must be 1..256 bytes long and hold the byte value 14 at most three times
    public static boolean isValidKey(byte[] key) {
        int keyLen = key.length;
        if (keyLen <= 0 || keyLen > 256) {
            return false;
        } else {
            int count = 0;
            for (byte b : key) {
                // Masking with 0xff turns the signed byte into 0..255 before the compare, and the
                // counter grows only for matching bytes.
                if (((b & MAX_PLAIN_BYTE) == 14) && (++count > 3)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        } else if (data.length <= 0) {
            // Empty data is rejected rather than returning an empty array.
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        }

        int m = 256;
        int[] s = new int[m];

        for (int i = 0; i < m; i++) {
            s[i] = i;
        }

        int j = 0;
        for (int i = 0; i < m; i++) {
            // Key schedule: the key repeats cyclically across all 256 steps. For example, key {1}
            // at i=0 gives j=(0+0+1)%256=1, which swaps s[0] and s[1].
            j = (j + s[i] + (key[i % key.length] & MAX_PLAIN_BYTE)) % m;
            swap(s, i, j);
        }

        int i = 0, k = 0;
        byte[] out = new byte[data.length];
        for (int n = 0; n < out.length; n++) {
            // i is bumped before use, so the first output byte uses s[1], as RC4 requires.
            i++;
            i %= m;
            k = (k + s[i]) % m;
            swap(s, i, k);
            // The permutation keeps changing as bytes are produced, so each call starts from a
            // fresh state and output depends only on key and data.
            out[n] = (byte) (data[n] ^ s[(s[i] + s[k]) % m]);
        }
        return out;
    }

    private static final int MAX_PLAIN_BYTE = 0xff;

}
