/*
 * Carries one pushed message as a Parcelable, so it can travel inside intents and bundles. The two
 * parse factories create it, either from the older MPushMessage form or from bare ids. The
 * package-private fill and setAdvertisementOption then add the notification text, the click target
 * and the advertisement. The Parcel constructor and writeToParcel move every field in one fixed
 * order, and the map, settings and advertisement travel as Serializable values.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A pushed message as the handlers see it: its ids, the notification (title, content, click
 * type 0 launch / 1 activity / 2 web page / 3 none, click parameters), the through-message text,
 * the alert settings and the advertisement it may carry.
 */
public class MessageV3 implements Parcelable {
    private String taskId;
    private String seqId;
    private String deviceId;
    private String pushTimestamp;
    private String appId;
    private String messageId;
    private String packageName;
    /**
     * The old-form parse sets this to packageName, while the id-only parse takes it as a separate
     * argument.
     */
    private String uploadDataPackageName;
    /**
     * Takes the older form's packageName, not the receiving app's package.
     */
    private String uriPackageName;
    private String title;
    private String content;
    private String throughMessage;
    private String activity;
    private String webUrl;
    private int clickType;
    private boolean clientThrough;
    private long delayedReportMillis;
    /**
     * Starts empty, so parse and fill can putAll into it; the Parcel constructor replaces it with
     * the copy that was read.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();
    /**
     * Both settings objects exist from the start, and only the Parcel constructor replaces them.
     */
    private AdvanceSetting advanceSetting = new AdvanceSetting();
    private AdvanceSettingEx advanceSettingEx = new AdvanceSettingEx();
    /**
     * Stays null unless setAdvertisementOption is called or a Parcel carries one.
     */
    private AdvertisementOption advertisementOption;

    /**
     * All strings null, clickType 0, clientThrough false, delayedReportMillis 0, an empty params
     * map and default settings.
     */
    public MessageV3() {
    }

    /** A message from the older form. */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage m) {
        // One package name fills both packageName and uploadDataPackageName. With a null m, only
        // the ids and packages are set and clickType stays 0.
        MessageV3 v3 = new MessageV3();
        v3.packageName = packageName;
        v3.uploadDataPackageName = packageName;
        v3.deviceId = deviceId;
        v3.taskId = taskId;
        if (m != null) {
            v3.title = m.title;
            v3.content = m.content;
            v3.clickType = m.clickType;
            v3.activity = m.activity;
            v3.webUrl = m.url;
            v3.uriPackageName = m.packageName;
            // The entries are copied into this message's own map, not shared with m.
            v3.paramsMap.putAll(m.params);
        }
        return v3;
    }

    /** A message known only by its ids (a record of one). */
    public static MessageV3 parse(String packageName, String seqId, String appId, String uploadDataPackageName,
                                  String taskId, String messageId, String deviceId, boolean clientThrough,
                                  long delayedReportMillis) {
        // Only ids and report settings are set. Title, content and the click target stay null and
        // clickType stays 0 until fill runs.
        MessageV3 v3 = new MessageV3();
        v3.packageName = packageName;
        v3.seqId = seqId;
        v3.appId = appId;
        v3.uploadDataPackageName = uploadDataPackageName;
        v3.taskId = taskId;
        v3.messageId = messageId;
        v3.deviceId = deviceId;
        v3.clientThrough = clientThrough;
        v3.delayedReportMillis = delayedReportMillis;
        return v3;
    }

    /**
     * Package-private, so only code in this package can set the notification content.
     */
    void fill(String title, String content, int clickType, String activity, String webUrl, String uriPackageName,
              Map<String, String> params) {
        this.title = title;
        this.content = content;
        this.clickType = clickType;
        this.activity = activity;
        this.webUrl = webUrl;
        this.uriPackageName = uriPackageName;
        // Merges rather than replaces: keys already in the map but missing from params stay, and
        // equal keys take the new value.
        this.paramsMap.putAll(params);
    }

    void setAdvertisementOption(AdvertisementOption option) {
        this.advertisementOption = option;
    }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) { this.taskId = taskId; }

    public String getSeqId() { return seqId; }

    public void setSeqId(String seqId) { this.seqId = seqId; }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getPushTimestamp() { return pushTimestamp; }

    public void setPushTimestamp(String pushTimestamp) { this.pushTimestamp = pushTimestamp; }

    public String getUploadDataPackageName() { return uploadDataPackageName; }

    public void setUploadDataPackageName(String name) { this.uploadDataPackageName = name; }

    public String getUriPackageName() { return uriPackageName; }

    public String getPackageName() { return packageName; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getThroughMessage() { return throughMessage; }

    public void setThroughMessage(String throughMessage) { this.throughMessage = throughMessage; }

    public String getActivity() { return activity; }

    public String getWebUrl() { return webUrl; }

    public int getClickType() { return clickType; }

    public long getDelayedReportMillis() { return delayedReportMillis; }

    /**
     * Returns the live map, so a caller's change shows up in this message and in the next
     * writeToParcel.
     */
    public Map<String, String> getParamsMap() { return paramsMap; }

    public AdvanceSetting getAdvanceSetting() { return advanceSetting; }

    public AdvanceSettingEx getAdvanceSettingEx() { return advanceSettingEx; }

    public AdvertisementOption getAdvertisementOption() { return advertisementOption; }

    /**
     * Package-private, unlike the other getters.
     */
    String getMessageId() { return messageId; }

    @Override
    public String toString() {
        // Shows only ids, the package, the title and the click type; content, params and device id
        // are left out.
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", package=" + uploadDataPackageName
                + ", title=" + title + ", clickType=" + clickType + "}";
    }

    /** The advertised app: the package to open and the package to install. */
    public static class AdvertisementOption implements Serializable {
        /**
         * The class is Serializable so it can be written with writeSerializable along with the
         * settings.
         */
        private final String adPackage;
        private final String adInstallPackage;

        public AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() { return adPackage; }

        public String getAdInstallPackage() { return adInstallPackage; }
    }

    /**
     * Reads the fields in exactly writeToParcel's order. A field added, removed or moved in one
     * method must change in the other, or every later value lands in the wrong field.
     */
    @SuppressWarnings("unchecked")
    protected MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        pushTimestamp = in.readString();
        appId = in.readString();
        messageId = in.readString();
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        uriPackageName = in.readString();
        title = in.readString();
        content = in.readString();
        throughMessage = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        clickType = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false.
        clientThrough = in.readInt() != 0;
        delayedReportMillis = in.readLong();
        // The unchecked cast relies on writeToParcel having written a HashMap at this position; a
        // null that was written reads back as null.
        paramsMap = (HashMap<String, String>) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
        // Null when the sender had no advertisement.
        advertisementOption = (AdvertisementOption) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(pushTimestamp);
        dest.writeString(appId);
        dest.writeString(messageId);
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(uriPackageName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(throughMessage);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeInt(clickType);
        dest.writeInt(clientThrough ? 1 : 0);
        dest.writeLong(delayedReportMillis);
        // These four go through Java serialization, so the receiver gets copies, not the same
        // objects.
        dest.writeSerializable(paramsMap);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
        dest.writeSerializable(advertisementOption);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild messages from a Parcel, either one at a time or as arrays.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };
}
