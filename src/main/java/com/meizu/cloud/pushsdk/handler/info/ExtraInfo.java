package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONObject;

/**
 * The statistics ids of a push payload: task id and push time from its JSON, and the two ids
 * the carrier adds (first the device id, second the sequence id).
 */
public class ExtraInfo implements Parcelable {
    private String taskId;
    private String pushTimestamp;
    private String deviceId;
    private String seqId;

    public ExtraInfo() {
    }

    public static ExtraInfo fromJson(JSONObject object) {
        ExtraInfo info = new ExtraInfo();
        if (object != null) {
            info.taskId = object.optString(StringDecryptor._se_v1("").intern(), null);
            info.pushTimestamp = object.optString(StringDecryptor._se_v1("").intern(), null);
        }
        return info;
    }

    public void setFirstExtra(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSecondExtra(String seqId) {
        this.seqId = seqId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSeqId() {
        return seqId;
    }

    @Override
    public String toString() {
        return "ExtraInfo{taskId=" + taskId + ", time=" + pushTimestamp + ", deviceId=" + deviceId
                + ", seqId=" + seqId + "}";
    }

    protected ExtraInfo(Parcel in) {
        taskId = in.readString();
        pushTimestamp = in.readString();
        deviceId = in.readString();
        seqId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(pushTimestamp);
        dest.writeString(deviceId);
        dest.writeString(seqId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            return new ExtraInfo(in);
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };
}
