/*
 * Resolves files in one app cache directory and converts between those files and URIs whose
 * encoded path is a fixed encoded segment followed by the file's path relative to that directory.
 * The context must be set through setContext before any other instance method, because getCacheDir
 * asserts it and every conversion goes through getCacheDir. buildUri and encodeCachePath turn a
 * file into a URI, and uriToFile and toFilePath reverse that. Each step returns null instead of
 * throwing when a path is outside the cache directory or cannot be canonicalized.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheFileResolver {
    /**
     * Set once through setContext, then read by getCacheDir.
     */
    public Context context;
    /**
     * Canonical cache directory path, computed lazily under the instance lock and kept once it is
     * non-null.
     */
    public String cacheDir;

    /**
     * Returns null if the URI has no encoded path or if its path does not map to a location inside
     * the cache directory.
     */
    public File uriToFile(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        String filePath = toFilePath(encodedPath);
        if (filePath == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(filePath));
    }

    public File getCacheFile(String name) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(cacheDir, name));
    }

    public void setContext(Context context) {
        // Only the first context is stored, and later calls are ignored.
        if (this.context == null) {
            Checker.checkNonNull(context, Hb3d0e95d._se_v1("").intern());
            this.context = context;
        }
    }

    /**
     * Returns null when the file cannot be canonicalized or lies outside the cache directory, so
     * only cache files get a URI.
     */
    public Uri buildUri(File file, String authority) {
        String canonicalPathOrNull = getCanonicalPathOrNull(file);
        if (canonicalPathOrNull == null) {
            return null;
        }
        String encodeCachePath = encodeCachePath(canonicalPathOrNull);
        if (encodeCachePath == null) {
            return null;
        }
        return new Uri.Builder().scheme(Hb3d0e95d._se_v1("").intern()).authority(authority).encodedPath(encodeCachePath).build();
    }

    /**
     * Prefers the external cache directory and falls back to the internal files directory. If
     * canonicalization fails, the field stays null and the next call tries again.
     */
    public final String getCacheDir() {
        Context appContext = Checker.assertNonNull(this.context, Hb3d0e95d._se_v1("").intern());
        synchronized (this) {
            if (this.cacheDir == null) {
                if (appContext.getExternalCacheDir() != null) {
                    this.cacheDir = getCanonicalPathOrNull(appContext.getExternalCacheDir());
                } else {
                    this.cacheDir = getCanonicalPathOrNull(appContext.getFilesDir());
                }
            }
            return this.cacheDir;
        }
    }

    public final String encodeCachePath(String path) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The match is a plain string prefix test on canonical paths.
        if (!path.startsWith(cacheDir)) {
            return null;
        }
        int i;
        // Sets the start of the relative part. For example, with cacheDir "/data/cache" (length
        // 11) and path "/data/cache/a.apk", i is 12 and the remainder is "a.apk".
        if (cacheDir.endsWith(Hb3d0e95d._se_v1("").intern())) {
            i = cacheDir.length();
        } else {
            i = cacheDir.length() + 1;
        }
        return Uri.encode(Hb3d0e95d._se_v1("").intern()) + "" + path.substring(i);
    }

    public final String toFilePath(String encodedPath) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Finds the first '/' after the leading character. For "/x/a.apk", indexOf is 2, the
        // segment is "x", and the remainder is "a.apk".
        int indexOf = encodedPath.indexOf(47, 1);
        if (indexOf >= 0) {
            // The first segment must decode to the same fixed name that encodeCachePath writes,
            // otherwise the URI is rejected.
            if (!Hb3d0e95d._se_v1("").intern().equals(Uri.decode(encodedPath.substring(1, indexOf)))) {
                return null;
            }
            String canonicalPathOrNull = getCanonicalPathOrNull(new File(cacheDir, Uri.decode(encodedPath.substring(indexOf + 1))));
            if (canonicalPathOrNull == null) {
                return null;
            }
            // After canonicalization, a decoded remainder containing ".." that escapes the cache
            // directory no longer has the cache prefix and yields null.
            if (canonicalPathOrNull.startsWith(cacheDir)) {
                return canonicalPathOrNull;
            }
            return null;
        }
        return null;
    }

    public static String getCanonicalPathOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static File getCanonicalFileOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }
}
