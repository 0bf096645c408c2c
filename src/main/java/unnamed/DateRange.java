/*
 * Holds a min and a max bound as longs, plus an ignore flag. It does not check the order of the
 * bounds.
 */
package unnamed;

public final class DateRange {

    public final long min;
    public final long max;
    public final boolean ignore;

    public DateRange(long min, long max, boolean ignore) {
        this.min = min;
        this.max = max;
        this.ignore = ignore;
    }
}
