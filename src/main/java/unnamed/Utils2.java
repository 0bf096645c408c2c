package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/** Text and URI helpers of the media classes. */
public final class Utils2 {

    private Utils2() {
    }

    /** A matched number without the spaces around it, ready for parsing. */
    public static String j(String value) {
        return value.trim();
    }

    /** Whether the URI names a local file: no scheme, or file. */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }
}
