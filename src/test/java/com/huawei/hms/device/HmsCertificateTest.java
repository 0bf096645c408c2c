/*
 * Tests CertificateHelper on a three-certificate chain read from the hms-chain.pem resource. It
 * covers verifying an ordered chain below a root, telling CA certificates from leaf ones, and
 * checking a signature with the leaf's public key. It also covers parsing chain lists from JSON
 * and loading a default root certificate.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HmsCertificateTest {
    // root CA, intermediate CA, leaf; the leaf's key signed "payload"
    private static final String SIGNATURE =
            "MEYCIQDLpV362U+pGNb5f87AVafbDpiIyTSsoPl9AZmgykt5ugIhALZQTCpaRsbj270aMxHfI40m/0AGVoTvefO9fAsyYWef";

    /**
     * Reads the certificates in file order, so index 0 is the root, 1 the intermediate and 2 the
     * leaf, and try-with-resources closes the stream.
     */
    private static List<X509Certificate> chain() throws Exception {
        try (InputStream in = HmsCertificateTest.class.getResourceAsStream("hms-chain.pem")) {
            List<X509Certificate> certs = new ArrayList<>();
            for (Object cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                certs.add((X509Certificate) cert);
            }
            return certs;
        }
    }

    @Test
    public void chainBelowTheRootVerifies() throws Exception {
        List<X509Certificate> certs = chain();
        X509Certificate root = certs.get(0);
        // The list passed excludes the root and runs from intermediate to leaf, and each
        // certificate must be signed by the one before it, starting from the root.
        assertTrue(CertificateHelper.verifyChain(root, certs.subList(1, 3)));
        assertFalse("wrong order", CertificateHelper.verifyChain(root, Arrays.asList(certs.get(2), certs.get(1))));
        assertFalse("leaf cannot sign", CertificateHelper.verifyChain(root,
                Arrays.asList(certs.get(1), certs.get(2), certs.get(2))));
        // A null root makes verification fail instead of throwing.
        assertFalse(CertificateHelper.verifyChain(null, certs.subList(1, 3)));
        assertTrue(CertificateHelper.isCertificateAuthority(certs.get(1)));
        assertFalse(CertificateHelper.isCertificateAuthority(certs.get(2)));
    }

    @Test
    public void signatureIsCheckedWithTheLeafKey() throws Exception {
        X509Certificate leaf = chain().get(2);
        byte[] signature = Base64.getDecoder().decode(SIGNATURE);
        assertTrue(CertificateHelper.verifySignature(leaf, "payload".getBytes(StandardCharsets.UTF_8), signature));
        // Changing one letter of the data makes the same signature fail.
        assertFalse(CertificateHelper.verifySignature(leaf, "payloaD".getBytes(StandardCharsets.UTF_8), signature));
        // the charset is a hidden string
        assertFalse(CertificateHelper.verifyBase64Signature(leaf, "payload", SIGNATURE));
    }

    @Test
    public void chainListsAndHiddenRootLoad() {
        // Parsing returns the strings of a JSON array, while fewer than two entries or text that
        // is not JSON give an empty list rather than null or an exception.
        assertEquals(Arrays.asList("a", "b"), CertificateHelper.parseJsonStringList("[\"a\",\"b\"]"));
        assertEquals("a single entry is no chain", Collections.emptyList(), CertificateHelper.parseJsonStringList("[\"a\"]"));
        assertEquals(Collections.emptyList(), CertificateHelper.parseJsonStringList("not json"));
        // the keystore type, asset and alias are hidden strings
        assertNull(CertificateHelper.loadDefaultCertificate(RuntimeEnvironment.getApplication()));
    }
}
