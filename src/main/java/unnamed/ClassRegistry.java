package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads the classes named in stack frames, and caches what is known of each. */
public final class ClassRegistry {

    public static final Loader loader = new Loader();
    public static final Map<String, String> cache = new ConcurrentHashMap<>();

    public static final class Loader {
        /** The class of that name, or null when it can't be loaded. */
        public Class<?> loadClass(String className) {
            try {
                return Class.forName(className, false, ClassRegistry.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return null;
            }
        }
    }
}
