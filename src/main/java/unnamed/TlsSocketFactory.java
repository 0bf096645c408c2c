/*
 * SSLSocketFactory that builds sockets from its own SSLContext, initialised with a single
 * X509TrustManager, and shapes each new SSL socket's protocols and cipher suites in
 * configureSocket. getInstance keeps one process-wide factory built from a Context. Every
 * createSocket overload ends in one of two paths. Each path creates the socket, configures it,
 * keeps it as lastSocket and copies its enabled cipher suites, which getSupportedCipherSuites
 * later returns.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TlsSocketFactory extends SSLSocketFactory {

    @Deprecated
    public static final X509HostnameVerifier browserVerifier = new BrowserCompatHostnameVerifier();
    @Deprecated
    public static final X509HostnameVerifier strictVerifier = new StrictHostnameVerifier();
    public static final String tag = TlsSocketFactory.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built factory
     * to other threads.
     */
    public static volatile TlsSocketFactory instance = null;
    public Context context;
    /**
     * Copy of the enabled cipher suites of the most recent SSL socket; null until one is created.
     */
    public String[] enabledCipherSuites;
    public String[] enabledProtocols;
    public String[] fallbackProtocols;
    public SSLSocket lastSocket = null;
    public String[] supportedProtocols;
    public SSLContext sslContext = null;
    public X509TrustManager trustManager;

    /**
     * Builds the SSL context and the trust manager from the context. It then initialises the SSL
     * context with null key managers and null randomness, so the SSLContext falls back to its
     * defaults for both.
     */
    public TlsSocketFactory(Context context) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, KeyManagementException {
        super();

        if (context == null) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern());
            return;
        }

        this.setContext(context);
        this.setSslContext(SslUtils.createSslContext());
        this.trustManager = TrustManagers.createTrustManager(context);
        this.sslContext.init(null, new X509TrustManager[]{this.trustManager}, null);
    }

    public TlsSocketFactory(X509TrustManager x509TrustManager) throws NoSuchAlgorithmException, KeyManagementException, IllegalArgumentException {
        super();

        this.sslContext = SslUtils.createSslContext();
        this.setTrustManager(x509TrustManager);
        this.sslContext.init(null, new X509TrustManager[]{x509TrustManager}, null);
    }

    /**
     * Builds the shared instance at most once, checking again inside the class lock. Later calls
     * return that instance and fill in its context only if it has none; otherwise the context they
     * pass is ignored.
     */
    public static TlsSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException, IllegalArgumentException {
        long currentTimeMillis = System.currentTimeMillis();
        ContextChecks.checkContext(context);

        if (instance == null) {
            synchronized (TlsSocketFactory.class) {
                if (instance == null) {
                    instance = new TlsSocketFactory(context);
                }
            }
        }

        if (instance.context == null && context != null) {
            instance.setContext(context);
        }

        Logger.d(tag, Hb3d0e95d._se_v1("").intern() + (System.currentTimeMillis() - currentTimeMillis) + Hb3d0e95d._se_v1("").intern());
        return instance;
    }

    /**
     * Runs up to four steps in a fixed order: supported protocols, configured protocols, reset,
     * then cipher suites. For example, with all three protocol arrays empty the socket gets
     * resetProtocols and then applyCipherSuites.
     */
    public final void configureSocket(Socket socket) {
        boolean isEmpty = ArrayUtils.isEmpty(this.supportedProtocols);

        if (!isEmpty) {
            Logger.v(tag, Hb3d0e95d._se_v1("").intern());
            SslUtils.setSupportedProtocols((SSLSocket) socket, this.supportedProtocols);
        }

        // cipher suites are only applied when no protocols were configured
        boolean protocolsEmpty = ArrayUtils.isEmpty(this.enabledProtocols) && ArrayUtils.isEmpty(this.fallbackProtocols);

        if (!protocolsEmpty) {
            Logger.v(tag, Hb3d0e95d._se_v1("").intern());
            SSLSocket sslSocket = (SSLSocket) socket;

            SslUtils.resetProtocols(sslSocket);

            // Enabled protocols take precedence; fallback protocols apply only when
            // enabledProtocols is empty.
            if (!ArrayUtils.isEmpty(this.enabledProtocols)) {
                SslUtils.setEnabledProtocols(sslSocket, this.enabledProtocols);
            } else {
                SslUtils.setFallbackProtocols(sslSocket, this.fallbackProtocols);
            }
        }

        if (isEmpty) {
            Logger.v(tag, Hb3d0e95d._se_v1("").intern());
            SslUtils.resetProtocols((SSLSocket) socket);
        }

        if (protocolsEmpty) {
            Logger.v(tag, Hb3d0e95d._se_v1("").intern());
            SslUtils.applyCipherSuites((SSLSocket) socket);
        }
    }

    /**
     * Keeps the application context so the long-lived singleton does not hold the caller's
     * context; a null argument throws NullPointerException here.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Logger.v(tag, Hb3d0e95d._se_v1("").intern());
        // The SSLContext's own factory makes the socket; the configuration and capture below run
        // only when the result is an SSLSocket.
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);

        if (socket instanceof SSLSocket) {
            this.configureSocket(socket);
            this.lastSocket = (SSLSocket) socket;
            // Cloned so the stored array is not shared with the array the socket returned.
            this.enabledCipherSuites = this.lastSocket.getEnabledCipherSuites().clone();
        }

        return socket;
    }

    /**
     * The local address and port are ignored; the call is the plain host-and-port form.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return this.createSocket(host, port);
    }

    /**
     * Uses the address's literal IP text as the host, so any hostname held by the InetAddress is
     * not passed on.
     */
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return this.createSocket(address.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localHost, int localPort) throws IOException {
        return this.createSocket(address.getHostAddress(), port);
    }

    /**
     * Layers SSL over an existing socket, passing autoClose through unchanged.
     */
    @Override
    public Socket createSocket(Socket inputSocket, String host, int port, boolean autoClose) throws IOException {
        Logger.v(tag, Hb3d0e95d._se_v1("").intern());
        Socket createdSocket = this.sslContext.getSocketFactory().createSocket(inputSocket, host, port, autoClose);

        if (createdSocket instanceof SSLSocket) {
            this.configureSocket(createdSocket);
            this.lastSocket = (SSLSocket) createdSocket;
            this.enabledCipherSuites = this.lastSocket.getEnabledCipherSuites().clone();
        }

        return createdSocket;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setTrustManager(X509TrustManager x509TrustManager) {
        this.trustManager = x509TrustManager;
    }

    /**
     * Always empty, whatever the SSLContext's defaults are.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    /**
     * Returns the suites captured from the last socket, or an empty array before any SSL socket is
     * created; the stored array itself is returned, not a copy.
     */
    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        String[] cipherSuites = this.enabledCipherSuites;
        return cipherSuites != null ? cipherSuites : new String[0];
    }
}
