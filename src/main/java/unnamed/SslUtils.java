/*
 * Most setters pass a wanted list through keep, which filters it against the socket's supported
 * protocols. setSupportedProtocols, resetProtocols and applyCipherSuites leave the socket
 * unchanged when nothing survives the filter. setEnabledProtocols passes its list straight to the
 * socket without filtering. setFallbackProtocols only adds protocols to those already enabled.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** Protocol and cipher-suite settings for the sockets of TlsSocketFactory. */
public class SslUtils {

    /**
     * keep preserves this order, so TLSv1.3 comes before TLSv1.2 when both are supported.
     */
    private static final String[] SECURE_PROTOCOLS = {"TLSv1.3", "TLSv1.2"};
    private static final String[] WEAK_CIPHER_MARKS = {"NULL", "ANON", "EXPORT", "RC4", "DES", "MD5"};

    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        // The returned context is not yet initialized; init must be called on it before it can
        // supply sockets.
        return SSLContext.getInstance("TLS");
    }

    /** Enables the given protocols that the socket supports. */
    public static void setSupportedProtocols(SSLSocket socket, String[] protocols) {
        // Example: wanted {TLSv1.3, TLSv1.2} against supported {TLSv1, TLSv1.1, TLSv1.2} enables
        // just {TLSv1.2}.
        String[] supported = keep(protocols, socket.getSupportedProtocols());
        if (supported.length > 0) {
            socket.setEnabledProtocols(supported);
        }
    }

    public static void setEnabledProtocols(SSLSocket socket, String[] protocols) {
        socket.setEnabledProtocols(protocols);
    }

    /** Adds the given protocols that the socket supports to those already enabled. */
    public static void setFallbackProtocols(SSLSocket socket, String[] protocols) {
        // The list is copied because Arrays.asList is fixed-size. Protocols already enabled keep
        // their order, and new ones are appended once each.
        List<String> enabled = new ArrayList<>(Arrays.asList(socket.getEnabledProtocols()));
        for (String protocol : keep(protocols, socket.getSupportedProtocols())) {
            if (!enabled.contains(protocol)) {
                enabled.add(protocol);
            }
        }
        socket.setEnabledProtocols(enabled.toArray(new String[0]));
    }

    /** Back to the secure protocols (TLS 1.2 and 1.3) that the socket supports. */
    public static void resetProtocols(SSLSocket socket) {
        String[] secure = keep(SECURE_PROTOCOLS, socket.getSupportedProtocols());
        if (secure.length > 0) {
            socket.setEnabledProtocols(secure);
        }
    }

    /** Drops the weak cipher suites from those enabled. */
    public static void applyCipherSuites(SSLSocket socket) {
        List<String> strong = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            // Locale.ROOT keeps the uppercasing the same in every default locale. A marker
            // anywhere in the name counts, so "DES" also drops 3DES suites.
            String upper = suite.toUpperCase(Locale.ROOT);
            boolean weak = false;
            for (String mark : WEAK_CIPHER_MARKS) {
                weak |= upper.contains(mark);
            }
            if (!weak) {
                strong.add(suite);
            }
        }
        // If every enabled suite is weak, the socket keeps its current suites.
        if (!strong.isEmpty()) {
            socket.setEnabledCipherSuites(strong.toArray(new String[0]));
        }
    }

    private static String[] keep(String[] wanted, String[] available) {
        // The result keeps the order of wanted, and a duplicate in wanted stays duplicated. Each
        // lookup is a linear scan of the available list.
        List<String> availableList = Arrays.asList(available);
        List<String> kept = new ArrayList<>();
        for (String item : wanted) {
            if (availableList.contains(item)) {
                kept.add(item);
            }
        }
        return kept.toArray(new String[0]);
    }
}
