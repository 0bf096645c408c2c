/*
 * String helpers for hashing, hex and URL encoding. encodeHex turns text into bytes with a fixed
 * charset and passes them to hashToHex. hashToHex digests the bytes with a fixed MessageDigest
 * algorithm and formats each byte of the digest with a fixed pattern. hashLowerCase lowercases
 * that result with the default locale. hexToBytes parses two characters per byte. isBracketed
 * checks a trimmed string's fixed start and end. urlEncode URL-encodes and then applies three
 * fixed replacements. encodeHex, hashToHex and urlEncode log failures and return null.
 */
package com.huawei.updatesdk.lookup;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringUtils
{
  public static String encodeHex(String paramString)
  {
    // A null or empty input returns null before any hashing.
    if (TextUtils.isEmpty(paramString))
      return null;
    byte[] arrayOfByte;
    try
    {
      arrayOfByte = paramString.getBytes(Hb3d0e95d._se_v1("").intern());
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      UpdateLog.warn(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
      return null;
    }
    return hashToHex(arrayOfByte);
  }

  public static String hashToHex(byte[] paramArrayOfByte)
  {
    String tag = Hb3d0e95d._se_v1("").intern();
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern());
      localMessageDigest.update(paramArrayOfByte);
      // 256 is only the starting capacity; the builder grows as needed.
      StringBuilder localStringBuilder = new StringBuilder(256);
      for (byte b : localMessageDigest.digest())
        localStringBuilder.append(String.format(Locale.ENGLISH, Hb3d0e95d._se_v1("").intern(), new Object[] { Byte.valueOf(b) }));
      return localStringBuilder.toString();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      UpdateLog.warn(tag, Hb3d0e95d._se_v1("").intern());
    }
    catch (IllegalFormatException localIllegalFormatException)
    {
      UpdateLog.warn(tag, Hb3d0e95d._se_v1("").intern());
    }
    catch (Exception localException)
    {
      UpdateLog.warn(tag, Hb3d0e95d._se_v1("").intern());
    }
    // Reached only after one of the caught failures, so callers must handle null.
    return null;
  }

  public static String hashLowerCase(String paramString)
  {
    String lowerCaseHash = null;
    String hash = encodeHex(paramString);
    // A null from encodeHex passes through as null.
    if (hash != null)
      lowerCaseHash = hash.toLowerCase(Locale.getDefault());
    return lowerCaseHash;
  }

  public static byte[] hexToBytes(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // An odd-length input drops its last character. Example: "abc" gives one byte from "ab": 0xab
    // is 171, shifted to -85.
    int i = arrayOfChar.length / 2;
    byte[] arrayOfByte = new byte[i];
    for (int j = 0; j < i; j++)
    {
      int k = 2 * j;
      int m = Character.digit(arrayOfChar[k], 16) << 4 | Character.digit(arrayOfChar[(k + 1)], 16);
      // map 128..255 onto the signed byte range
      if (m > 127)
        m -= 256;
      // Example: "ff" gives 255, which becomes -1, while "7f" stays 127.
      arrayOfByte[j] = Byte.valueOf(String.valueOf(m));
    }
    return arrayOfByte;
  }

  public static boolean isBracketed(String paramString)
  {
    // Null gives false; the string is trimmed separately for each check.
    return (paramString != null) && (paramString.trim().startsWith(Hb3d0e95d._se_v1("").intern())) && (paramString.trim().endsWith(Hb3d0e95d._se_v1("").intern()));
  }

  public static String urlEncode(String paramString)
  {
    if (paramString == null)
      return null;
    try
    {
      // The three replacements run in order on URLEncoder's output, so each later one sees the
      // result of the earlier ones.
      return URLEncoder.encode(paramString, Hb3d0e95d._se_v1("").intern()).replace(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern()).replace(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern()).replace(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), localUnsupportedEncodingException);
      // The charset failure is logged with its exception and gives null, as a null input does
      // above.
      return null;
    }
  }
}
