/*
 * Loads a certificate from a keystore bundled as an app asset, parses certificates from Base64 or
 * from a JSON array of Base64 strings, and checks chains, signatures and subject attributes. A
 * chain string flows through parseJsonStringList, then parseCertificates, then
 * parseCertificateFromBase64 and parseCertificateFromBytes. The resulting list can go to
 * verifyChain against a root certificate, and a certificate can check signed content through
 * verifyBase64Signature. Failures are logged and returned as null, false or an empty list instead
 * of being thrown.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utils for X509 certificate manipulation.
 *
 */
public class CertificateHelper {
    /**
     * Uses a fixed decoded alias.
     */
    public static X509Certificate loadDefaultCertificate(Context context) {
        return loadCertificateFromKeyStore(context, StringDecoder._se_v1("").intern());
    }

    public static X509Certificate loadCertificateFromKeyStore(Context context, String alias) {
        String tag = StringDecoder._se_v1("").intern();
        // A null context or an empty alias fails fast with null before any asset is opened.
        if (null == context || TextUtils.isEmpty(alias)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return null;
        }

        InputStream inputStream = null;
        try {
            String type = StringDecoder._se_v1("").intern();
            KeyStore keyStore = KeyStore.getInstance(type);

            // The keystore's type, asset name and password are fixed in code, so every alias is
            // read from the same store.
            inputStream = context.getAssets().open(StringDecoder._se_v1("").intern());
            final char[] passwordChar = "".toCharArray();
            keyStore.load(inputStream, passwordChar);

            // A missing alias or an entry that is not X.509 yields null.
            if (!keyStore.containsAlias(alias)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + alias);
                return null;
            }
            java.security.cert.Certificate certificate = keyStore.getCertificate(alias);
            if (!(certificate instanceof X509Certificate)) {
                return null;
            }

            ((X509Certificate) certificate).checkValidity();
            // Reached only if checkValidity passed. An expired or not-yet-valid certificate throws
            // a CertificateException, which the catch turns into null.
            return (X509Certificate) certificate;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            // Runs on every exit path, including the early returns inside the try.
            IOUtils.closeQuietly(inputStream);
        }

        return null;
    }

    /**
     * Empty input returns null without decoding, and Base64 decode errors are logged and return
     * null.
     */
    public static X509Certificate parseCertificateFromBase64(String base64Encoded) {
        if (TextUtils.isEmpty(base64Encoded)) {
            return null;
        }

        try {
            return parseCertificateFromBytes(Base64.decode(base64Encoded));
        } catch (IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * Bytes that do not form a certificate raise a CertificateException, which is logged and
     * returns null.
     */
    public static X509Certificate parseCertificateFromBytes(byte[] encodedCertificate) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
            InputStream inputStream = new ByteArrayInputStream(encodedCertificate);

            return (X509Certificate) factory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    public static boolean isCertificateAuthority(X509Certificate certificate) {
        if (null == certificate) {
            return false;
        }

        // getBasicConstraints returns -1 when the certificate is not marked as a CA.
        if (certificate.getBasicConstraints() == -1) {
            return false;
        }

        // Key usage bit 5 is keyCertSign
        boolean[] keyUsage = certificate.getKeyUsage();
        // An absent key-usage extension (null) or an array too short to hold bit 5 counts as not a
        // CA.
        return keyUsage != null && 5 < keyUsage.length && keyUsage[5];
    }

    /**
     * Compares the value of one decoded subject attribute exactly, through
     * matchesSubjectAttribute.
     */
    public static boolean matchesSubject(X509Certificate certificate, String subject) {
        return matchesSubjectAttribute(certificate, StringDecoder._se_v1("").intern(), subject);
    }

    /**
     * Encodes the content with a decoded charset and Base64-decodes the signature. An unsupported
     * charset or bad Base64 returns false.
     */
    public static boolean verifyBase64Signature(X509Certificate certificate, String contentString, String signatureString) {
        try {
            return verifySignature(certificate, contentString.getBytes(StringDecoder._se_v1("").intern()), Base64.decode(signatureString));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * @param targetCertificate X509Certificate: The root CA certificate.
     * @param certificateList List<X509Certificate>: The chain below the root, each one signed by the one before it.
     * @return boolean: Successfully verify.
     */
    public static boolean verifyChain(X509Certificate targetCertificate, List<X509Certificate> certificateList) {
        String tag = StringDecoder._se_v1("").intern();

        // A null or empty list is rejected before the root is checked.
        if (certificateList == null || certificateList.size() == 0) {
            return false;
        }

        if (null == targetCertificate) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        PublicKey publicKey = targetCertificate.getPublicKey();
        // Each certificate must be currently valid and signed by the key before it. For root R and
        // list [A, B], A is verified with R's key and B with A's.
        for (X509Certificate certificate : certificateList) {
            try {
                // A null entry, as parseCertificates produces for an unparseable string, fails the
                // whole chain.
                if (null == certificate) {
                    return false;
                }

                certificate.checkValidity();
                certificate.verify(publicKey);
                publicKey = certificate.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }

        // After the signatures pass, every entry except the last must also be a CA.
        return areIntermediatesCa(certificateList);
    }

    /**
     * @param targetCertificate X509Certificate: The certificate used for verify the contentBytes.
     * @param contentBytes: The content to verify.
     * @param signatureBytes: The content's signature.
     * @return boolean: Successfully verify the signature.
     */
    public static boolean verifySignature(X509Certificate targetCertificate, byte[] contentBytes, byte[] signatureBytes) {
        try {
            // Reuses the algorithm named in the certificate's own signature for the content.
            // Failures return false instead of throwing.
            Signature signature = Signature.getInstance(targetCertificate.getSigAlgName());
            signature.initVerify(targetCertificate.getPublicKey());
            signature.update(contentBytes);

            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    public static boolean areIntermediatesCa(List<X509Certificate> certificateList) {
        // Stops one short of the end, so the last entry may be a non-CA leaf. A list of one or
        // zero entries passes.
        for (int index = 0; index < certificateList.size() - 1; ++index) {
            if (!isCertificateAuthority(certificateList.get(index))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String base64Encoded) {
        return parseCertificates(parseJsonStringList(base64Encoded));
    }

    /**
     * Output keeps the input's order and length, with null wherever an entry failed to parse.
     */
    public static List<X509Certificate> parseCertificates(List<String> base64List) {
        List<X509Certificate> resultList = new ArrayList<>(base64List.size());

        for (String base64 : base64List) {
            resultList.add(parseCertificateFromBase64(base64));
        }

        return resultList;
    }

    /**
     * Same as matchesSubject, but with a different decoded attribute name.
     */
    public static boolean matchesSubjectField(X509Certificate certificate, String fieldValue) {
        return matchesSubjectAttribute(certificate, StringDecoder._se_v1("").intern(), fieldValue);
    }

    public static boolean matchesSubjectAttribute(X509Certificate certificate, String attribute, String attributeValue) {
        // A null certificate or an empty attribute or value never matches.
        if (null == certificate || TextUtils.isEmpty(attribute) || TextUtils.isEmpty(attributeValue)) {
            return false;
        }

        String subjectDN = certificate.getSubjectDN().getName();
        String value = extractValue(subjectDN, attribute);

        // The comparison is exact and case-sensitive, and a missing attribute (null) gives false.
        return attributeValue.equals(value);
    }

    public static String extractValue(String dn, String key) {
        String specialSymbol = StringDecoder._se_v1("").intern();
        // Only the DN is upper-cased, so the key must be given in upper case to be found.
        int startIndex = dn.toUpperCase(Locale.getDefault()).indexOf(key + specialSymbol);

        if (-1 == startIndex) {
            return null;
        }

        // The separator is searched from the start of the key, the value begins after key and symbol
        int valueStart = startIndex + key.length() + 1;
        // The separator is searched in the original DN from the key's start. If there is none, the
        // value runs to the end of the DN. For a key of length 2 found at index 10, the value
        // starts at 13.
        int endIndex = dn.indexOf(StringDecoder._se_v1("").intern(), startIndex);
        if (-1 == endIndex) {
            endIndex = dn.length();
        }

        return dn.substring(valueStart, endIndex);
    }

    public static List<String> parseJsonStringList(String chainJson) {
        try {
            JSONArray chainArray = new JSONArray(chainJson);
            int length = chainArray.length();
            // Arrays of zero or one entry return an empty list, so verifyChain then rejects the
            // chain as empty.
            if (length <= 1) {
                return Collections.emptyList();
            }

            List<String> chainList = new ArrayList<>(chainArray.length());
            for (int index = 0; index < chainArray.length(); ++index) {
                chainList.add(chainArray.getString(index));
            }
            return chainList;
        } catch (JSONException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return Collections.emptyList();
        }
    }
}
