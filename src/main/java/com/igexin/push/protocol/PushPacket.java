/*
 * Encodes and decodes the type-9 push command. decode fills the client id, task id and message id
 * in that order and returns quietly wherever the buffer ends. encode writes them back, with
 * AddressParser handling the 8-byte sequence. When either the task id or the message id is empty,
 * encode writes only the client id, so a round trip drops the other field.
 */
package com.igexin.push.protocol;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.codec.AddressParser;

// Layout: 8-byte sequence, then up to three strings, each prefixed by a one-byte length.
public final class PushPacket extends BasePacket {

  public static final int COMMAND_TYPE = 9;

  public long sequence;
  /**
   * Empty defaults mean fields missing from the buffer read back as "" rather than null.
   */
  public String clientId = "";
  public String taskId = "";
  public String messageId = "";

  public PushPacket() {
    type = COMMAND_TYPE;
  }

  /**
   * Any decoding exception yields an empty string instead of propagating.
   */
  private static String decodeString(byte[] buf, int off, int len) {
    try {
      return new String(buf, off, len, Hb3d0e95d._se_v1("").intern());
    } catch (Exception e) {
    }

    return "";
  }

  @Override
  public final void decode(byte[] bArray) {
    int i;
    int n;
    sequence = AddressParser.readLong(bArray, 0);
    i = 8;
    if (bArray.length > 8) {
      // Masking with 0xFF turns the length byte into 0 to 255.
      n = bArray[8] & 0xFF;
      if (n > 0) {
        clientId = decodeString(bArray, 9, n);
        i = 9 + n;
      } else {
        // A zero length still uses up its length byte.
        i = 9;
      }
    }
    // For a 12-byte buffer with client length 2, i is 11, so the task length is read from byte 11.
    if (bArray.length > i) {
      n = bArray[i] & 0xFF;
      ++i;
      if (n > 0) {
        taskId = decodeString(bArray, i, n);
        i += n;
      }
    }
    if (bArray.length <= i) {
      return;
    }
    // The message id's length is read and masked the same way.
    n = bArray[i];
    n &= 0xFF;
    ++i;
    if (n > 0) {
      messageId = decodeString(bArray, i, n);
    }
  }

  @Override
  public final byte[] encode() {
    byte[] result;
    int n;
    if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
      byte[] cidb = clientId.getBytes();
      n = cidb.length + 8;
      // Size is 8 + 1 + client length, so a 5-byte client id gives 14 bytes.
      result = new byte[n + 1];
      AddressParser.writeLong(sequence, result, 0);
      result[8] = (byte) cidb.length;
      System.arraycopy(cidb, 0, result, 8 + 1, cidb.length);
    } else {
      byte[] cidb = clientId.getBytes();
      byte[] tidb = taskId.getBytes();
      byte[] midb = messageId.getBytes();
      // For string lengths 2, 3 and 4 this gives 8 + 2 + 3 + 4 + 3 = 20 bytes.
      n = cidb.length + 8 + tidb.length + midb.length + 3;
      result = new byte[n];
      AddressParser.writeLong(sequence, result, 0);
      result[8] = (byte) cidb.length;
      System.arraycopy(cidb, 0, result, 8 + 1, cidb.length);
      // n is reused here as the running write offset.
      n = 8 + 1 + cidb.length;
      result[n] = (byte) tidb.length;
      System.arraycopy(tidb, 0, result, n + 1, tidb.length);
      n = n + 1 + tidb.length;
      result[n] = (byte) midb.length;
      System.arraycopy(midb, 0, result, n + 1, midb.length);
    }

    return result;
  }
}
