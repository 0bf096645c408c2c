/*
 * Append-only list of primitive longs backed by an array that doubles when full, with
 * bounds-checked reads and trimmed copies.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.Arrays;

/**
 * Growable list of primitive long values supporting add and get operations.
 */
public final class LongList {

    /**
     * Count of stored values; slots at size and beyond in values hold no data.
     */
    public int size;
    public long[] values;

    public LongList() {
        this(32);
    }

    public LongList(int initialCapacity) {
        this.values = new long[initialCapacity];
    }

    public void add(long value) {
        if (size == values.length) {
            // Doubling keeps appends amortized constant; Math.max(1, ...) lets a list created with
            // capacity 0 grow to 1 instead of staying at 0.
            values = Arrays.copyOf(values, Math.max(1, size * 2));
        }
        values[size++] = value;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(Hb3d0e95d._se_v1("").intern() + index
                    + Hb3d0e95d._se_v1("").intern() + size);
        }
        return values[index];
    }


    public int size() {
        return size;
    }

    public long[] toArray() {
        // Returns a new array holding only the first size values, so unused capacity is dropped.
        return Arrays.copyOf(values, size);
    }

}
