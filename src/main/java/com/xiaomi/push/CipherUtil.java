/*
 * Encrypts by placing a fresh IV in front of the AES-CBC output, and decrypts by splitting that IV
 * off again. encrypt() and decrypt() must therefore agree on the 16-byte prefix layout. The key
 * length picks AES-128, -192 or -256; any other length fails in cipher init.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS5 padding) of the stored records; each record starts with its own random 16-byte IV. */
public final class CipherUtil {
    private CipherUtil() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        byte[] iv = new byte[16];
        // A new random IV on each call makes equal plaintexts encrypt to different bytes.
        new SecureRandom().nextBytes(iv);
        byte[] body = run(Cipher.ENCRYPT_MODE, key, iv, data);
        // copyOf extends the IV with zeros to the full length, and the ciphertext then fills from
        // index 16. Example: 20 bytes of data pad to 32 bytes of ciphertext, giving 48 bytes out.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // The first 16 bytes are the IV and the rest the ciphertext; min keeps copyOfRange in
        // range when the input is shorter than 16 bytes.
        return run(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, Math.min(16, data.length), data.length));
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // A new Cipher is made on each call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
