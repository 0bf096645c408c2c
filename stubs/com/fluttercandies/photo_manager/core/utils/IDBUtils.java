package com.fluttercandies.photo_manager.core.utils;

import android.os.Build;

/** Stand-in for the photo_manager plugin's database helper (not served): only its minified companion. */
public interface IDBUtils {

    final class a_4 {
        /** True on Android 10 (Q) and later, where assets carry a relative path. */
        public static boolean f() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }
}
