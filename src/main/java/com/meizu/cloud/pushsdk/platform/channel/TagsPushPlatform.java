/*
 * Sends one of four requests for a push identity, picked by type, and turns the reply into a
 * SubTagsStatus that is delivered through PlatformMessageSender. Types 0 and 1 pass alias to the
 * request factory, while types 2 and 3 use only the credentials and pushId. There is no local
 * state or cache, so every buildResultStatus call with a known type makes its request.
 * buildDefaultStatus returns null.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;

import java.util.concurrent.ScheduledExecutorService;

public class TagsPushPlatform extends BaseTask {

    /**
     * Defaults to 3. Values outside 0 to 3 make buildResultStatus return null without making a
     * request.
     */
    private int type = 3;
    private String pushId;
    /**
     * Read only by types 0 and 1 and by buildIntent; it may be null.
     */
    private String alias;

    public TagsPushPlatform(Context context, PushRequestFactory pushRequestFactory, ScheduledExecutorService scheduledExecutorService) {
        this(context,  null, null, null,
                pushRequestFactory, scheduledExecutorService);
    }

    public TagsPushPlatform(Context context, PushRequestFactory factory, ScheduledExecutorService service, boolean notifyEnabled) {
        this(context, factory, service);
        this.notifyEnabled = notifyEnabled;
    }

    public TagsPushPlatform(Context context, String appId, String appKey,
                     PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequestFactory, executorService);
    }

    public TagsPushPlatform(Context context, String appId, String appKey, String pushId,
                     PushRequestFactory pushRequestFactory, ScheduledExecutorService executorService) {
        this(context, appId, appKey, pushRequestFactory, executorService);
        this.pushId = pushId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void sendStatus(BasicPushStatus status) {
        // The cast throws ClassCastException for any status that is not a SubTagsStatus.
        sendSubTagsStatus((SubTagsStatus)status);
    }

    public void sendSubTagsStatus(SubTagsStatus status) {
        // Uses targetPackage when it is non-empty, otherwise this app's package.
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PlatformMessageSender.sendSubTagsStatus(context, packageName, status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean isParamsValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus getValidationStatus() {
        return buildValidationStatus();
    }

    @Override
    public Intent buildIntent() {
        // Uses this app's own package, the fixed type code 4 and the operation type, and carries
        // alias in place of a switch value.
        Intent intent = new Intent();
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , appId);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , appKey);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , context.getPackageName());
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , pushId);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , getTypeCode());
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , type);
        intent.putExtra(Hb3d0e95d._se_v1("").intern() , alias);
        return intent;
    }

    @Override
    public BasicPushStatus getResultStatus() {
        return buildResultStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public BasicPushStatus getDefaultStatus() {
        return buildDefaultStatus();
    }

    @Override
    public int getTypeCode() {
        return 4;
    }

    public SubTagsStatus buildValidationStatus() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        // Presets the code, then adds a message for the first empty field, checking appId, then
        // appKey, then pushId. When all three are present the status comes back with no message.
        subTagsStatus.setCode(Hb3d0e95d._se_v1("").intern());
        String msg;
        if (TextUtils.isEmpty(appId)) {
            msg = Hb3d0e95d._se_v1("").intern();
            subTagsStatus.setMessage(msg);
            return subTagsStatus;
        }
        if (TextUtils.isEmpty(appKey)) {
            msg = Hb3d0e95d._se_v1("").intern();
            subTagsStatus.setMessage(msg);
            return subTagsStatus;
        }
        if (TextUtils.isEmpty(pushId)) {
            msg = Hb3d0e95d._se_v1("").intern();
            subTagsStatus.setMessage(msg);
            return subTagsStatus;
        }
        return subTagsStatus;
    }

    public SubTagsStatus buildResultStatus() {
        CallResult<String> stringCallResult;
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        // Each known type calls a different factory method. Only types 0 and 1 need alias, while 2
        // and 3 send just appId, appKey and pushId.
        switch (type) {
            case 0:
                stringCallResult = requestFactory.buildTokenRequest(appId, appKey, pushId, alias);
                break;
            case 1:
                stringCallResult = requestFactory.buildAliasRequest(appId, appKey, pushId, alias);
                break;
            case 2:
                stringCallResult = requestFactory.buildTagRequest(appId, appKey, pushId);
                break;
            case 3:
                stringCallResult = requestFactory.buildClickRequest(appId, appKey, pushId);
                break;
            default:
                stringCallResult = null;
                break;
        }
        String tag = Hb3d0e95d._se_v1("").intern();
        // No request was made, so the caller gets null rather than a status.
        if (stringCallResult == null) {
            DebugLogger.e(tag, Hb3d0e95d._se_v1("").intern());
            return null;
        }
        // On success the empty status is replaced by one built from the reply string. On failure
        // the empty status receives the error's code and message.
        if (stringCallResult.isSuccess()) {
            subTagsStatus = new SubTagsStatus(stringCallResult.getResult());
            DebugLogger.e(tag, Hb3d0e95d._se_v1("").intern() + subTagsStatus);
        } else {
            ErrorInfo errorInfo = stringCallResult.getError();
            if (errorInfo.getDetail() != null) {
                DebugLogger.e(tag , Hb3d0e95d._se_v1("").intern() + errorInfo.getCode() + Hb3d0e95d._se_v1("").intern() + errorInfo.getDetail());
            }
            subTagsStatus.setCode(String.valueOf(errorInfo.getCode()));
            subTagsStatus.setMessage(errorInfo.getMessage());
            DebugLogger.e(tag, Hb3d0e95d._se_v1("").intern() + subTagsStatus);
        }
        return subTagsStatus;
    }

    public SubTagsStatus buildDefaultStatus() {
        // Returns null with no side effects; the switch task applies local switch values at this
        // point.
        return null;
    }
}
