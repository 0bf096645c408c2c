package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A library module found from the ServiceDiscovery service's meta-data: it is created by its
 * no-arg constructor, initialized, then asked for its components.
 */
public abstract class ServiceModule {
    public ServiceModule() {
    }

    public abstract void initialize(Context context);

    public abstract List<ServiceComponent> getComponents(Context context);
}
