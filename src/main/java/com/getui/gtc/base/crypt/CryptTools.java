/*
 * Wraps key building, symmetric and public-key ciphering, hashing and key parsing. All of it goes
 * through the standard JCA providers, and the algorithm strings are passed through unchanged.
 * SecureCryptTools builds on the key, digest and cipher helpers here.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Thin helpers over javax.crypto; the algorithm names come from the callers.
 */
public final class CryptTools {

    /**
     * The bytes are used as given. Their length must suit the algorithm, for example 16 for
     * AES-128.
     */
    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, transformation, key, null, data);
    }

    /**
     * Each call gets a fresh Cipher, so nothing is shared between threads. With a null IV the
     * cipher is initialised from the key alone, which the public-key encrypt relies on.
     */
    private static byte[] run(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        // doFinal processes the whole input at once and applies the padding named in the
        // transformation.
        return cipher.doFinal(data);
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so a SHA-256 digest of 32 bytes gives 64
     * characters. A byte of -1 is formatted as "ff", because %x on a Byte adds 256 to negative
     * values.
     */
    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * bits sets the key size, for example 128 for AES.
     */
    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(bits);
        return generator.generateKey();
    }

    /**
     * The string must be Base64 of an X.509 SubjectPublicKeyInfo. Bad Base64 or a bad key makes
     * this throw.
     */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
        return KeyFactory.getInstance(algorithm)
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
    }
}
