/*
 * Holds a timing pair and four integer counters and renders them as string arrays and text.
 * Timings and Counters are mutable holders that must be set through setTimings and setCounters
 * before getTimings, getCounters or the string methods built on them are used. When a field is
 * unset, those getters hand off to Preconditions.throwUninitializedProperty.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;

public final class StatsReporter {

    public static final Companion companion = new Companion(null);
    public Timings timings;
    public Counters counters;
    public boolean verbose;

    public StatsReporter() {
        super();
    }

    public final String[] getTimingStrings() {
        // Boxes start and end so both go through the same decimal conversion; for start 1500 and
        // end 2300 the result is {"1500", "2300"}.
        Long[] longs = new Long[]{this.getTimings().getStart(), this.getTimings().getEnd()};
        Collection<String> collection = new ArrayList<>(2);
        for (int i = 0; i < 2; ++i) {
            collection.add(String.valueOf(longs[i].longValue()));
        }
        Object[] array = collection.toArray(new String[0]);
        // The toArray result is checked for null elements before the cast back to String[].
        Preconditions.checkNoNullElements(array, Hb3d0e95d._se_v1("").intern());
        return (String[]) array;
    }

    public final String[] getCounterStrings() {
        // The order is first, second, third, fourth, so counters 3, 0, 12, 7 become {"3", "0",
        // "12", "7"}.
        Iterable iterable = ListUtils.asList(new Integer[]{this.getCounters().getFirst(), this.getCounters().getSecond(), this.getCounters().getThird(), this.getCounters().getFourth()});
        // Initial capacity comes from CollectionUtils.sizeOrDefault, with 10 as its second
        // argument.
        Collection<String> collection = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable, 10));
        for (Number number : (Iterable<Number>) iterable) {
            collection.add(String.valueOf(number.intValue()));
        }
        Object[] array = collection.toArray(new String[0]);
        Preconditions.checkNoNullElements(array, Hb3d0e95d._se_v1("").intern());
        return (String[]) array;
    }

    /**
     * Once the timings are marked done, the base text is returned between two more constant
     * strings; otherwise the base text is returned alone.
     */
    public final String formatVerbose() {
        boolean done = this.getTimings().isDone();
        String text = Hb3d0e95d._se_v1("").intern();
        if (done) {
            return Hb3d0e95d._se_v1("").intern() + text + Hb3d0e95d._se_v1("").intern();
        }
        return text;
    }

    public final String getDefaultText() {
        return Hb3d0e95d._se_v1("").intern();
    }

    /**
     * When counters is unset this defers to Preconditions.throwUninitializedProperty; the null
     * return is reached only if that call returns.
     */
    public final Counters getCounters() {
        if (this.counters != null) {
            return this.counters;
        }
        Preconditions.throwUninitializedProperty(Hb3d0e95d._se_v1("").intern());
        return null;
    }

    public final Timings getTimings() {
        if (this.timings != null) {
            return this.timings;
        }
        Preconditions.throwUninitializedProperty(Hb3d0e95d._se_v1("").intern());
        return null;
    }

    /**
     * Null is rejected through Preconditions.checkNotNullParameter before the field is replaced.
     */
    public final void setTimings(Timings timings) {
        Preconditions.checkNotNullParameter(timings, Hb3d0e95d._se_v1("").intern());
        this.timings = timings;
    }

    public final void setCounters(Counters counters) {
        Preconditions.checkNotNullParameter(counters, Hb3d0e95d._se_v1("").intern());
        this.counters = counters;
    }

    public final void setVerbose(boolean bl) {
        this.verbose = bl;
    }

    /**
     * Plain mutable holder with no validation; values stay as set until they are replaced.
     */
    public static final class Counters {

        public int first;
        public int second;
        public int third;
        public int fourth;
        public boolean ready;

        public final int getFirst() {
            return this.first;
        }

        public final int getSecond() {
            return this.second;
        }

        public final int getThird() {
            return this.third;
        }

        public final int getFourth() {
            return this.fourth;
        }

        public final boolean isReady() {
            return this.ready;
        }

        public final void setReady(boolean bl) {
            this.ready = bl;
        }

        public final void setFirst(int n) {
            this.first = n;
        }

        public final void setSecond(int n) {
            this.second = n;
        }

        public final void setThird(int n) {
            this.third = n;
        }

        public final void setFourth(int n) {
            this.fourth = n;
        }
    }

    /**
     * Plain mutable holder for a start and an end value, plus the done flag that formatVerbose
     * reads.
     */
    public static final class Timings {

        public long start;
        public long end;
        public boolean done;

        public final long getStart() {
            return this.start;
        }

        public final long getEnd() {
            return this.end;
        }

        public final boolean isDone() {
            return this.done;
        }

        public final void setDone(boolean bl) {
            this.done = bl;
        }

        public final void setEnd(long l) {
            this.end = l;
        }

        public final void setStart(long l) {
            this.start = l;
        }
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Ignores the marker argument and delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
