/*
 * Parcelable holder for a list of Parcelables of the first element's type. Writing stores the
 * class name, then the list via writeTypedList. Reading loads that class by name, reads a static
 * field by reflection as its Parcelable.Creator, and uses it to read the list back.
 */
package com.getui.gtc.dim.log;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelWrapper implements Parcelable {
    public static final Parcelable.Creator<ParcelWrapper>
            CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new ParcelWrapper(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ParcelWrapper[size];
        }
    };

    public List<Parcelable> items;

    private String className;

    public ParcelWrapper(List<Parcelable> items) {
        try {
            this.items = items;
            // An empty list throws here; the error is logged and className stays null.
            className = items.get(0).getClass().getName();
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
    }

    public ParcelWrapper(Parcel parcel) {
        try {
            className = parcel.readString();
            // Any failure is logged, leaving items null or only partly filled.
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(Hb3d0e95d._se_v1("").intern());
            field.setAccessible(true);
            Parcelable.Creator creator = (Parcelable.Creator) field.get(null);
            items = new ArrayList<>();
            parcel.readTypedList(items, creator);
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeTypedList(items);
    }
}
