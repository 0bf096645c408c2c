/*
 * Creates, stores and restores a 128-bit symmetric key held in PushGlobals.aesKey, alongside hex
 * and RSA helpers. storeNewKey generates a key, sets it in PushGlobals and saves the hex of
 * ByteCodec.encryptBytes of it in SharedPrefs. loadAesKey returns the in-memory key, or rebuilds
 * it from that saved hex with Rc4Cipher and PushGlobals.storedKeySecret. Algorithm names, the
 * preference key, the hex alphabet and the encoded public key are all produced by StringDecoder at
 * run time.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushGlobals;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class AesKeyUtils {

	private static final String defaultKey = "";

	public static final String EMPTY_STRING = "";

	private static byte charToNibble(char hexChar) {
		String hexDigits = StringDecoder._se_v1("").intern();
		// Returns the character's position in the decoded alphabet; a character not in it gives
		// -1, cast to a byte.
		return (byte) hexDigits.indexOf(hexChar);
	}

	private static String generateHexKey() throws NoSuchAlgorithmException {
		String algorithm = StringDecoder._se_v1("").intern();
		KeyGenerator generator = KeyGenerator.getInstance(algorithm);
		int defaultKeylen = 128;
		generator.init(defaultKeylen);
		SecretKey secretKey = generator.generateKey();
		byte[] encoded = secretKey.getEncoded();
		algorithm = toHexString(encoded);
		return algorithm;
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder builder = new StringBuilder(EMPTY_STRING);
		// Null or empty input gives null, not an empty string.
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		for (int index = 0; index < bytes.length; ++index) {
			// Masking to 0..255 keeps a negative byte from printing as eight hex digits: -1
			// becomes 255, which prints as "ff".
			int value = bytes[index] & 255;
			String hex = Integer.toHexString(value);
			int len = hex.length();
			// Pads values below 16 to two digits: 10 prints as "a", so "0a" is written.
			if (len < 2) {
				builder.append(0);
			}
			builder.append(hex);
		}
		return builder.toString();
	}

	// Cuts the file down to a whole number of 16-byte blocks
	private static void trimToBlockSize(RandomAccessFile file) throws IOException {
		long length = file.length();
		byte blockSize = 16;
		long remainder = length % blockSize;
		// Any nonzero remainder is cut off, so a 40-byte file with remainder 8 is set to 32 bytes.
		if (remainder < blockSize && remainder > 0L) {
			long newLength = file.length();
			newLength -= remainder;
			file.setLength(newLength);
		}
	}

	private static byte[] rsaEncrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String encodedKey = StringDecoder._se_v1("").intern();
		byte[] keyBytes = Base64.decode(encodedKey, 0);
		String keyAlgorithm = StringDecoder._se_v1("").intern();
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
		String transformation = StringDecoder._se_v1("").intern();
		Cipher cipher = Cipher.getInstance(transformation);
		// Mode 1 is Cipher.ENCRYPT_MODE.
		int mode = 1;
		cipher.init(mode, rsaKey);
		String charset = StringDecoder._se_v1("").intern();
		byte[] data = plainText.getBytes(charset);
		data = cipher.doFinal(data);
		toHexString(data);
		return data;
	}

	private static RSAPublicKey parsePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Flag 0 is Base64.DEFAULT.
		byte flags = 0;
		byte[] keyBytes = Base64.decode(encodedKey, flags);
		String keyAlgorithm = StringDecoder._se_v1("").intern();
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return (RSAPublicKey) publicKey;
	}

	private static void storeNewKey() throws NoSuchAlgorithmException {
		String algorithm = StringDecoder._se_v1("").intern();
		KeyGenerator generator = KeyGenerator.getInstance(algorithm);
		int defaultkeylen = 128;
		generator.init(defaultkeylen);
		SecretKey secretKey = generator.generateKey();
		byte[] encoded = secretKey.getEncoded();
 		// The new key replaces any key already in memory before it is saved.
 		PushGlobals.aesKey = encoded;
		Context context = PushGlobals.context;
		byte[] key = PushGlobals.aesKey;
		String hexValue = toHexString(ByteCodec.encryptBytes(key));
		String prefsKey = StringDecoder._se_v1("").intern();
		SharedPrefs.put(context, prefsKey, hexValue);
		Context appContext = PushGlobals.context;
		SharedPrefs.get(appContext, prefsKey, "");
	}

	// Restores the key from its stored hex form when it is not in memory yet
	private static byte[] loadAesKey() {
		// Prefs are only read while no key is held in memory; after that, the cached array is
		// returned.
		if (PushGlobals.aesKey == null) {
			String prefsKey = StringDecoder._se_v1("").intern();
			Object stored = SharedPrefs.get(PushGlobals.context, prefsKey, "");
			String hexValue = (String) stored;
			boolean empty = TextUtils.isEmpty(hexValue);
			if (empty) {
				// No saved value leaves PushGlobals.aesKey null and gives null.
				return null;
			}
			byte[] encrypted = hexToBytes(hexValue);
			byte[] decrypted = Rc4Cipher.rc4Crypt(encrypted, PushGlobals.storedKeySecret);
 			PushGlobals.aesKey = decrypted;
			return PushGlobals.aesKey;
		} else {
 			return PushGlobals.aesKey;
		}
	}

	private static byte[] hexToBytes(String hex) {
		if (hex != null && !hex.equals(EMPTY_STRING)) {
			String upper = hex.toUpperCase();
			// Two characters make one byte, so an odd-length string drops its last character:
			// "ab1" gives one byte.
			int byteCount = upper.length() / 2;
			char[] chars = upper.toCharArray();
			byte[] result = new byte[byteCount];
			for (int index = 0; index < byteCount; ++index) {

				int highPos = index * 2;
				char highChar = chars[highPos];
				byte high = charToNibble(highChar);
				// The high character becomes the upper four bits: a nibble of 10 shifts to 0xA0.
				high = (byte) (high << 4);
				int lowPos = index * 2 + 1;
				char lowChar = chars[lowPos];
				byte low = charToNibble(lowChar);
				// The low nibble is ORed into those bits, so the pair "A5" gives 0xA5.
				low = (byte) (high | low);
				result[index] = low;
			}
			return result;
		} else {
			return null;
		}
	}

}
