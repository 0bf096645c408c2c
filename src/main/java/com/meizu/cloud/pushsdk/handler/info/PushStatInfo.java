/*
 * Holds statistics for one push: a PushPayload built from a backup response string, a message id,
 * and a result code read from that response's JSON. It is created either from the raw strings or
 * by restoring it from a Parcel. writeToParcel and the Parcel constructor must use the same field
 * order (payload, id, code), and CREATOR connects the two for Android's Parcelable mechanism.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStatInfo implements Parcelable {

    private PushPayload appInfo;
    private String messageId;
    private int resultCode;

    public PushStatInfo(Parcel in) {
        appInfo = in.readParcelable(PushPayload.class.getClassLoader());
        messageId = in.readString();
        resultCode = in.readInt();
    }

    /**
     * resultCode stays 0 when the JSON lacks the key, holds null there, or fails to parse; a parse
     * error is only logged.
     */
    public PushStatInfo(String backUpResponse, String messageId, String appId, String deviceId, String seqId) {
        String key = Hb3d0e95d._se_v1("").intern();
        this.messageId = messageId;
        try {
            JSONObject backupResponseJson = new JSONObject(backUpResponse);
            if (!backupResponseJson.isNull(key))
                this.resultCode = backupResponseJson.getInt(key);
        } catch (JSONException e) {
            String info = Hb3d0e95d._se_v1("").intern() + e.getMessage();
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), info);
        }
        // The payload is built from the raw response whether or not the JSON parsed.
        this.appInfo = new PushPayload(backUpResponse, deviceId, seqId);
    }

    public PushPayload getAppInfo() {
        return appInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Joins all three fields into a readable string, with the payload shown through
        // PushPayload's own toString.
        String info = Hb3d0e95d._se_v1("").intern() +
                appInfo +
                Hb3d0e95d._se_v1("").intern() + messageId + "" +
                Hb3d0e95d._se_v1("").intern() + resultCode +
                "";
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order exactly, or fields would
        // be restored into the wrong slots.
        dest.writeParcelable(appInfo, flags);
        dest.writeString(messageId);
        dest.writeInt(resultCode);
    }

    public static final Creator<PushStatInfo> CREATOR = new Creator<PushStatInfo>() {
        @Override
        public PushStatInfo createFromParcel(Parcel in) {
            return new PushStatInfo(in);
        }

        @Override
        public PushStatInfo[] newArray(int size) {
            return new PushStatInfo[size];
        }
    };
}
