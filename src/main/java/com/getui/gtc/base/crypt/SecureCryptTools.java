/*
 * Encrypts and decrypts stored blobs with AES in CBC mode. The key is derived lazily, once, from
 * the app's package name, and every output carries its own IV at the front. decrypt expects
 * exactly the layout that encrypt produces.
 */
package com.getui.gtc.base.crypt;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * At-rest encryption of cached values: AES/CBC with a key bound to the app's package,
 * a random IV in front of each ciphertext.
 */
public final class SecureCryptTools {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureCryptTools INSTANCE = new SecureCryptTools();

    /**
     * Cached after the first derivation and guarded by key()'s lock.
     */
    private SecretKey key;

    public static SecureCryptTools getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the first 16 bytes of SHA-256 over the UTF-8 package name, which gives an AES-128 key.
     * This needs GtcProvider.context() to be set before the first call.
     */
    private synchronized SecretKey key() throws Exception {
        if (key == null) {
            byte[] digest = CryptTools.digest("SHA-256", GtcProvider.context().getPackageName().getBytes("UTF-8"));
            byte[] raw = new byte[16];
            System.arraycopy(digest, 0, raw, 0, 16);
            key = CryptTools.wrapperKey("AES", raw);
        }
        return key;
    }

    /**
     * Output is the 16-byte IV followed by the ciphertext. For example, 20 bytes of input pad to
     * 32 bytes, so the result is 48 bytes long.
     */
    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] cipher = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
        byte[] out = new byte[16 + cipher.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(cipher, 0, out, 16, cipher.length);
        return out;
    }

    /**
     * Input shorter than 16 bytes fails on the negative array size. Otherwise bytes 0 to 15 are
     * the IV and the rest is the ciphertext.
     */
    public byte[] decrypt(byte[] data) throws Exception {
        byte[] cipher = new byte[data.length - 16];
        System.arraycopy(data, 16, cipher, 0, cipher.length);
        return CryptTools.decrypt(TRANSFORMATION, key(), new IvParameterSpec(data, 0, 16), cipher);
    }
}
