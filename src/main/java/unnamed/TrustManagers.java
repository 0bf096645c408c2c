/*
 * Factory for the X509 trust manager, which is built from a CertificateStore.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

public class TrustManagers {

    /** The trust manager of TlsSocketFactory(Context): the system's CAs. */
    public static X509TrustManager createTrustManager(Context context)
            throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException {
        // Both constructor arguments are null, and any checked exception declared on this method
        // passes straight to the caller because nothing here catches it.
        return new CertificateStore(null, null);
    }
}
