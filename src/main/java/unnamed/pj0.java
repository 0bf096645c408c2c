package unnamed;

import android.util.LruCache;

/** The typeface cache under its minified name: an LruCache with c = get and d = put. */
public class pj0<K, V> extends LruCache<K, V> {

    public pj0(int maxSize) {
        super(maxSize);
    }

    public final V c(K key) {
        return get(key);
    }

    public final V d(K key, V value) {
        return put(key, value);
    }
}
