/*
 * Looks up a Bundle method that takes a String once, by reflection, and keeps it in static fields.
 * Each call then invokes it to return an IBinder for the key, or null when the method is absent or
 * the call fails.
 */
package com.quaberel.sdk.device;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {

    /**
     * Reads an {@link IBinder} from a {@link Bundle} through a reflectively looked-up method.
     */
   public static final class BinderReader {

        /**
         * Set after the first lookup whether or not it succeeded, so a missing method is never
         * looked up again.
         */
        private static boolean lookupDone = false;
        private static Method binderMethod = null;

        public static IBinder getBinder(Bundle bundle, String key) {
            if (!lookupDone) {
                try {
                    binderMethod = Bundle.class.getMethod(Hb3d0e95d._se_v1("")
                            .intern(), String.class);
                    binderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    binderMethod = null;
                }

                lookupDone = true;
            }
            if (binderMethod != null) {
                try {
                    return (IBinder) binderMethod.invoke(bundle, key);
                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) { /* not available */
                    // Clearing the method after one failed call makes every later call return null
                    // without retrying, because lookupDone stays true.
                    binderMethod = null;
                }
            }
            return null;
        }
    }
}
