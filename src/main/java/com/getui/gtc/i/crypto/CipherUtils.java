/*
 * Holds helpers for string digests, chunked file encryption and a reversible byte wrapper. encrypt
 * encodes the data with Codec and frames the result with 8 digest-derived characters on each side.
 * decrypt strips those 16 bytes and decodes the middle. copyEncrypted encrypts a file in pieces
 * through ByteEncryptor and deletes the output on any error.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.codec.Codec;
import com.getui.gtc.i.file.FileUtils;
import com.getui.gtc.logging.GtcLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 加解密工具类
 */
public class CipherUtils {

  /**
   * 计算字符串摘要的十六进制形式，失败时返回null
   */
  public static String hashHex(String text) {

    byte[] bytes = text.getBytes();
    char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    try {
      MessageDigest md = MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern());
      md.update(bytes);
      byte[] digest = md.digest();
      // Only the first 16 digest bytes are used, giving 32 hex characters. Each byte splits into
      // its high and low nibble, so 0xAB becomes "ab". A digest shorter than 16 bytes throws and
      // makes the method return null.
      char[] hexChars = new char[32];
      int k = 0;
      for (int i = 0; i < 16; i++) {
        byte byte0 = digest[i];
        hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
        hexChars[k++] = hexDigits[byte0 & 0xf];
      }
      return new String(hexChars);
    } catch (Throwable e) {
    }
    return null;
  }

  public static void copyEncrypted(File inFile, File outFile, String mark) {

    FileInputStream fileInputStream = null;
    FileOutputStream fileOutputStream = null;
    BufferedOutputStream bufferedOutputStream = null;

    try {
      fileInputStream = new FileInputStream(inFile);
      fileOutputStream = new FileOutputStream(outFile);
      bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
      int size = 1024;
      byte[] buffer = new byte[size];
      int read;
      while ((read = fileInputStream.read(buffer)) != -1) {
        // Each chunk is encrypted separately and the results are written back to back. A chunk is
        // 1024 bytes, or less for the last piece.
        byte[] chunk = new byte[read];
        System.arraycopy(buffer, 0, chunk, 0, read);
        byte[] encrypted = ByteEncryptor.encrypt(chunk, mark);
        bufferedOutputStream.write(encrypted);
      }
      bufferedOutputStream.flush();
    } catch (Exception e) {
      // A null from ByteEncryptor makes write throw, which also ends up here.
      GtcLog.error(e);
      // 异常情况下删除该文件
      FileUtils.deleteRecursively(outFile);
    } finally {
      IOUtils.safeClose(fileInputStream);
      IOUtils.safeClose(bufferedOutputStream);
      IOUtils.safeClose(fileOutputStream);
    }
  }

  public static byte[] encrypt(byte[] value) {
    if (value == null) {
      return null;
    }

    byte[] base64 = Codec.encode(value);
    if (base64 != null) {
      // Using the current time makes the padding differ between calls with the same input.
      String timeHash = hashHex(String.valueOf(System.currentTimeMillis()));

      // 编码结果前后各加8字节时间摘要
      byte[] values = new byte[16 + base64.length];
      assert timeHash != null;
      // Takes characters 0 to 7 and 24 to 31 of the 32-character hash. They only pad the data and
      // decrypt discards them unread.
      byte[] front = timeHash.substring(0, 8).getBytes();
      byte[] back = timeHash.substring(24, 32).getBytes();

      System.arraycopy(front, 0, values, 0, front.length);
      System.arraycopy(base64, 0, values, 8, base64.length);
      System.arraycopy(back, 0, values, 8 + base64.length, back.length);
      return values;
    }
    return null;
  }

  public static byte[] decrypt(byte[] values) {
    if (values == null || values.length < 16) {
      return null;
    }

    // 去掉前后各8字节后再解码
    byte[] body = new byte[values.length - 16];
    System.arraycopy(values, 8, body, 0, values.length - 16);
    return Codec.decode(body);
  }
}
