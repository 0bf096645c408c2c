package unnamed;

import kotlin.jvm.functions.Function1;

/** A view model class and the function that builds it from creation extras. */
public class ProviderInitializer<T extends ViewModelBase> {

    private final Class<T> modelClass;
    private final Function1<CreationExtras, T> initializer;

    public ProviderInitializer(Class<T> modelClass, Function1<CreationExtras, T> initializer) {
        this.modelClass = modelClass;
        this.initializer = initializer;
    }

    public final Class<T> getModelClass() {
        return this.modelClass;
    }

    public final Function1<CreationExtras, T> getInitializer() {
        return this.initializer;
    }
}
