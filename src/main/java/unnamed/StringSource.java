/*
 * Wraps one string in one of four final subclasses, Literal, Resource, Asset and Environment, each
 * returning it from getValue and building equals, hashCode and toString from it. equals also
 * requires the same subclass, so a Literal and a Resource holding the same text differ. Each
 * no-argument constructor goes through the three-argument one with mask 1. That constructor swaps
 * in a fixed default string before the one-argument constructor checks and stores it.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class StringSource {

    /**
     * Ignores the marker and runs the no-argument constructor; every subclass calls it with null.
     */
    public StringSource() {
    }

    public StringSource(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Each subclass returns its stored string unchanged.
     */
    public abstract String getValue();

    public static final class Literal extends StringSource {

        public final String value;

        public Literal(String value) {
            super(null);
            Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
            this.value = value;
        }

        public Literal() {
            // The null passed here is never stored: mask 1 makes the next constructor substitute
            // the default.
            this(null, 1, null);
        }

        // Uses the default value when bit 0 of the mask is set.
        public Literal(String value, int mask, DefaultConstructorMarker marker) {
            // Only bit 0 is tested: mask 1 or 3 takes the default, while mask 0 or 2 keeps value.
            this((mask & 1) != 0 ? Hb3d0e95d._se_v1("").intern() : value);
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            // Identity returns true at once; otherwise the two getValue results go to
            // Preconditions.areEqual.
            if (this != o) {
                if (o instanceof Literal) {
                    Literal that = (Literal) o;
                    return Preconditions.areEqual(this.getValue(), that.getValue());
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            // Null hashes to 0; it hashes the same getValue result that equals compares.
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            // Wraps the value between two fixed strings; string concatenation would print a null
            // value as null.
            return Hb3d0e95d._se_v1("").intern() + getValue() + Hb3d0e95d._se_v1("").intern();
        }
    }

    public static final class Resource extends StringSource {

        /**
         * Set only by the one-argument constructor, which the other two constructors reach.
         */
        public final String value;

        public Resource(String value) {
            super(null);
            Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
            this.value = value;
        }

        public Resource() {
            // Ends up in the single-argument constructor with the default string, never with null.
            this(null, 1, null);
        }

        // Uses the default value when bit 0 of the mask is set.
        public Resource(String value, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? Hb3d0e95d._se_v1("").intern() : value);
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Resource) {
                    Resource that = (Resource) o;
                    return Preconditions.areEqual(this.getValue(), that.getValue());
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            // Equal Resources give equal hashes, since both sides hash the same getValue string.
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return Hb3d0e95d._se_v1("").intern() + getValue() + Hb3d0e95d._se_v1("").intern();
        }
    }

    public static final class Asset extends StringSource {

        public final String value;

        public Asset(String value) {
            super(null);
            Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
            this.value = value;
        }

        public Asset() {
            this(null, 1, null);
        }

        // Uses the default value when bit 0 of the mask is set.
        public Asset(String value, int mask, DefaultConstructorMarker marker) {
            // A mask of 0 keeps the caller's value, so new Asset(s, 0, null) equals new Asset(s).
            this((mask & 1) != 0 ? Hb3d0e95d._se_v1("").intern() : value);
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Asset) {
                    Asset that = (Asset) o;
                    return Preconditions.areEqual(this.getValue(), that.getValue());
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return Hb3d0e95d._se_v1("").intern() + getValue() + Hb3d0e95d._se_v1("").intern();
        }
    }

    public static final class Environment extends StringSource {

        public final String value;

        public Environment(String value) {
            super(null);
            Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
            this.value = value;
        }

        public Environment() {
            this(null, 1, null);
        }

        // Uses the default value when bit 0 of the mask is set.
        public Environment(String value, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? Hb3d0e95d._se_v1("").intern() : value);
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Environment) {
                    Environment that = (Environment) o;
                    return Preconditions.areEqual(this.getValue(), that.getValue());
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return Hb3d0e95d._se_v1("").intern() + getValue() + Hb3d0e95d._se_v1("").intern();
        }
    }
}
