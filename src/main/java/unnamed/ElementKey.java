package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A context key that also stands for the elements of a subtype of its base key's elements. */
public abstract class ElementKey<E extends CoroutineContext.Element> implements CoroutineContext.Key<E> {

    private final CoroutineContext.Key<?> topmostKey;
    private final Class<E> elementClass;

    protected ElementKey(CoroutineContext.Key<?> baseKey, Class<E> elementClass) {
        this.topmostKey = baseKey instanceof ElementKey ? ((ElementKey<?>) baseKey).topmostKey : baseKey;
        this.elementClass = elementClass;
    }

    public boolean isSubKey(CoroutineContext.Key<?> key) {
        return key == this || key == this.topmostKey;
    }

    public E tryCast(CoroutineContext.Element element) {
        return this.elementClass.isInstance(element) ? this.elementClass.cast(element) : null;
    }
}
