/*
 * Throws IllegalStateException unless called on the thread whose Looper is the main Looper.
 */
package unnamed;

import android.os.Looper;

import apkmanager.stringen.v1.Hb3d0e95d;

public class ThreadChecker {
    public static void ensureMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
        }
    }
}
