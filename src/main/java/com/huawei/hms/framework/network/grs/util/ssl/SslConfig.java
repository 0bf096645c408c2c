/*
 * Builds the TLS parts that HttpsConnector installs: a socket factory trusting a CA certificate
 * read from a file in the app's assets, and a hostname verifier.
 */
package com.huawei.hms.framework.network.grs.util.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CertificateStore;
import unnamed.SimpleHostnameVerifier;
import unnamed.TlsSocketFactory;

public class SslConfig {
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            AssetManager am = context.getAssets();
            String PATH_TO_CA_CERT = StringDecryptor._se_v1("").intern();
            InputStream caInput = am.open(PATH_TO_CA_CERT);
            CertificateStore certificateStore = new CertificateStore(caInput, "");
            return new TlsSocketFactory(certificateStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Checked failures become an AssertionError, which is an Error and so passes through
            // the IllegalArgumentException catch in HttpsConnector to its caller.
            throw new AssertionError(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        // Returns a new verifier on each call; nothing is cached.
        return new SimpleHostnameVerifier();
    }
}
