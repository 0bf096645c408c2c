/*
 * Lazily builds one KeyPairSigner from the application context on the first getInstance call and
 * returns that same holder to every later caller, whose context is then ignored.
 */
package com.vivo.push.crypto;

import android.content.Context;

/**
 * Holds the client's signer, made once for the app.
 */
public final class SignerHolder {
    private static SignerHolder instance;

    private final Signer signer;

    private SignerHolder(Context context) {
        this.signer = new KeyPairSigner(context.getApplicationContext());
    }

    public static synchronized SignerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SignerHolder(context);
        }
        return instance;
    }

    public Signer getSigner() {
        return this.signer;
    }
}
