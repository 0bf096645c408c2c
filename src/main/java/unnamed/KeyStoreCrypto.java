/*
 * Encrypts and decrypts byte arrays and strings with 256-bit secret keys that a KeyStore holds
 * under an alias. The string methods convert text to bytes and go through Base64Util. The byte
 * methods check the alias and the input, then getKey returns a key from keyCache or asks
 * getOrCreateKey to load or generate it. Encryption output and decryption input share one layout:
 * a 12-byte GCM IV followed by the cipher bytes. Caught failures are logged through LogUtil, and
 * the call returns an empty string or an empty byte array.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeyStoreCrypto {
    public static final String TAG = "";
    /**
     * Maps aliases to keys already fetched. A failed lookup stores null under the alias, which
     * getKey treats as a miss and retries.
     */
    public static Map<String, SecretKey> keyCache = new HashMap<>();

    /**
     * Synchronized so that two threads asking for the same new alias do not both generate a key
     * for it. The method returns the alias's existing secret key, or generates one for encryption
     * and decryption under that alias. On any caught exception the key stays null.
     */
    public static synchronized SecretKey getOrCreateKey(String keyAlias) {
        LogUtil.d(TAG, Hb3d0e95d._se_v1("").intern());
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(Hb3d0e95d._se_v1("").intern());
            // Loading with null sets up a keystore that needs no input stream or password, and
            // getKey below cannot be called before a load.
            keyStore.load(null);
            // A null password is passed. An entry that is missing or is not a secret key falls
            // through to generation.
            Key aliasKey = keyStore.getKey(keyAlias, null);
            if (aliasKey instanceof SecretKey) {
                key = (SecretKey) aliasKey;
            } else {
                LogUtil.d(TAG, Hb3d0e95d._se_v1("").intern());
                KeyGenerator keyGenerator = KeyGenerator.getInstance(Hb3d0e95d._se_v1("").intern(),
                        Hb3d0e95d._se_v1("").intern());
                // The spec binds the new key to keyAlias and its two purposes at a 256-bit size.
                // The block mode and padding set here must agree with the transformation the
                // Cipher calls request, or cipher init fails.
                keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(Hb3d0e95d._se_v1("").intern())
                        .setEncryptionPaddings(Hb3d0e95d._se_v1("").intern())
                        .setKeySize(256)
                        .build());
                key = keyGenerator.generateKey();
            }
        } catch (KeyStoreException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (IOException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (CertificateException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (NoSuchProviderException e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
        // This runs after a failure too, so null may be cached. The value returned is the same one
        // getKey reads back.
        keyCache.put(keyAlias, key);
        return key;
    }

    /**
     * Every encrypt and decrypt path checks this gate, and while it returns true those checks
     * never stop a call.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * A null or empty alias gives null without touching the keystore. On a cache miss the cache is
     * filled and then read again, so the result is whatever getOrCreateKey stored, possibly null.
     */
    public static SecretKey getKey(String keyAlias) {
        if (TextUtils.isEmpty(keyAlias)) {
            return null;
        } else if (keyCache.get(keyAlias) == null) {
            getOrCreateKey(keyAlias);
        }
        return keyCache.get(keyAlias);
    }

    /**
     * Reverses encryptString by Base64-decoding, decrypting and building a string with the same
     * charset name used there. A failed decryption yields an empty array, and a string built from
     * it is empty.
     */
    public static String decryptString(String keyAlias, String cipherString) {
        String result = "";
        if (!TextUtils.isEmpty(keyAlias) && !TextUtils.isEmpty(cipherString)) {
            try {
                result = new String(decryptBytes(keyAlias, Base64Util.decode(cipherString)),
                        Hb3d0e95d._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        } else {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        }
        return result;
    }

    /**
     * Rejects input of 12 bytes or fewer before any key lookup, since the first 12 bytes are the
     * IV and at least one byte must follow. For example, 28 bytes leaves 16 for the cipher.
     */
    public static byte[] decryptBytes(String keyAlias, byte[] cipherBytes) {
        byte[] result = new byte[0];
        if (!TextUtils.isEmpty(keyAlias) && cipherBytes != null) {
            if (!isEnabled()) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
            } else if (cipherBytes.length <= 12) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
            } else {
                return decryptWithKey(getKey(keyAlias), cipherBytes);
            }
        } else {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        }
        return result;
    }

    /**
     * The checks are repeated here because callers can pass a key directly instead of going
     * through decryptBytes.
     */
    public static byte[] decryptWithKey(SecretKey key, byte[] cipherBytes) {
        byte[] result = new byte[0];
        if (key == null) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else if (cipherBytes == null) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else if (!isEnabled()) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else if (cipherBytes.length <= 12) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else {
            // Input starts with the 12-byte IV, followed by the ciphertext
            byte[] iv = Arrays.copyOf(cipherBytes, 12);
            try {
                Cipher cipher = Cipher.getInstance(Hb3d0e95d._se_v1("").intern());
                // 128 is the GCM tag length in bits. The IV is taken from the input prefix rather
                // than chosen here, so decryption reuses the one encryption produced.
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                // Skips the IV prefix: with 40 input bytes it processes bytes 12 to 39, 28 in all.
                // A tag mismatch surfaces as a BadPaddingException, which is logged below and
                // leaves the empty result.
                result = cipher.doFinal(cipherBytes, 12, cipherBytes.length - 12);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (NoSuchPaddingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (InvalidKeyException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (BadPaddingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Empty plain text is refused here, so this never returns Base64 of an empty message. The
     * charset name must match the one decryptString uses.
     */
    public static String encryptString(String keyAlias, String plainString) {
        String result = "";
        if (!TextUtils.isEmpty(keyAlias) && !TextUtils.isEmpty(plainString)) {
            try {
                result = Base64Util.encode(
                        encryptBytes(keyAlias, plainString.getBytes(Hb3d0e95d._se_v1("").intern())));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        } else {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        }
        return result;
    }

    /**
     * Unlike decryptBytes, there is no length floor here, so a zero-length array is passed on to
     * encryptWithKey.
     */
    public static byte[] encryptBytes(String keyAlias, byte[] plainBytes) {
        byte[] result = new byte[0];
        if (!TextUtils.isEmpty(keyAlias) && plainBytes != null) {
            if (!isEnabled()) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
            } else {
                return encryptWithKey(getKey(keyAlias), plainBytes);
            }
        } else {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        }
        return result;
    }

    public static byte[] encryptWithKey(SecretKey key, byte[] plainBytes) {
        byte[] result = new byte[0];
        byte[] cipherWithIV;
        if (plainBytes == null) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else if (key == null) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else if (!isEnabled()) {
            LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
        } else {
            try {
                Cipher cipher = Cipher.getInstance(Hb3d0e95d._se_v1("").intern());
                // No IV is supplied, so the cipher picks its own for each call. That IV is read
                // back with getIV after doFinal.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] cipherBytes = cipher.doFinal(plainBytes);
                byte[] iv = cipher.getIV();
                // Output is built only when the IV is exactly the 12 bytes the decrypt side slices
                // off. Any other length returns an empty array.
                if (iv == null || iv.length != 12) {
                    LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern());
                } else {
                    // Output is the 12-byte IV followed by the ciphertext
                    cipherWithIV = Arrays.copyOf(iv, iv.length + cipherBytes.length);
                    // Example: a 12-byte IV and 21 cipher bytes make a 33-byte array with the
                    // cipher bytes at offsets 12 to 32.
                    System.arraycopy(cipherBytes, 0, cipherWithIV, iv.length, cipherBytes.length);
                    result = cipherWithIV;
                }
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (NoSuchPaddingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (BadPaddingException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (InvalidKeyException e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            }
        }
        return result;
    }
}
