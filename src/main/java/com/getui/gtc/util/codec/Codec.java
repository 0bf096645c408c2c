/*
 * Converts bytes to and from standard Base64 with android.util.Base64, using NO_WRAP so output has
 * no line breaks.
 */
package com.getui.gtc.util.codec;

import android.util.Base64;

/** Base64 codec. */
public final class Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
