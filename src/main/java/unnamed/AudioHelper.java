/*
 * Sets, resets to MODE_NORMAL and reads the device's audio mode through the system AudioManager,
 * which each call looks up afresh.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** The audio mode that the Dart side sets, resets and reads. */
public final class AudioHelper {
    private AudioHelper() {
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The Integer is unboxed for setMode, so a null mode throws NullPointerException.
     */
    public static void set(Context context, Integer mode) {
        audioManager(context).setMode(mode);
    }

    public static void reset(Context context) {
        audioManager(context).setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * The int mode comes back boxed as an Integer, typed as Object.
     */
    public static Object get(Context context) {
        return audioManager(context).getMode();
    }
}
