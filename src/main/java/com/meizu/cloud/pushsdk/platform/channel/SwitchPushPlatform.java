/*
 * Turns a package's push switches on or off, or reads them, depending on the type field:
 * notification messages, through messages, or both. buildResultStatus asks checkSwitchStatus
 * whether the switch stored locally already equals the wanted value. It calls the request factory
 * only when the values differ or the cache says a sync is still pending, and on a matching reply
 * code it copies the server's values back into local storage. Local switch values live in
 * PushUtils under the target package, or this app's package when none is set. switchCache tracks
 * pending requests per package and type, and results go out through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.network.result.CallResult;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.PushUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SwitchPushPlatform extends BaseTask {

    /**
     * Selects the operation: 0 sets the notification switch, 1 sets the through switch, 2 reads
     * both, 3 sets both. Any other value makes checkSwitchStatus return null, so no request is
     * made and no change is broadcast.
     */
    private int type = 0;
    /**
     * Keyed by targetPackage, a separator string and type. true marks a request sent but not yet
     * confirmed by a matching reply code; false marks a confirmed one.
     */
    private final Map<String, Boolean> switchCache = new HashMap<String, Boolean>();
    private String pushId;
    /**
     * Target value for types 0, 1 and 3, and for buildDefaultStatus; it is also sent in
     * buildIntent. Type 2 ignores it when deciding on a request.
     */
    private boolean switchEnabled;


    /**
     * Leaves appId, appKey and pushId null, so isParamsValid is false unless they are set later.
     */
    public SwitchPushPlatform(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService scheduledExecutorService) {
        this(context,  null, null, null,
                pushRequestFactory, scheduledExecutorService);
    }

    /**
     * notifyEnabled comes from BaseTask. When it is true, buildResultStatus broadcasts the switch
     * change unless messageSent is already set.
     */
    public SwitchPushPlatform(Context context, PushRequestFactory factory, ScheduledExecutorService service, boolean notifyEnabled) {
        this(context, factory, service);
        this.notifyEnabled = notifyEnabled;
    }

    public SwitchPushPlatform(Context context, String appId, String appKey,
                       PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequestFactory, executorService);
    }

    public SwitchPushPlatform(Context context, String appId, String appKey, String pushId,
                       PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context, appId, appKey, pushRequestFactory, executorService);
        this.pushId = pushId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void sendStatus(BasicPushStatus status) {
        // The cast throws ClassCastException for any status that is not a PushSwitchStatus.
        sendSwitchStatus((PushSwitchStatus)status);
    }

    public void sendSwitchStatus(PushSwitchStatus status) {
        // Falls back to this app's package when targetPackage is null or empty. Every local switch
        // read and write below picks its package by the same rule.
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PlatformMessageSender.sendPushSwitchStatus(context, packageName, status);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public boolean isParamsValid() {
        // Requires all three identifiers. buildValidationStatus reports the first missing one,
        // checked in the same order.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus getValidationStatus() {
        return buildValidationStatus();
    }

    public void setSwitchEnabled(boolean switchEnable) {
        this.switchEnabled = switchEnable;
    }

    @Override
    public Intent buildIntent() {
        // The extras carry the credentials, this app's own package (not targetPackage), pushId,
        // the fixed type code 16, the operation type, and the wanted switch value as one of two
        // strings.
        Intent intent = new Intent();
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , appId);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , appKey);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , context.getPackageName());
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , pushId);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , getTypeCode());
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , type);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() ,
                switchEnabled ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern());
        return intent;
    }

    @Override
    public BasicPushStatus getResultStatus() {
        return buildResultStatus();
    }

    @Override
    public BasicPushStatus getDefaultStatus() {
        return buildDefaultStatus();
    }

    @Override
    public int getTypeCode() {
        return 16;
    }

    public PushSwitchStatus buildValidationStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        // Sets the code up front. Each check below only adds a message naming the first empty
        // field, appId before appKey before pushId. When all three are present, the coded status
        // comes back with no message.
        pushSwitchStatus.setCode(Hb3d0e95d._se_v1("").intern());
        String msg;
        if (TextUtils.isEmpty(appId)) {
            msg = Hb3d0e95d._se_v1("").intern();
            pushSwitchStatus.setMessage(msg);
            return pushSwitchStatus;
        }
        if (TextUtils.isEmpty(appKey)) {
            msg = Hb3d0e95d._se_v1("").intern();
            pushSwitchStatus.setMessage(msg);
            return pushSwitchStatus;
        }
        if (TextUtils.isEmpty(pushId)) {
            msg = Hb3d0e95d._se_v1("").intern();
            pushSwitchStatus.setMessage(msg);
            return pushSwitchStatus;
        }
        return pushSwitchStatus;
    }

    public PushSwitchStatus buildResultStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        pushSwitchStatus.setPushId(pushId);
        // The code counted as success. It seeds the status and is compared with the server's reply
        // code below.
        String code = Hb3d0e95d._se_v1("").intern();
        pushSwitchStatus.setCode(code);
        // A null result means no request was needed: checkSwitchStatus has already filled the
        // status from local values, so the block below is skipped.
        CallResult<String> callResult = checkSwitchStatus(pushSwitchStatus);
        String tag = Hb3d0e95d._se_v1("").intern();
        if (callResult != null) {
            if (callResult.isSuccess()) {
                PushSwitchStatus succPushSwitchStatus = new PushSwitchStatus(callResult.getResult());
                DebugLogger.e(tag , Hb3d0e95d._se_v1("").intern() + succPushSwitchStatus);
                // Only a matching code clears the pending cache entry and stores the server's
                // switch values locally. Any other code leaves the entry true, so the next call
                // sends a request again even if the local values match.
                if (code.equals(succPushSwitchStatus.getCode())) {
                    cacheSwitchState(false);
                    DebugLogger.e(tag ,
                            Hb3d0e95d._se_v1("").intern());
                    pushSwitchStatus.setSwitchNotificationMessage(succPushSwitchStatus.isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(succPushSwitchStatus.isSwitchThroughMessage());
                    setNotificationEnabled(succPushSwitchStatus.isSwitchNotificationMessage());
                    setThroughEnabled(succPushSwitchStatus.isSwitchThroughMessage());
                }
            } else {
                ErrorInfo errorInfo = callResult.getError();
                if (errorInfo.getDetail() != null) {
                    DebugLogger.e(tag , Hb3d0e95d._se_v1("").intern() + errorInfo.getCode() + Hb3d0e95d._se_v1("").intern() + errorInfo.getDetail());
                }
                // On failure the error code replaces the seeded success code and the error message
                // is copied in.
                pushSwitchStatus.setCode(String.valueOf(errorInfo.getCode()));
                pushSwitchStatus.setMessage(errorInfo.getMessage());
                DebugLogger.e(tag , Hb3d0e95d._se_v1("").intern() + pushSwitchStatus);
            }
        }
        DebugLogger.e(tag , Hb3d0e95d._se_v1("").intern() + notifyEnabled +
                Hb3d0e95d._se_v1("").intern() + messageSent);
        // The change is broadcast whether or not a request was made, but only when notifyEnabled
        // is true and messageSent is false.
        if (notifyEnabled && !messageSent) {
            notifySwitchChanged();
        }
        return pushSwitchStatus;
    }

    public PushSwitchStatus buildDefaultStatus() {
        // Applies switchEnabled to local storage with no network call and returns null. Types 2
        // and 3 both set both switches; unknown types change nothing.
        switch (type) {
            case 3:
            case 2:
                setAllSwitches(switchEnabled);
                break;
            case 1:
                setThroughEnabled(switchEnabled);
                break;
            case 0:
                setNotificationEnabled(switchEnabled);
                break;
        }
        return null;
    }

    private void notifySwitchChanged() {
        // Type 3 sends two change broadcasts, first for kind 0 and then for kind 1. Type 2 and
        // unknown types send none.
        switch (type) {
            case 0:
            case 1:
                PlatformMessageSender.sendSwitchChange(context, type, switchEnabled, targetPackage);
                break;
            case 3:
                PlatformMessageSender.sendSwitchChange(context, 0, switchEnabled, targetPackage);
                PlatformMessageSender.sendSwitchChange(context, 1, switchEnabled, targetPackage);
                break;
        }
    }

    private CallResult<String> checkSwitchStatus(PushSwitchStatus switchStatus) {
        switch (type) {
            case 2:
                switchStatus.setMessage(Hb3d0e95d._se_v1("").intern());
                // For type 2 a request is made if no notification value or no through value has
                // been saved for the package, or if the cache says a sync is pending. Otherwise
                // the saved values answer locally.
                if (!isSwitchAllowed() || !isSwitchSet() || isCacheBlocked()) {
                    // Marking the entry pending before the request means a failed or unconfirmed
                    // request keeps forcing requests on later calls.
                    cacheSwitchState(true);
                    return requestFactory.buildSubscribeRequest(appId, appKey, pushId);
                } else {
                    switchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                    switchStatus.setSwitchThroughMessage(isThroughEnabled());
                    return null;
                }
            case 0:
                switchStatus.setMessage(Hb3d0e95d._se_v1("").intern());
                // Example: stored notification switch true and switchEnabled false gives a
                // request; both true with a cache entry of false gives none. A new instance has an
                // empty cache, so its first call for each package and type always requests.
                if (isNotificationEnabled() != switchEnabled || isCacheBlocked()) {
                    cacheSwitchState(true);
                    // The local switch is updated before the server answers. On a matching reply
                    // code, buildResultStatus overwrites it with the server's values.
                    setNotificationEnabled(switchEnabled);
                    return requestFactory.buildNotifyRequest(appId, appKey, pushId,
                            type, switchEnabled);
                }
                switchStatus.setSwitchNotificationMessage(switchEnabled);
                switchStatus.setSwitchThroughMessage(isThroughEnabled());
                return null;
            case 1:
                switchStatus.setMessage(Hb3d0e95d._se_v1("").intern());
                if (isThroughEnabled() != switchEnabled || isCacheBlocked()) {
                    cacheSwitchState(true);
                    setThroughEnabled(switchEnabled);
                    return requestFactory.buildNotifyRequest(appId, appKey, pushId,
                            type, switchEnabled);
                }
                switchStatus.setSwitchNotificationMessage(isNotificationEnabled());
                switchStatus.setSwitchThroughMessage(switchEnabled);
                return null;
            case 3:
                switchStatus.setMessage(Hb3d0e95d._se_v1("").intern());
                // Both stored switches must already equal switchEnabled, and the cache must not be
                // pending, to skip the request.
                if (isNotificationEnabled() != switchEnabled ||
                        isThroughEnabled() != switchEnabled || isCacheBlocked()) {
                    cacheSwitchState(true);
                    setAllSwitches(switchEnabled);
                    return requestFactory.buildSwitchRequest(appId, appKey, pushId,
                            switchEnabled);
                }
                switchStatus.setSwitchNotificationMessage(switchEnabled);
                switchStatus.setSwitchThroughMessage(switchEnabled);
                return null;
        }
        // Unknown types end here with neither a message nor switch values set on the status.
        return null;
    }


    private void setNotificationEnabled(boolean switchEnabled) {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PushUtils.setNotificationMessageSwitch(context, packageName, switchEnabled);
    }

    private void setThroughEnabled(boolean switchEnabled) {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PushUtils.setThroughMessageSwitch(context, packageName, switchEnabled);
    }

    private void setAllSwitches(boolean switchEnabled) {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PushUtils.setNotificationMessageSwitch(context, packageName, switchEnabled);
        PushUtils.setThroughMessageSwitch(context, packageName, switchEnabled);
    }

    private boolean isNotificationEnabled() {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        return PushUtils.isNotificationMessageSwitchOn(context, packageName);
    }

    /**
     * Reports whether a notification switch value has been stored for the package, not what that
     * value is.
     */
    private boolean isSwitchAllowed() {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        return PushUtils.isNotificationSwitchSaved(context, packageName);
    }

    private boolean isThroughEnabled() {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        return PushUtils.isThroughMessageSwitchOn(context, packageName);
    }

    /**
     * Reports whether a through switch value has been stored for the package, not what that value
     * is.
     */
    private boolean isSwitchSet() {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        return PushUtils.isThroughSwitchSaved(context, packageName);
    }

    private boolean isCacheBlocked() {
        // The key uses targetPackage as is, so a null targetPackage becomes the text null rather
        // than falling back to this app's package.
        Boolean switchCacheBoolean = switchCache.get(targetPackage + Hb3d0e95d._se_v1("").intern() + type);
        // a missing entry counts as still pending
        boolean isCacheBlocked = switchCacheBoolean == null || switchCacheBoolean;
        String message = Hb3d0e95d._se_v1("").intern() + targetPackage + Hb3d0e95d._se_v1("").intern()
                + type + Hb3d0e95d._se_v1("").intern() +
                isCacheBlocked;
        DebugLogger.e(Hb3d0e95d._se_v1("").intern() , message);
        return isCacheBlocked;
    }

    private void cacheSwitchState(boolean switchState) {
        // Overwrites any earlier entry for the same package and type; this class never removes
        // entries.
        switchCache.put(targetPackage + Hb3d0e95d._se_v1("").intern() + type, switchState);
    }

}
