package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A platform operation. execute() runs it on the task's executor: parameters that don't check
 * out give the validation status; when the device's push service is supported (enabled) the
 * task's intents go to that service and the local (fallback) step runs; otherwise the server
 * is asked (the result status). Whatever status comes out is handed on (handleStatus).
 * Each hook has two names; a task overrides either.
 */
public abstract class BaseTask {
    protected final Context context;
    protected String appId;
    protected String appKey;
    protected final PushRequestFactory requestFactory;
    protected final ScheduledExecutorService executor;
    protected String targetPackage;
    /** The device's push service does the work. */
    protected boolean enabled;
    /** The app is told of switch changes. */
    protected boolean notifyEnabled;
    /** The task's intents went to the push service. */
    protected boolean messageSent;
    protected boolean supportSmallIcon;

    public BaseTask(Context context, String appId, String appKey, PushRequestFactory requestFactory,
                    ScheduledExecutorService executor) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.requestFactory = requestFactory;
        this.executor = executor;
        this.targetPackage = context.getPackageName();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void execute() {
        if (executor != null) {
            executor.execute(this::run);
        } else {
            run();
        }
    }

    private void run() {
        BasicPushStatus status;
        if (!isConfigured()) {
            status = getStatus();
        } else if (enabled) {
            Intent intent = buildIntent();
            Intent[] intents = intent != null ? new Intent[]{intent} : buildIntents();
            messageSent = true;
            if (intents != null) {
                for (Intent one : intents) {
                    startPushService(one);
                }
            }
            status = messageSent ? getFallbackStatus() : getRegisterStatus();
        } else {
            status = getRegisterStatus();
        }
        if (status != null) {
            handleStatus(status);
        }
    }

    private void startPushService(Intent intent) {
        intent.setAction(Hb3d0e95d._se_v1("").intern());
        intent.setPackage(MzSystemUtils.getMzPushServicePackageName(context));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            messageSent = false;
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    public boolean isConfigured() {
        return isParamsValid();
    }

    public boolean isParamsValid() {
        return false;
    }

    public BasicPushStatus getStatus() {
        return getValidationStatus();
    }

    public BasicPushStatus getValidationStatus() {
        return null;
    }

    public BasicPushStatus getRegisterStatus() {
        return getResultStatus();
    }

    public BasicPushStatus getResultStatus() {
        return null;
    }

    public BasicPushStatus getFallbackStatus() {
        return getDefaultStatus();
    }

    public BasicPushStatus getDefaultStatus() {
        return null;
    }

    public int getChannelType() {
        return getTypeCode();
    }

    public int getTypeCode() {
        return 0;
    }

    public void handleStatus(BasicPushStatus status) {
        sendStatus(status);
    }

    public void sendStatus(BasicPushStatus status) {
    }

    public abstract Intent buildIntent();

    public Intent[] buildIntents() {
        return null;
    }
}
