/*
 * Holds four optional integers and writes each one that is set into a Bundle under its own key.
 * Builder collects values in public fields, and build copies them into a Params whose fields are
 * final. Only the first value has a setter method here; the others are set by assigning the fields
 * directly.
 */
package unnamed;

import android.os.Bundle;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class Params {
    public final Integer first;
    public final Integer second;
    public final Integer third;
    public final Integer fourth;

    public Params(Integer first, Integer second, Integer third, Integer fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Null fields are left out of the bundle entirely rather than being stored as some
        // default.
        Integer i = this.first;
        if (i != null) {
            bundle.putInt(Hb3d0e95d._se_v1("").intern(), i.intValue());
        }
        Integer i2 = this.second;
        if (i2 != null) {
            bundle.putInt(Hb3d0e95d._se_v1("").intern(), i2.intValue());
        }
        Integer i3 = this.third;
        if (i3 != null) {
            bundle.putInt(Hb3d0e95d._se_v1("").intern(), i3.intValue());
        }
        Integer i4 = this.fourth;
        if (i4 != null) {
            bundle.putInt(Hb3d0e95d._se_v1("").intern(), i4.intValue());
        }
        return bundle;
    }

    public static final class Builder {
        public Integer first;
        public Integer second;
        public Integer third;
        public Integer fourth;

        public Params build() {
            return new Params(this.first, this.second, this.third, this.fourth);
        }

        // Forces the alpha channel to fully opaque.
        public Builder setOpaqueColor(int i) {
            // OR-ing with -16777216 (0xFF000000) sets the top byte, so 0x00336699 becomes
            // 0xFF336699 and the low 24 bits stay as given.
            this.first = Integer.valueOf(i | -16777216);
            return this;
        }
    }
}
