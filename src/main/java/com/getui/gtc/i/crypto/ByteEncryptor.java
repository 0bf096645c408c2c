/*
 * Encrypts a byte array with a string key, using the key string's default-charset bytes as the key
 * material and passing no IV. Bad keys or empty data throw IllegalArgumentException, while a
 * failure during encryption returns null.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class ByteEncryptor {
  
  public static byte[] encrypt(byte[] value, String key) {
    return encryptWithKey(value, key.getBytes());
  }

  /**
   * @param data      ：要加密的字节数组
   * @param secretKey : 密钥
   * @return 加密后的字节数组
   */
  private static byte[] encryptWithKey(byte[] data, byte[] secretKey) {
    // 检测密钥是否有效
    // 密钥不能为空且长度不能大于指定的长度
    boolean keyValid = (secretKey.length > 0 && secretKey.length <= 256);
    if (keyValid) {
      int zeroCount = 0;
      // Counts bytes equal to 0x0E. A key with four such bytes is rejected, and one with three
      // passes.
      for (byte b : secretKey) {
        if ((b & 0x000000FF) == 0X0E) {
          // 检测密码是否与指定的字符相同
          if (++zeroCount > 3) {
            keyValid = false;
            break;
          }
        }
      }
    }

    // Also thrown for an empty key or one longer than 256 bytes.
    if (!keyValid) {
      throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
    }

    // 字节数组不能为空且不能为空数组
    if (data.length <= 0) {
      throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
    }

    String algorithm = Hb3d0e95d._se_v1("").intern();

    SecretKey key = CryptTools.wrapperKey(algorithm, secretKey);
    try {
      return CryptTools.encrypt(algorithm, key, null, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only reached when CryptTools.encrypt throws, so callers must handle null.
    return null;
  }
}
