package unnamed;

import android.os.Build;

/** The font backend for API 24 and later. */
public class FontBackendApi24 extends FontBackend {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
