/*
 * Holds three integer counters read from a JSON object and carries them between Android components
 * as a Parcelable. fromJson reads each counter only when its key is present and not null, and
 * leaves the others at zero. writeToParcel and the Parcel constructor must keep the same order
 * (primary, secondary, tertiary) so that CREATOR rebuilds an equal object.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CounterConfig  implements Parcelable {
    private int primary;
    private int secondary;
    private int tertiary;

    @Override
    public int describeContents() {
        return 0;
    }


    public CounterConfig(){
    }

    /**
     * Never returns null. A null object or a JSONException is logged, and the instance built so
     * far is returned, so counters parsed before a failing key keep their values while later ones
     * stay zero. For example, if the secondary key holds a non-numeric string, getInt throws,
     * primary keeps its parsed value, and secondary and tertiary stay 0.
     */
    public static CounterConfig fromJson(JSONObject object) {
        final String LOGTAG = StringDecryptor._se_v1("").intern();
        final String primary = StringDecryptor._se_v1("").intern();
        final String secondary = StringDecryptor._se_v1("").intern();
        final String tertiary = StringDecryptor._se_v1("").intern();

        CounterConfig counterConfig = new CounterConfig();

        try {
            if (object != null) {
                // isNull is true for a missing key and for an explicit JSON null, so either case
                // skips getInt instead of letting it throw.
                if (!object.isNull(primary))
                    counterConfig.setPrimary(object.getInt(primary));
                if (!object.isNull(secondary))
                    counterConfig.setSecondary(object.getInt(secondary));
                if (!object.isNull(tertiary))
                    counterConfig.setTertiary(object.getInt(tertiary));
            } else {
                DebugLogger.e(LOGTAG, StringDecryptor._se_v1("").intern());
            }
        } catch (JSONException ex) {
            DebugLogger.e(LOGTAG, StringDecryptor._se_v1("").intern() + ex.getMessage());
        }
        return counterConfig;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(int tertiary) {
        this.tertiary = tertiary;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern()
                + primary +
                StringDecryptor._se_v1("").intern()
                + secondary+
                StringDecryptor._se_v1("").intern()
                + tertiary+
                "";
    }
    /**
     * Reads the three ints in the order writeToParcel writes them; reordering either side swaps
     * counters on the receiving end.
     */
    public CounterConfig(Parcel in) {
        primary=in.readInt();
        secondary=in.readInt();
        tertiary=in.readInt();
    }

    public static final Creator<CounterConfig> CREATOR = new Creator() {
        public CounterConfig createFromParcel(Parcel in) {
            return new CounterConfig(in);
        }

        public CounterConfig[] newArray(int size) {
            return new CounterConfig[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(primary);
        dest.writeInt(secondary);
        dest.writeInt(tertiary);
    }

}
