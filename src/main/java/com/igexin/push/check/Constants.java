/*
 * Builds mutable static path and address strings by concatenation: Dirs derives its entries from
 * rootPath, and Urls derives a base from rootPath and then every other entry from that base. Each
 * appended piece comes from StringDecoder._se_v1, and the joined result is interned. Nested
 * classes initialize on first use, so rootPath must be set before Dirs or Urls is first touched,
 * and later changes to rootPath are not seen by either.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

public final class Constants {

	/**
	 * Starts empty; assign it before any access to Dirs or Urls, because their fields copy its
	 * value only once, during their own class initialization.
	 */
	public static String rootPath = "";

	public static final class Dirs {
		/**
		 * Static initializers run top to bottom, so rootDir must stay first; if it moved below the
		 * fields that read it, they would start with the text null.
		 */
		public static String rootDir = rootPath + StringDecoder._se_v1("").intern();
		public static String cacheDir = rootDir + StringDecoder._se_v1("").intern();
		public static String logDir = rootDir + StringDecoder._se_v1("").intern();
		public static String dbDir = rootDir + StringDecoder._se_v1("").intern();
	}

	public static final class Urls {
		/**
		 * Must stay above the url fields, which read it during the same initialization; if it
		 * moved below them, they would begin with null.
		 */
		public static String baseUrl = rootPath + StringDecoder._se_v1("").intern();
		/**
		 * Each url field from here on appends its own decoded suffix to baseUrl, so they share its
		 * prefix; reassigning baseUrl later leaves them unchanged.
		 */
		public static String urlB = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlC = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlD = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlE = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlF = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlG = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlH = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlI = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlJ = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlK = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlL = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlM = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlN = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlO = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlP = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlQ = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlR = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlS = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlT = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlU = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlV = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlW = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlX = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlY = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlZ = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAA = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAB = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAC = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAD = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAE = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAF = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAG = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAH = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAI = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAJ = baseUrl + StringDecoder._se_v1("").intern();
		public static String urlAK = baseUrl + StringDecoder._se_v1("").intern();
	}
}
