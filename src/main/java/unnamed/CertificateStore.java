/*
 * Builds a trust manager and hands every check to it. Given a stream, the constructor reads all
 * X.509 certificates from it into a fresh in-memory key store and builds the platform's default
 * trust manager over that store. Given no stream, the factory falls back to the system's default
 * trusted CAs. Any security exception during setup comes out as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager over the CA certificates (PEM or DER) read from a stream, kept in a key store
 * opened with the given password; a null stream trusts the system's CAs.
 */
public class CertificateStore implements X509TrustManager {

    private final X509TrustManager delegate;

    public CertificateStore(InputStream caInput, String password) throws IOException {
        try {
            KeyStore store = null;
            if (caInput != null) {
                store = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty key store protected by the password,
                // or by none when it is null.
                store.load(null, password == null ? null : password.toCharArray());
                int index = 0;
                for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(caInput)) {
                    // Each certificate gets its own alias, ca0, ca1 and so on, so none overwrites
                    // another. A stream with three certificates ends with index 3.
                    store.setCertificateEntry("ca" + index++, cert);
                }
                // A non-null stream that yields no certificate fails here instead of producing a
                // trust manager that trusts nothing.
                if (index == 0) {
                    throw new IOException("no CA certificate in the stream");
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store makes the factory use the system's default trust store.
            factory.init(store);
            X509TrustManager found = null;
            // Takes the first X509TrustManager the factory returns.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IOException("no X509TrustManager");
            }
            this.delegate = found;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            // Closes the caller's stream in every case, success or failure, so callers must not
            // reuse it.
            if (caInput != null) {
                caInput.close();
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
