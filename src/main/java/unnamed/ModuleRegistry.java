package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Records the names of the media modules that have been loaded. */
public final class ModuleRegistry {

    private static final Set<String> registeredModules = new LinkedHashSet<>();

    private ModuleRegistry() {
    }

    public static synchronized void registerModule(String name) {
        registeredModules.add(name);
    }
}
