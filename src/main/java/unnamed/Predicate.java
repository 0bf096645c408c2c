package unnamed;

/** A one-argument function, as the Kotlin-compiled callers use it. */
public interface Predicate<T, R> {
    R invoke(T value);
}
