package unnamed;

import java.net.URL;
import java.security.CodeSource;
import java.util.Map;

/** Where a class of a stack frame comes from (its code location) and its package version. */
public final class ClassInfoUtils {

    /** The file name of the class's code location, or "?" when unknown. */
    public static String describeClass(Class<?> cls) {
        try {
            CodeSource source = cls.getProtectionDomain().getCodeSource();
            URL location = source == null ? null : source.getLocation();
            if (location != null) {
                String path = location.getPath();
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                return path.substring(path.lastIndexOf('/') + 1);
            }
        } catch (SecurityException e) {
            // unknown location
        }
        return "?";
    }

    /** The package part of a class name, the key of the version cache. */
    public static String toKey(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    /** The package's implementation version, read once per key, or "?" when it has none. */
    public static String lookup(Map<String, String> cache, Class<?> cls, String key) {
        String version = cache.get(key);
        if (version == null) {
            Package pkg = cls.getPackage();
            version = pkg == null || pkg.getImplementationVersion() == null ? "?" : pkg.getImplementationVersion();
            cache.put(key, version);
        }
        return version;
    }

    public static String combine(String location, String version) {
        return " [" + location + ":" + version + "]";
    }
}
