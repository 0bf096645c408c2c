package unnamed;

import android.util.Base64;

/** Base64 text to bytes and back; EncodingUtils is the same class. */
public class Base64Util {

    /** The decoded bytes, or null when the text is not base64. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
