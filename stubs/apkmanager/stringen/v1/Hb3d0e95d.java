/*
 * Stand-in for the app's hidden-string helper (not part of this source tree).
 * It hands back its argument unchanged: no decoding, no plain text.
 */
package apkmanager.stringen.v1;

public final class Hb3d0e95d {
    private Hb3d0e95d() {
    }

    public static String _se_v1(String value) {
        return value;
    }
}
