/*
 * Robolectric tests for the TLS and certificate code and for the package checker built on it. Most
 * checks start from a certificate chain and private key loaded from a PKCS12 test resource under
 * the alias leaf, leaf at index 0 and the root used at index 2. exchange() runs a real loopback
 * TLS server on a second thread, so a socket from TlsSocketFactory must finish a handshake and
 * echo one byte. The package checker tests call configure and then buildVerifiedApp directly on
 * hand-made PackageInfo objects, setting the checker's fields between calls.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * Loads a fresh store on each call. If the resource were absent, getResourceAsStream gives
     * null and KeyStore.load(null, ...) builds an empty store, so the failure would only show
     * later as a null chain.
     */
    private static KeyStore chainStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = SecurityTest.class.getResourceAsStream("/unnamed/test-chain.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        return store;
    }

    /**
     * KeyStore returns the chain leaf first. Arrays.copyOf with X509Certificate[].class retypes
     * the Certificate[] array and throws ArrayStoreException if any entry is not X.509.
     */
    private static X509Certificate[] chain() throws Exception {
        Certificate[] certs = chainStore().getCertificateChain("leaf");
        return Arrays.copyOf(certs, certs.length, X509Certificate[].class);
    }

    private static InputStream pem(X509Certificate cert) throws Exception {
        // Base64.DEFAULT wraps lines and ends with a newline, so the END marker starts on its own
        // line as PEM needs.
        String text = "-----BEGIN CERTIFICATE-----\n"
                + android.util.Base64.encodeToString(cert.getEncoded(), android.util.Base64.DEFAULT)
                + "-----END CERTIFICATE-----\n";
        return new java.io.ByteArrayInputStream(text.getBytes("US-ASCII"));
    }

    /** One TLS exchange through TlsSocketFactory against a local server with the test chain. */
    private static String exchange(TlsSocketFactory factory) throws Exception {
        // The server presents the stored chain through its key managers; the null trust managers
        // and null random take the JDK defaults.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chainStore(), "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 on loopback lets the system choose a free port, which the client reads back with
        // getLocalPort; the backlog of 1 fits the single connection.
        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Bounds how long accept waits if the client never connects, so the server thread
            // cannot hang.
            server.setSoTimeout(10000);
            Thread serverThread = new Thread(() -> {
                try (SSLSocket peer = (SSLSocket) server.accept()) {
                    // The handshake runs on this first read. If the client refuses the server, the
                    // read throws, and the catch ends the thread quietly.
                    peer.getOutputStream().write(peer.getInputStream().read());
                } catch (Exception ignored) {
                    // the client side reports the failure
                }
            });
            serverThread.start();
            // createSocket connects at once, but the handshake starts with the first write, so an
            // untrusted chain surfaces there as SSLHandshakeException and leaves exchange.
            try (SSLSocket socket = (SSLSocket) factory.createSocket("127.0.0.1", server.getLocalPort())) {
                socket.setSoTimeout(10000);
                // Each enabled protocol must be TLSv1.2 or TLSv1.3, so the factory has to narrow
                // what a default socket enables.
                for (String protocol : socket.getEnabledProtocols()) {
                    assertTrue(protocol, protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3"));
                }
                for (String suite : socket.getEnabledCipherSuites()) {
                    // No null-cipher, anonymous or RC4 suite may stay enabled.
                    assertFalse(suite, suite.contains("NULL") || suite.contains("anon") || suite.contains("RC4"));
                }
                OutputStream out = socket.getOutputStream();
                out.write(42);
                out.flush();
                // The echoed 42 shows that data crossed in both directions after the handshake.
                assertEquals(42, socket.getInputStream().read());
                // Gives the negotiated protocol name, such as TLSv1.3, which the caller checks for
                // the TLSv1. prefix.
                return socket.getSession().getProtocol();
            } finally {
                // The bounded join keeps a stuck server thread from hanging the test; afterwards
                // try-with-resources closes the server socket.
                serverThread.join(TimeUnit.SECONDS.toMillis(10));
            }
        }
    }

    @Test
    public void tlsSocketFactoryTrustsTheGivenCaAndRejectsOthers() throws Exception {
        // Trusting only the root is enough: the server sends leaf and intermediate, and the path
        // is built up to the CA that was given.
        X509Certificate root = chain()[2];
        String protocol = exchange(new TlsSocketFactory(new CertificateStore(pem(root), "")));
        assertTrue(protocol.startsWith("TLSv1."));

        // This CA did not sign the test chain, so the handshake must be refused.
        InputStream other = getClass().getResourceAsStream("/unnamed/other-ca.pem");
        try {
            exchange(new TlsSocketFactory(new CertificateStore(other, "")));
            fail("an unknown CA must be refused");
        } catch (SSLHandshakeException expected) {
            // refused
        }
    }

    @Test
    public void tlsSocketFactoryInstanceNeedsAContext() throws Exception {
        try {
            TlsSocketFactory.getInstance(null);
            fail();
        } catch (IllegalAccessException expected) {
            // the context check
        }
        Context app = RuntimeEnvironment.getApplication();
        TlsSocketFactory first = TlsSocketFactory.getInstance(app);
        // Compared by identity, so the second call with the same context must return the cached
        // instance.
        assertTrue(first == TlsSocketFactory.getInstance(app));
        // The default instance has loaded at least one CA into its trust manager.
        assertTrue(first.trustManager.getAcceptedIssuers().length > 0);
        try {
            // An empty stream holds no certificate, and the constructor throws IOException instead
            // of building an empty store.
            new CertificateStore(new java.io.ByteArrayInputStream(new byte[0]), "");
            fail();
        } catch (java.io.IOException expected) {
            // no CA in the stream
        }
    }

    @Test
    public void certificateUtilsVerifiesChainsAndSignatures() throws Exception {
        X509Certificate[] c = chain();
        List<X509Certificate> leafFirst = Arrays.asList(c[0], c[1]);
        // verifyChain wants the list leaf first and ending just below the given CA. An
        // intermediate as anchor, a reversed list, a null anchor or an empty list each give false
        // rather than an exception.
        assertTrue(CertificateUtils.verifyChain(c[2], leafFirst));
        assertFalse(CertificateUtils.verifyChain(c[1], leafFirst));
        assertFalse(CertificateUtils.verifyChain(c[2], Arrays.asList(c[1], c[0])));
        assertFalse(CertificateUtils.verifyChain(null, leafFirst));
        assertFalse(CertificateUtils.verifyChain(c[2], Collections.emptyList()));
        assertTrue(CertificateUtils.isCaCertificate(c[1]));
        assertFalse(CertificateUtils.isCaCertificate(c[0]));

        // The leaf's key signs with the algorithm named in the leaf certificate, so
        // verifySignature must check it with a matching algorithm and the leaf's public key.
        PrivateKey key = (PrivateKey) chainStore().getKey("leaf", "changeit".toCharArray());
        byte[] data = "pkg&digest".getBytes("UTF-8");
        Signature signer = Signature.getInstance(c[0].getSigAlgName());
        signer.initSign(key);
        signer.update(data);
        byte[] signature = signer.sign();
        assertTrue(CertificateUtils.verifySignature(c[0], data, signature));
        // Changed data or an empty signature give false, not an exception.
        assertFalse(CertificateUtils.verifySignature(c[0], "other".getBytes("UTF-8"), signature));
        assertFalse(CertificateUtils.verifySignature(c[0], data, new byte[0]));

        // A field name not present in the DN text gives null.
        assertNull(CertificateUtils.extractValue("CN=leaf.test, OU=unit", "XX"));
        assertFalse(CertificateUtils.hasSubjectName(c[0], "leaf.test"));
        assertFalse(CertificateUtils.hasSubjectField(c[0], "XX", "unit"));
        // hidden strings: the certificate type is "", so nothing parses
        assertNull(CertificateUtils.parseCertificate(c[0].getEncoded()));
        assertTrue(CertificateUtils.parseCertificateStrings("[\"a\"]").isEmpty());
        assertEquals(2, CertificateUtils.parseCertificateStrings("[\"a\",\"b\"]").size());
        // Entries that yield no certificate give an empty list, not an exception.
        assertTrue(CertificateUtils.parseCertificateChain("[\"a\",\"AQID\"]").isEmpty());
    }

    /**
     * Fills the package name on both PackageInfo and its ApplicationInfo and attaches the
     * meta-data bundle, which may be null.
     */
    private static PackageInfo app(String pkg, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = meta;
        return info;
    }

    @Test
    public void packageSignatureCheckerListsVerifiedApps() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageSignatureChecker checker = new PackageSignatureChecker(context);
        Intent intent = new Intent("unnamed.test.VERIFY");
        Map<String, String[]> digests = new HashMap<>();
        digests.put("a.pkg", new String[]{"D1"});
        digests.put("b.pkg", new String[]{"D2"});
        Map<String, Integer> overrides = new HashMap<>();
        overrides.put("a.pkg", 7);
        checker.configure(null, "issuer", "subject", "sig", "chain", digests, overrides, 0,
                Collections.singletonList("a.pkg"), Collections.emptyList(), 1, "channel", null, intent,
                ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // No installed package resolves the custom action under Robolectric, and the query returns
        // null rather than an empty list.
        assertNull(checker.queryVerifiedApps());

        // allow-listed digests: override priority, required package, meta offset 1000, channel
        checker.vendorName = "maker";
        Bundle metaA = new Bundle();
        metaA.putString("channel", "maker");
        // a.pkg has override 7, so the resolve priority 3 passed in is not used: 1000 + 7 = 1007.
        // requiredFound is 1 because a.pkg is in the required list, and channelMatch is 1 because
        // the channel value equals vendorName.
        VerifiedApp a = checker.buildVerifiedApp(app("a.pkg", metaA), "D1", "a.pkg", 3);
        assertEquals(1007, a.priority);
        assertEquals(1, a.overrideFlag);
        assertEquals(1, a.requiredFound);
        assertEquals(1, a.channelMatch);
        // no override: the resolve priority
        checker.metaConditions = Collections.singletonList(new ServiceVerifyKit.b("k", "v"));
        Bundle metaB = new Bundle();
        metaB.putString("channel", "elsewhere");
        metaB.putString("k", "v");
        // b.pkg has no override, so the resolve priority is used: 1000 + 5 = 1005. It is not in
        // the required list (0), its channel differs from maker (-1), and its k=v entry meets the
        // condition set above (1).
        VerifiedApp b = checker.buildVerifiedApp(app("b.pkg", metaB), "D2", "b.pkg", 5);
        assertEquals(1005, b.priority);
        assertEquals(1, b.overrideFlag);
        assertEquals(0, b.requiredFound);
        assertEquals(-1, b.channelMatch);
        assertEquals(1, b.conditionResult);
        // D9 is not among b.pkg's allowed digests, and the result is null.
        assertNull(checker.buildVerifiedApp(app("b.pkg", metaB), "D9", "b.pkg", 5));
        // Null meta-data gives null, not an exception.
        assertNull(checker.buildVerifiedApp(app("b.pkg", null), "D2", "b.pkg", 5));
        // a signature in the meta-data must verify against the chain; hidden strings make it fail
        Bundle signed = new Bundle();
        signed.putString("sig", "00");
        signed.putString("chain", "[]");
        assertNull(checker.buildVerifiedApp(app("a.pkg", signed), "D1", "a.pkg", 3));
        // With both pairs present in metaB the call returns 2; when the k=w pair fails to match,
        // it returns 0.
        assertEquals(2, checker.checkMetaConditions(metaB, 2,
                Arrays.asList(new ServiceVerifyKit.b("k", "v"), new ServiceVerifyKit.b("channel", "elsewhere"))));
        assertEquals(0, checker.checkMetaConditions(metaB, 1,
                Arrays.asList(new ServiceVerifyKit.b("k", "v"), new ServiceVerifyKit.b("k", "w"))));
    }

    @Test
    public void packageSignatureCheckerReadsANumericChannelAsText() {
        PackageSignatureChecker checker = new PackageSignatureChecker(RuntimeEnvironment.getApplication());
        checker.channelMetaKey = "channel";
        Bundle meta = new Bundle();
        meta.putInt("channel", 5);
        // putInt stores an Integer, and Bundle.getString would give null for it. Matching "5"
        // therefore shows that compareChannel turns the value into text before comparing.
        assertEquals(1, checker.compareChannel(meta, "5"));
        assertEquals(-1, checker.compareChannel(meta, "maker"));
    }

    @Test
    public void keyStoreCryptoGivesNothingWithoutItsHiddenKeyStore() throws Exception {
        // Each call hands back an empty or null value instead of throwing.
        assertEquals("", KeyStoreCrypto.encryptString("alias", "secret"));
        assertNull(KeyStoreCrypto.getKey("alias"));
        assertArrayEquals(new byte[0], KeyStoreCrypto.decryptBytes("alias", new byte[12]));
    }

    @Test
    public void networkStateReaderHasOnlyHiddenNames() {
        assertEquals("", new NetworkStateReader((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getConnectionType());
    }
}
