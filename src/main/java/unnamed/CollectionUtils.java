/*
 * Bulk-add and conditional-removal helpers over collections and iterables. addAllInto and
 * addAllArray report whether the target changed, and both delegate to addAll when a Collection or
 * a list view of the array is available. removeWhere checks its arguments and then hands off to
 * removeAllMatching, which removes through the iterator so the source is edited in place while it
 * is walked.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils extends CollectionBase {
    public static final <T> boolean addAllInto(Collection<? super T> collection, Iterable<? extends T> iterable) {
        boolean changed = false;
        Preconditions.checkNotNullParameter(collection, Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNullParameter(iterable, Hb3d0e95d._se_v1("").intern());
        // A Collection source goes straight to addAll, so the result is whatever the target
        // reports, and the per-element loop is skipped.
        if (iterable instanceof Collection) {
            return collection.addAll((Collection) iterable);
        }
        for (T next : iterable) {
            // The flag turns true if any single add changes the target; for a Set target fed [a,
            // a], only the first add counts.
            if (collection.add(next)) {
                changed = true;
            }
        }
        return changed;
    }

    public static final <T> boolean addAllArray(Collection<? super T> collection, T[] tArr) {
        Preconditions.checkNotNullParameter(collection, Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNullParameter(tArr, Hb3d0e95d._se_v1("").intern());
        return collection.addAll(ArrayUtils.asList(tArr));
    }

    public static final <T> boolean removeAllMatching(Iterable<? extends T> iterable, Predicate<? super T, Boolean> predicate, boolean predicateResultToRemove) {
        Iterator<? extends T> iterator = iterable.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            // An element is removed when the predicate result equals predicateResultToRemove, so
            // passing false keeps matches and drops the rest; the iterable's iterator must support
            // remove.
            if (predicate.invoke(iterator.next()).booleanValue() == predicateResultToRemove) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static final <T> boolean removeWhere(Iterable<? extends T> iterable, Predicate<? super T, Boolean> predicate) {
        Preconditions.checkNotNullParameter(iterable, Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNullParameter(predicate, Hb3d0e95d._se_v1("").intern());
        return removeAllMatching(iterable, predicate, true);
    }
}
