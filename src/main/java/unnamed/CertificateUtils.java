/*
 * Loads, parses and checks X.509 certificates. A single certificate comes from an app asset
 * through loadCertificate, or from an encoded string through decodeCertificate, which passes the
 * bytes to parseCertificate. A chain arrives as a JSON array string: parseCertificateStrings
 * splits it and parseCertificates decodes each entry. verifyChain checks such a list against a
 * root certificate, while the subject helpers and verifySignature inspect or use one certificate.
 * Parse and verification failures are logged and returned as null, false or an empty list rather
 * than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

	/**
	 * Opens a certificate asset and decodes it with a CertificateFactory. A missing resource, a
	 * read error or a parse error is logged and yields null. The finally block closes the stream
	 * on every path, including when generateCertificate throws.
	 */
	public static X509Certificate loadCertificate(Context context) {
		InputStream input = null;
		X509Certificate certificate = null;
		try {
			input = context.getResources().getAssets().open(Hb3d0e95d._se_v1("").intern());
			CertificateFactory factory = CertificateFactory.getInstance(Hb3d0e95d._se_v1("").intern());
			certificate = (X509Certificate) factory.generateCertificate(input);
		} catch (Resources.NotFoundException e) {
			LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
		} catch (IOException e) {
			LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
		} catch (CertificateException e) {
			LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
				}
			}
		}
		return certificate;
	}

	/**
	 * A null or empty string gives null without decoding. Otherwise EncodingUtils.decode turns the
	 * string into bytes for parseCertificate.
	 */
	public static X509Certificate decodeCertificate(String cert) {
		if (TextUtils.isEmpty(cert)) {
			return null;
		}
		return parseCertificate(EncodingUtils.decode(cert));
	}

	/**
	 * Returns null for null or empty bytes, for a logged parse error, or when the factory yields a
	 * certificate that is not X.509.
	 */
	public static X509Certificate parseCertificate(byte[] certData) {
		if (certData == null || certData.length == 0) {
			return null;
		}
		X509Certificate certificate = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance(Hb3d0e95d._se_v1("").intern());
			Certificate cert = cf.generateCertificate(new ByteArrayInputStream(certData));
			if (cert instanceof X509Certificate) {
				certificate = (X509Certificate) cert;
			}
		} catch (CertificateException e) {
			String message = Hb3d0e95d._se_v1("").intern() + e.getMessage();
			LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), message);
		}
		return certificate;
	}

	/**
	 * Searches an upper-cased copy of the DN for key followed by a suffix. The value starts
	 * key.length() + 1 characters after the match and runs to the next delimiter, or to the end of
	 * the DN if none follows. Returns null when the key is not found.
	 */
	public static String extractValue(String fromDN, String key) {
		int start = fromDN.toUpperCase(Locale.getDefault()).indexOf(key + Hb3d0e95d._se_v1("").intern());
		if (start == -1) {
			return null;
		}
		int end = fromDN.indexOf(Hb3d0e95d._se_v1("").intern(), start);
		int begin = start + key.length() + 1;
		return end != -1 ? fromDN.substring(begin, end) : fromDN.substring(begin);
	}

	public static boolean isCaCertificate(X509Certificate cert) {
		if (cert == null) {
			return false;
		}
		// getBasicConstraints returns -1 for a certificate that is not marked as a CA, so such
		// certificates fail here before key usage is read.
		if (cert.getBasicConstraints() == -1) {
			return false;
		}
		// A certificate with no key usage extension gives a null array, which makes the result
		// false.
		boolean[] keys = cert.getKeyUsage();
		// index 5 is the keyCertSign bit
		return keys != null && keys[5];
	}

	public static boolean verifyChain(X509Certificate root, List<X509Certificate> chain) {
		if (chain == null || chain.size() == 0) {
			return false;
		}
		String tag= Hb3d0e95d._se_v1("").intern();
		if (root == null) {
			LogHelper.INSTANCE.logError(tag, Hb3d0e95d._se_v1("").intern());
			return false;
		}
		try {
			root.checkValidity();
		} catch (CertificateExpiredException | CertificateNotYetValidException e) {
			LogHelper.INSTANCE.logError(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
			return false;
		}
		PublicKey key = root.getPublicKey();
		// Walks from the end of the list toward index 0, so the last entry must be signed by the
		// root and each earlier entry by the one after it. For [leaf, intermediate], the
		// intermediate is verified with the root key, then the leaf with the intermediate key.
		for (int i = chain.size() - 1; i >= 0; --i) {
			X509Certificate cert = chain.get(i);
			if (cert == null) {
				return false;
			}
			try {
				cert.verify(key);
				cert.checkValidity();
				// The next, earlier certificate is verified against this one's public key, which
				// is why list order matters.
				key = cert.getPublicKey();
			} catch (CertificateException | NoSuchAlgorithmException |
					 InvalidKeyException | NoSuchProviderException |
					 SignatureException e) {
				LogHelper.INSTANCE.logError(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
				return false;
			}
		}
		// Valid signatures and dates are not enough: every entry after the first must also be a
		// CA.
		return isCaChain(chain);
	}

	/**
	 * Index 0 is skipped so the leaf need not be a CA. A list with zero or one entries passes.
	 */
	public static boolean isCaChain(List<X509Certificate> chain) {
		for (int i = 1; i < chain.size(); ++i) {
			if (!isCaCertificate(chain.get(i))) {
				return false;
			}
		}
		return true;
	}

	public static List<X509Certificate> parseCertificateChain(String certChain) {
		return parseCertificates(parseCertificateStrings(certChain));
	}

	/**
	 * A null list gives a new empty list. Each string goes through decodeCertificate, and failures
	 * are logged and skipped, so the result can be shorter than the input but keeps its order.
	 */
	public static List<X509Certificate> parseCertificates(List<String> certChain) {
		String tag= Hb3d0e95d._se_v1("").intern();
		if (certChain == null) {
			LogHelper.INSTANCE.logWarning(tag, Hb3d0e95d._se_v1("").intern());
			return new ArrayList<>();
		}
		List<X509Certificate> list = new ArrayList<>(certChain.size());
		for (String cert : certChain) {
			X509Certificate x509 = decodeCertificate(cert);
			if (x509 == null) {
				LogHelper.INSTANCE.logError(tag, Hb3d0e95d._se_v1("").intern());
			} else {
				list.add(x509);
			}
		}
		return list;
	}

	/**
	 * Reads the string as a JSON array of strings. Invalid JSON is logged and yields an immutable
	 * empty list.
	 */
	public static List<String> parseCertificateStrings(String certs) {

		try {
			JSONArray arr = new JSONArray(certs);
			if (arr.length() <= 1) {
				return Collections.emptyList();
			}
			List<String> list = new ArrayList<>(arr.length());
			for (int i = 0; i < arr.length(); ++i) {
				String cert = arr.getString(i);
				list.add(cert);
			}
			return list;
		} catch (JSONException e) {
			String message = Hb3d0e95d._se_v1("").intern() + e.getMessage();
			LogHelper.INSTANCE.logError(Hb3d0e95d._se_v1("").intern(), message);
		}
		return Collections.emptyList();
	}

	/**
	 * hasSubjectName and hasSubjectValue both delegate to hasSubjectField and differ only in the
	 * key they pass.
	 */
	public static boolean hasSubjectName(X509Certificate cert, String name) {
		return hasSubjectField(cert, Hb3d0e95d._se_v1("").intern(), name);
	}

	public static boolean hasSubjectValue(X509Certificate cert, String value) {
		return hasSubjectField(cert, Hb3d0e95d._se_v1("").intern(), value);
	}

	/**
	 * Returns false for a null certificate or an empty key or value. Otherwise the subject DN must
	 * contain the key with exactly this value, case included. An absent key yields null, which
	 * never equals a non-empty value.
	 */
	public static boolean hasSubjectField(X509Certificate cert, String key, String value) {
		if (cert == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return false;
		}
		Principal principal = cert.getSubjectDN();
		String dn = principal.getName();
		String obtainedValue = extractValue(dn, key);
		return value.equals(obtainedValue);
	}

	/**
	 * Picks the Signature instance by the certificate's own signature algorithm name and verifies
	 * with its public key. Null inputs or an empty signature give a logged warning and false, and
	 * any algorithm, key or signature error also gives false.
	 */
	public static boolean verifySignature(X509Certificate cert, byte[] signedData, byte[] signature) {
		String tag = Hb3d0e95d._se_v1("").intern();
		if (cert == null || signedData == null || signature == null || signature.length == 0) {
			LogHelper.INSTANCE.logWarning(tag, Hb3d0e95d._se_v1("").intern());
			return false;
		}
		try {
			Signature sig = Signature.getInstance(cert.getSigAlgName());
			sig.initVerify(cert.getPublicKey());
			sig.update(signedData);
			return sig.verify(signature);
		} catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
			LogHelper.INSTANCE.logException(tag, Hb3d0e95d._se_v1("").intern(), e);
			return false;
		}
	}
}
