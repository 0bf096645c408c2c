package com.vivo.push.util;

import android.util.Base64;

import com.vivo.push.crypto.KeyPairSigner;

import java.security.PublicKey;

/**
 * Signature helpers: the check is the key-pair signer's; a key goes out as Base64 text.
 */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        return new KeyPairSigner(null).verify(data, publicKey, signature);
    }

    public static String encodeKey(PublicKey publicKey) {
        return publicKey == null ? null : Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }
}
