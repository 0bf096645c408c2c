package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/** Small helpers of the media classes. */
public final class Util {

    private Util() {
    }

    public static byte[] getUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** Hands back a value that the caller knows is not null, typed as non-null. */
    public static <T> T castNonNull(T value) {
        return value;
    }

    /** A matched number without the spaces around it, ready for parsing. */
    public static String trimNumber(String value) {
        return value.trim();
    }

    /** Whether the URI names a local file: no scheme, or file. */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }
}
