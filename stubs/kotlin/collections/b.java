package kotlin.collections;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Stand-in for a minified kotlin-stdlib maps class (not in the served stdlib under this name):
 * builds mutable maps from pairs, handing the work to the stdlib's MapsKt.
 */
public final class b {

    /** A mutable map of the pairs, in their order. */
    @SafeVarargs
    public static <K, V> Map<K, V> e(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mutableMapOf(pairs);
    }

    /** A mutable hash map of the pairs. */
    @SafeVarargs
    public static <K, V> HashMap<K, V> g(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.hashMapOf(pairs);
    }
}
