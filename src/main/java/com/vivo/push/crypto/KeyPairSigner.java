/*
 * Signs strings with a private key held in a platform key store and checks signatures against a
 * given public key. The constructor opens the key store and creates a key pair under a fixed alias
 * if none exists. sign and getPublicKey then read that entry back by alias, creating it first when
 * it is absent. The key store, certificate subject and both keys sit in static fields, so every
 * instance shares them and the first successful load caches each key for the process. Failures are
 * logged and turned into null or false rather than thrown.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyPairSigner implements Signer {
    /**
     * Cached on the first successful read by getPublicKey and returned as is afterwards, whichever
     * instance asks.
     */
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    /**
     * Set by initKeyStore and used as the certificate subject when createKeyPair builds its spec.
     */
    private static X500Principal subject;
    private static KeyStore keyStore;
    private Context context;

    public KeyPairSigner(Context context) {
        this.context = context;
        try {
            // The key store is loaded before createKeyPair, whose hasAlias check reads it; each
            // step logs and swallows its own errors.
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    // Generates the key pair in the key store unless the alias already exists.
    private static void createKeyPair(Context context) {
        String alias = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        try {
            if (context == null) {
                LogUtil.debug(tag, "");
            } else if (!hasAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate runs from the current time to 999 years later, so a pair made in
                // year N stays valid until year N+999.
                end.add(Calendar.YEAR, 999);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(subject)
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator generator = KeyPairGenerator.getInstance(Hb3d0e95d._se_v1("").intern(),
                        Hb3d0e95d._se_v1("").intern());
                generator.initialize(spec);
                // The returned pair is discarded; the keys are later fetched back from the key
                // store by alias.
                generator.generateKeyPair();
            } else {
                LogUtil.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey loadPrivateKey(Context context) {
        String alias = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        try {
            // A cached key is returned even when context is null, since this check comes first.
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                LogUtil.debug(tag, Hb3d0e95d._se_v1("").intern());
                return null;
            }
            if (!hasAlias(alias)) {
                createKeyPair(context);
            }
            // No protection parameter is passed; only a PrivateKeyEntry is accepted, and any other
            // entry type falls through to the final null.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(Hb3d0e95d._se_v1("").intern());
            // Loading with null initializes the store without reading from an input stream.
            keyStore.load(null);
            subject = new X500Principal(Hb3d0e95d._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    private static boolean hasAlias(String alias) {
        // An empty or null alias reports false without touching the key store.
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            // Opens the store lazily when it is still unset, such as when an earlier initKeyStore
            // call failed.
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    @Override
    public final String sign(String data) {
        String tag = Hb3d0e95d._se_v1("").intern();
        try {
            // Returns null for empty or null data and when no private key can be obtained.
            if (!TextUtils.isEmpty(data) && loadPrivateKey(context) != null) {
                byte[] bytes = data.getBytes(Hb3d0e95d._se_v1("").intern());
                PrivateKey key = loadPrivateKey(context);
                Signature signature = Signature.getInstance(Hb3d0e95d._se_v1("").intern());
                signature.initSign(key);
                signature.update(bytes);
                // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                String signatureText = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                // Only the hash code of the input is logged, next to the signature text.
                LogUtil.debug(tag, data.hashCode() + Hb3d0e95d._se_v1("").intern() + signatureText);
                return signatureText;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey() {
        String alias = Hb3d0e95d._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            } else {
                if (!hasAlias(alias)) {
                    createKeyPair(context);
                }
                KeyStore.Entry entry = keyStore.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    // The public key comes from the certificate stored with the private key entry,
                    // not from a separate entry.
                    publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                    return publicKey;
                } else return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] result) {
        try {
            // Works only from its arguments, not the stored keys, so it can check signatures made
            // with other key pairs; any exception yields false.
            Signature signature = Signature.getInstance(Hb3d0e95d._se_v1("").intern());
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}
