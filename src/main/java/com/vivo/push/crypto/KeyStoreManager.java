/*
 * Opens a KeyStore and obtains one 256-bit symmetric key under a fixed alias. The key is generated
 * inside the key store the first time and loaded from it afterwards. The constructor runs
 * initKeyStore and then getOrCreateKey, which caches the key in secretKey. Every failure is logged
 * and turned into a null or false result rather than thrown, so a failed setup leaves keyStore or
 * secretKey null.
 */
package com.vivo.push.crypto;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreManager implements KeyManager {
    private KeyStore keyStore;
    private SecretKey secretKey;

    public KeyStoreManager() {
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(Hb3d0e95d._se_v1("").intern());
            // Loading with a null parameter initialises the store without reading any stream.
            // Entries cannot be queried before load has run.
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            String message = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(e.getMessage()).toString();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), message);
        }
    }

    private SecretKey getOrCreateKey() {
        // A cached key returns at once. A failure leaves the field null, so later calls try again.
        SecretKey secretKey = this.secretKey;
        if (secretKey != null) {
            return secretKey;
        }
        try {
            if (!keyExists()) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                // purposes 3 = encrypt | decrypt
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(Hb3d0e95d._se_v1("").intern(), 3);
                builder.setBlockModes(Hb3d0e95d._se_v1("").intern());
                builder.setEncryptionPaddings(Hb3d0e95d._se_v1("").intern());
                builder.setKeySize(256);
                keyGenerator.init(builder.build());
                secretKey = keyGenerator.generateKey();
            } else {
                // keyExists returned true, so the existing alias is read back instead of
                // generating another key under it.
                secretKey = loadKey();
            }
            this.secretKey = secretKey;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            String message = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(e.getMessage()).toString();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), message);
            return null;
        }
    }

    private boolean keyExists() {
        try {
            // This recovers when the constructor's initKeyStore failed. If it fails again, the
            // null store throws inside this try and the method returns false.
            if (this.keyStore == null) {
                initKeyStore();
            }
            return this.keyStore.containsAlias(Hb3d0e95d._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            String message = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(e.getMessage()).toString();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), message);
            return false;
        }
    }

    private SecretKey loadKey() {
        try {
            // Null protection parameters are passed to getEntry. An entry of another kind fails
            // the cast and, like any other error, yields null.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(Hb3d0e95d._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            String message = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(e.getMessage()).toString();
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), message);
            return null;
        }
    }
}
