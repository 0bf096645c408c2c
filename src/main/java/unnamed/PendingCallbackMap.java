package unnamed;

import java.util.HashMap;

/** The callbacks waiting on each font fetch, by cache key. */
public class PendingCallbackMap<K, V> extends HashMap<K, V> {
}
