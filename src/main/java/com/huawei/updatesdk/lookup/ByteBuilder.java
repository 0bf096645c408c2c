/*
 * Accumulates bytes in a growable array and decodes them to text, and separately renders any byte
 * array as two characters per byte using a 16-entry lookup table. FileUtils uses toHex to format
 * digests.
 */
package com.huawei.updatesdk.lookup;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.UnsupportedEncodingException;

public class ByteBuilder
{
  /**
   * Only the first size bytes of buffer hold data; the rest is spare room for later appends.
   */
  private byte[] buffer = new byte[1024];
  private int capacity = 1024;
  private int size = 0;

  public static String toHex(byte[] paramArrayOfByte)
  {
    char[] arrayOfChar1 = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
    char[] arrayOfChar2 = new char[2 * paramArrayOfByte.length];
    int i = 0;
    for (byte b : paramArrayOfByte)
    {
      int n = i + 1;
      // High nibble first. The byte is sign-extended when widened, so the mask keeps only four
      // bits; for b = -1 both indexes are 15.
      arrayOfChar2[i] = arrayOfChar1[(0xF & b >>> 4)];
      i = n + 1;
      arrayOfChar2[n] = arrayOfChar1[(b & 0xF)];
    }
    return String.valueOf(arrayOfChar2);
  }

  public String asString()
  {
    String text = null;
    // An empty builder yields null, not an empty string.
    if (this.size <= 0)
      return null;
    try
    {
      // Decodes with the charset named by the returned string; if that name is unsupported the
      // result stays null.
      text = new String(this.buffer, 0, this.size, Hb3d0e95d._se_v1("").intern());
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      // unsupported charset: result stays null
    }
    return text;
  }

  public void append(byte[] paramArrayOfByte, int paramInt)
  {
    if (paramInt <= 0)
      return;
    // Precondition: the source holds at least paramInt bytes, which are always copied from its
    // index 0.
    if (this.buffer.length - this.size >= paramInt)
    {
      System.arraycopy(paramArrayOfByte, 0, this.buffer, this.size, paramInt);
    }
    else
    {
      // grow to twice the required length
      byte[] arrayOfByte = new byte[paramInt + this.buffer.length << 1];
      // Example: buffer 1024, size 1000, paramInt 100 gives a new array of (100 + 1024) * 2 = 2248
      // bytes, since + binds before <<.
      System.arraycopy(this.buffer, 0, arrayOfByte, 0, this.size);
      System.arraycopy(paramArrayOfByte, 0, arrayOfByte, this.size, paramInt);
      this.buffer = arrayOfByte;
    }
    this.size = (paramInt + this.size);
  }
}
