/*
 * Parses a raw push payload string into a CounterConfig and an ExtraInfo taken from two nested
 * JSON objects, and carries all three as a Parcelable. Both the three-argument constructor and
 * fromJson put freshly constructed CounterConfig and ExtraInfo objects in place when parsing
 * fails. The no-argument constructor leaves config and extras null until the setters run. The
 * Parcel constructor and writeToParcel share the order payload, config, extras.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {
    private ExtraInfo extras;
    private CounterConfig config;
    private String payload;

    @Override
    public int describeContents() {
        return 0;
    }


    public PushPayload(){
    }

    /**
     * Keeps the raw string in payload, then parses it; a null or empty string skips parsing and
     * sets default parts. getJSONObject throws JSONException when either nested key is missing or
     * not an object. That discards any part already parsed and replaces both with defaults, and
     * extra1 and extra2 are applied only when both parts parsed.
     */
    public  PushPayload(String data,String extra1,String extra2){
        if (payload != data) {
            payload=data;
        }
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                config = CounterConfig.fromJson(jsonObject.getJSONObject(StringDecryptor._se_v1("").intern()));
                extras= ExtraInfo.fromJson(jsonObject.getJSONObject(StringDecryptor._se_v1("").intern()));
                extras.setFirstExtra(
                        extra1);
                extras.setSecondExtra(
                        extra2);
            } catch (JSONException ex) {
                config = new CounterConfig();
                extras=new ExtraInfo();
                String message = StringDecryptor._se_v1("").intern() + ex.getMessage();
                DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            }
        } else {
            config = new CounterConfig();
            extras=new ExtraInfo();
        }
    }

   // Falls back to empty parts when the payload cannot be parsed.
   public static PushPayload  fromJson(String payload){
        // Unlike the constructor, this catches every Exception, not only JSONException. It never
        // stores the string in payload, so payload stays null and a null string is what
        // writeToParcel writes for it.
        PushPayload pushPayload=new PushPayload();

        try {
            JSONObject jsonObject = new JSONObject(payload);
            pushPayload.config=CounterConfig.fromJson(jsonObject.getJSONObject(StringDecryptor._se_v1("").intern()));
            pushPayload.extras=ExtraInfo.fromJson(jsonObject.getJSONObject(StringDecryptor._se_v1("").intern()));
        } catch (Exception e) {
            String message = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            pushPayload.setExtras(new ExtraInfo());
            pushPayload.setConfig(new CounterConfig());
        }
        return pushPayload;
    }

    public CounterConfig getConfig() {
        return config;
    }

    public void setConfig(CounterConfig config) {
        this.config = config;
    }
    public void setExtras(ExtraInfo extras) {
        this.extras = extras;
    }

    public ExtraInfo getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern()
                + payload +
                StringDecryptor._se_v1("").intern()
                + config+
                StringDecryptor._se_v1("").intern()
                + extras+
                "";
    }
    /**
     * Nested parts are read with their own classes' loaders, in the order writeToParcel writes
     * them.
     */
    public PushPayload(Parcel in) {
        payload=in.readString();
        config= in.readParcelable(CounterConfig.class.getClassLoader());
        extras=in.readParcelable(ExtraInfo.class.getClassLoader());
    }

    public static final Creator<PushPayload> CREATOR = new Creator() {
        public PushPayload createFromParcel(Parcel in) {
            return new PushPayload(in);
        }

        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payload);
        dest.writeParcelable(config,flags);
        dest.writeParcelable(extras,flags);
    }

}
