/*
 * Builds random 16-character strings by drawing characters with SecureRandom from a character set
 * returned by StringDecoder._se_v1, and computes a randomized delay in whole minutes.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomStrings {
	private static final char[] charset = StringDecoder._se_v1("")
			.intern().toCharArray();

	public static String randomToken() {
		StringBuilder token = new StringBuilder(16);
		Random random = new SecureRandom();
		for (int i = 0; i < 16; ++i) {
			// Each index falls between 0 and charset.length - 1, so every pick stays inside the
			// array.
			token.append(charset[random.nextInt(charset.length)]);
		}
		return token.toString();
	}


	public static String randomAlphanumeric() {
		Random r = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// The index ranges over 0..61, so the decoded string must hold at least 62 characters
			// for charAt not to throw.
			int index = r.nextInt(62);
			sb.append(StringDecoder._se_v1("")
					.intern().charAt(index));
		}
		return sb.toString();
	}

	// Two to seven minutes, in milliseconds.
	private static long randomDelay() {
		Random random = new Random();
		// nextInt(6) yields 0..5; for example 3 gives (2 + 3) * 60 * 1000L = 300000 ms, with the L
		// suffix making the final multiplication a long one.
		return (2 + random.nextInt(6)) * 60 * 1000L;
	}
}
