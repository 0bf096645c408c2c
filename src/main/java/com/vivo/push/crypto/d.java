package com.vivo.push.crypto;

import android.content.Context;

/**
 * Holds the client's signer, made once for the app.
 */
public final class d {
    private static d instance;

    private final Signer signer;

    private d(Context context) {
        this.signer = new KeyPairSigner(context.getApplicationContext());
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }

    public Signer a() {
        return this.signer;
    }
}
