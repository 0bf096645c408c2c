/*
 * Loads two key arrays from SecurityUtils and offers hashing, RC4 encryption, message digests and
 * wrappers that pass those keys into SecurityUtils methods. The static initializer runs the key
 * checks once, sets ready only when every check returns non-null, and fills errorMsg, which
 * BiReporter.buildReport appends to its report. reloadKeys repeats the same checks on demand and
 * returns the new state. The key-based wrappers pass keyOne or keyTwo as they are, so they receive
 * null keys when SecurityUtils.loadSuccess was false at load time.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.codec.AddressParser;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.util.log.DebugLog;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class ByteCodec {
    /**
     * Filled only by the static initializer: an exception message, else SecurityUtils.errorMsg,
     * else a fixed fallback when not ready.
     */
    public static String errorMsg = "";
    private static byte[] keyOne;
    private static byte[] keyTwo;
    /**
     * Shared sequence read through nextCounter, starting at 0.
     */
    private static int counter;
    private static final String logPrefix = "";
    private static final int CHUNK_SIZE = 200;
    /**
     * Stays false when SecurityUtils.loadSuccess is false, because neither branch below runs.
     */
    private static boolean ready;

    static {
        try {
            if (SecurityUtils.loadSuccess) {
                keyOne = SecurityUtils.e();
                keyTwo = SecurityUtils.a();
                // Every derived value must be non-null; loadExtraKeyString also logs the extra key
                // text as a side effect.
                if (keyOne == null || keyTwo == null || SecurityUtils.h(keyOne) == null || SecurityUtils.d(keyTwo) == null || SecurityUtils.j() == null || loadExtraKeyString() == null) {
                    ready = false;
                } else {
                    ready = true;
                }
            }
        } catch (Throwable e) {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern() + e.toString());
            ready = false;
            errorMsg = e.getMessage();
        }
        // An empty message after the try falls back to the text SecurityUtils recorded.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = SecurityUtils.errorMsg;
        }
        if (!ready) {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern());
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = Hb3d0e95d._se_v1("").intern();
            }
        } else {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern());
        }
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Same checks as the static initializer, but errorMsg is left unchanged, and when
     * SecurityUtils.loadSuccess is false ready keeps whatever value it had before.
     */
    public static boolean reloadKeys() {
        try {
            if (SecurityUtils.loadSuccess) {
                keyOne = SecurityUtils.e();
                keyTwo = SecurityUtils.a();
                if (keyOne == null || keyTwo == null || SecurityUtils.h(keyOne) == null || SecurityUtils.d(keyTwo) == null || SecurityUtils.j() == null || loadExtraKeyString() == null) {
                    ready = false;
                } else {
                    ready = true;
                }
            }
        } catch (Throwable e) {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern() + e.toString());
            ready = false;
        }
        if (!ready) {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern());
        } else {
            DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern());
        }
        return ready;
    }

    private static byte[] keyTwoDerived() {
        return SecurityUtils.d(keyTwo);
    }

    public static byte[] getExtraKey() {
        return SecurityUtils.j();
    }

    private static byte[] loadKeyOne() {
        return SecurityUtils.e();
    }

    private static byte[] loadKeyTwo() {
        return SecurityUtils.a();
    }

    /**
     * Appends suffix bytes after the text bytes (platform default charset), digests the result and
     * Base64-encodes it with flag 2, which is NO_WRAP; "ab" plus a 3-byte suffix hashes 5 bytes.
     * An empty suffix hashes the text alone, while a null suffix throws on suffix.length.
     */
    public static String encodeString(String text, byte[] suffix) {
        byte[] bytes = text.getBytes();
        byte[] combined = new byte[bytes.length + suffix.length];
        int offset = AddressParser.copyBytes(bytes, 0, combined, 0, bytes.length);
        if (suffix.length > 0) {
            AddressParser.copyBytes(suffix, 0, combined, offset, suffix.length);
        }
        return Base64.encodeToString(digestBytes(combined), 2);
    }

    /**
     * These four wrappers pass the stored key as the first argument to the named SecurityUtils
     * method.
     */
    public static byte[] sealKeyTwo(byte[] first, byte[] second) {
        return SecurityUtils.b(keyTwo, first, second);
    }

    public static byte[] openKeyTwo(byte[] first, byte[] second) {
        return SecurityUtils.c(keyTwo, first, second);
    }

    public static byte[] sealKeyOne(byte[] first, byte[] second) {
        return SecurityUtils.f(keyOne, first, second);
    }

    public static byte[] openKeyOne(byte[] first, byte[] second) {
        return SecurityUtils.g(keyOne, first, second);
    }

    /**
     * Returns the value before incrementing, so calls yield 0, 1, 2 and so on; after
     * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    public static int nextCounter() {
        int current = counter;
        counter = current + 1;
        return current;
    }

    /**
     * Header layout before digesting: firstInt at bytes 0–3, secondInt at 4–7, body length as a
     * short at 8–9, type at 10, body from 11; a 5-byte body gives a 16-byte buffer. Lengths above
     * 32767 wrap in the short header field, while the buffer still uses the full length.
     */
    public static byte[] buildMessage(PushMessage pushMessage, int firstInt, int secondInt) {
        byte[] buffer = new byte[pushMessage.length + 11];
        AddressParser.writeInt(firstInt, buffer, 0);
        AddressParser.writeInt(secondInt, buffer, 4);
        AddressParser.writeShort((short) pushMessage.length, buffer, 8);
        buffer[10] = (byte) pushMessage.type;
        AddressParser.copyBytes(pushMessage.body, 0, buffer, 11, pushMessage.length);
        return digestBytes(buffer);
    }

    public static byte[] encryptBytes(byte[] data) {
        return Rc4Cipher.rc4Crypt(data, PushGlobals.secretKey);
    }

    // Inputs above 214 bytes are encrypted in 200-byte blocks, each giving 256 bytes of output.
    private static byte[] encryptChunked(byte[] input) {
        byte[] result;
        int length = input.length;
        if (length <= 214) {
            result = SecurityUtils.i(input);
        } else {
            // Rounds up: 450 bytes gives 450 / 200 = 2 with remainder 50, so 3 blocks and 768
            // output bytes, the last block holding 50 bytes; 400 bytes gives exactly 2 blocks.
            int blockCount = length % CHUNK_SIZE == 0 ? length / CHUNK_SIZE : (length / CHUNK_SIZE) + 1;
            byte[] output = new byte[blockCount * 256];
            int offset = 0;
            for (int block = 0; block < blockCount; block++) {
                int size = CHUNK_SIZE;
                // Only the final block can be shorter than CHUNK_SIZE.
                if (block >= blockCount - 1) {
                    size = length - (block * CHUNK_SIZE);
                }
                byte[] chunk = new byte[size];
                AddressParser.copyBytes(input, block * CHUNK_SIZE, chunk, 0, chunk.length);
                byte[] encryptBlock = SecurityUtils.i(chunk);
                offset += AddressParser.copyBytes(encryptBlock, 0, output, offset, encryptBlock.length);
            }
            result = output;
        }
        return result;
    }

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    /**
     * Returns null instead of throwing when the algorithm is unavailable or digesting fails.
     */
    public static byte[] digest(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern());
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] signData(byte[] first, byte[] second) {
        return SecurityUtils.m(first, second);
    }

    private static byte[] verifyData(byte[] first, byte[] second) {
        return SecurityUtils.l(first, second);
    }

    /**
     * Places a random alphanumeric string first and the SecurityUtils.d(keyTwo) bytes after it,
     * then Base64-encodes with NO_WRAP; the inner copy starts at 0, so its returned offset is the
     * random part's length.
     */
    public static String buildKeyString() {
        byte[] bytes = SecurityUtils.d(keyTwo);
        byte[] bytes2 = RandomStrings.randomAlphanumeric().getBytes();
        byte[] combined = new byte[bytes2.length + bytes.length];
        AddressParser.copyBytes(bytes, 0, combined, AddressParser.copyBytes(bytes2, 0, combined, 0, bytes2.length), bytes.length);
        return Base64.encodeToString(combined, 2);
    }

    /**
     * A null result here makes the key checks set ready to false.
     */
    private static String loadExtraKeyString() {
        byte[] extraKey = SecurityUtils.k();
        if (extraKey == null) {
            return null;
        }
        String str = new String(extraKey);
        DebugLog.log(logPrefix + Hb3d0e95d._se_v1("").intern() + str);
        return str;
    }

    /**
     * Same approach as digest in a single call, also returning null on any failure.
     */
    private static byte[] digestBytes(byte[] data) {
        try {
            return MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern()).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getDerivedKeyOne() {
        return SecurityUtils.h(keyOne);
    }
}
