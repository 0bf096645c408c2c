/*
 * Stand-in for another name of the app's hidden-string helper: the same
 * pass-through as Hb3d0e95d (it hands back its argument unchanged).
 */
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String value) {
        return Hb3d0e95d._se_v1(value);
    }
}
