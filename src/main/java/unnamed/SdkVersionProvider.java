/*
 * Returns the running device's API level; as an instance method it can be overridden in a
 * subclass.
 */
package unnamed;

import android.os.Build;

public class SdkVersionProvider {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
