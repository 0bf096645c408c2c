package com.vivo.push.crypto;

import java.security.PublicKey;

/**
 * Signs the client's data with its own key pair and checks signatures.
 */
public interface Signer {
    String sign(String data);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
