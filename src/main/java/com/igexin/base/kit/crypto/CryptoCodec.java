package com.igexin.base.kit.crypto;

import com.igexin.crypto.Rc4Cipher;

// The stored rows' cipher: RC4 under the given key (the same call encrypts and decrypts).
public final class CryptoCodec {
    private CryptoCodec() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return Rc4Cipher.rc4Crypt(data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return Rc4Cipher.rc4Crypt(data, key);
    }
}
