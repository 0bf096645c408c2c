/*
 * Obtains a push id for the app identified by appId and appKey, reusing the stored one while it is
 * valid and requesting a new one otherwise. doRegister reads the saved push id and expiry for
 * targetPackage and checks them against the device id. When they are stale, it clears the saved id
 * and then either schedules a delayed retry, if the device id is still empty (at most three
 * times), or sends the register request and saves the new id with an absolute expiry. Retries run
 * on a private scheduled executor that posts message 0 to a main-looper Handler, which calls
 * execute again. handleStatus delivers results to targetPackage, or to the context's own package
 * when none is set.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.result.CallResult;
import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdUtils;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BaseTask {

    /**
     * Number of retries already scheduled for an empty device id; it goes back to 0 once a request
     * is sent.
     */
    private int retryCount = 0;
    /**
     * Created in the constructor and separate from the executor given to the superclass; it only
     * times retries.
     */
    private ScheduledExecutorService executor;
    private Handler handler;

    public RegisterTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor, boolean support) {
        this(context, requestFactory, executor);
        this.enabled = support;
    }

    public RegisterTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        this(context, null, null, requestFactory, executor);
    }

    public RegisterTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        super(context, appId, appKey, requestFactory, executor);
        this.executor = ExecutorFactory.createExecutor();
        // Bound to the main looper: message 0 re-runs execute on the main thread, and other
        // messages are ignored.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        RegisterTask.this.execute();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Valid only when both ids are non-empty, pushId begins with deviceId, and the current second
     * has not passed expireTime. With expireTime 1000, the id stays valid until the clock reaches
     * 1001000 ms, because integer division gives 1000 before that.
     */
    private boolean isExpired(String deviceId, String pushId, int expireTime) {
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(pushId))
            return true;
        if (!pushId.startsWith(deviceId))
            return true;
        if (System.currentTimeMillis()/1000 > expireTime)
            return true;
        return false;
    }

    /**
     * The push id is also checked in its converted form before it counts as expired.
     */
    public boolean isPushIdExpired(String pushId, int expireTime) {
        String deviceId = DeviceIds.getDeviceId(context);
        boolean isExpired = isExpired(deviceId, pushId, expireTime);
        if (isExpired) {
            // Only when the stored form fails is the id converted by PushIdUtils.toIdentifier and
            // tested again, so either form passing counts as valid.
            pushId = PushIdUtils.toIdentifier(pushId);
            isExpired = isExpired(deviceId, pushId, expireTime);
        }
        return isExpired;
    }

    public void scheduleRetry(long delay) {
        // delay is in seconds. The runnable calls DeviceIds.getDeviceId on the executor thread,
        // then posts to the main thread so that execute runs there.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIds.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    public BasicPushStatus getStatus() {
        // Here the status only reports configuration problems, through checkConfig, and does not
        // register.
        return checkConfig();
    }

    public void sendStatus(RegisterStatus status) {
        String pkgName = context.getPackageName();
        // Falls back to the context's own package when targetPackage is null or empty.
        if (!TextUtils.isEmpty(this.targetPackage))
            pkgName = this.targetPackage;

        PlatformMessageSender.sendMessage(context, pkgName, status);
    }

    @Override
    public Intent buildIntent() {
        // Carries the credentials, the caller's package and channel type 2 as extras.
        Intent broadIntent = new Intent();
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), appId);
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), appKey);
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), context.getPackageName());
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), getChannelType());
        return broadIntent;
    }

    @Override
    public BasicPushStatus getRegisterStatus() {
        return doRegister();
    }

    @Override
    public BasicPushStatus getFallbackStatus() {
        return getDefaultStatus();
    }


    @Override
    public int getChannelType() {
        return 2;
    }

    @Override
    public boolean isConfigured() {
        // The brand check only feeds the log line; the result depends solely on both appId and
        // appKey being non-empty.
        boolean isSupport = MzSystemUtils.isBrandMeizu(context);
        DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + isSupport);
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        // The cast expects a RegisterStatus; any other subtype throws ClassCastException.
        RegisterStatus registerStatus = (RegisterStatus) status;
        sendStatus(registerStatus);
    }

    /**
     * check application id and app key is valid
     * @return RegisterStatus
     */
    public RegisterStatus checkConfig() {
        RegisterStatus status = new RegisterStatus();
        // Every case gets the same code and only the message differs: a missing appId is checked
        // first, then a missing appKey, and no message is set when both are present.
        status.setCode(Hb3d0e95d._se_v1("").intern());

        if(TextUtils.isEmpty(appId)){
            status.setMessage(Hb3d0e95d._se_v1("").intern());
            return status;
        }else if(TextUtils.isEmpty(appKey)){
            status.setMessage(Hb3d0e95d._se_v1("").intern());
            return status;
        }
        return status;
    }

    public RegisterStatus getDefaultStatus() {
        return null;
    }

    /**
     * 如果push id未过期, 直接返回保存的push id.
     * 如果device id为空, 那么延迟重试, 最多三次.
     */
    public RegisterStatus doRegister() {
        RegisterStatus registerStatus = new RegisterStatus();
        String pushId = PushUtils.getPushId(context, targetPackage);
        int expireTime = PushUtils.getExpireTime(context, targetPackage);
        // A valid stored id is returned without a network call, with its expiry turned back into
        // seconds remaining; a stored 5000 at second 4400 gives 600.
        if(!isPushIdExpired(pushId, expireTime)){
            registerStatus.setCode(Hb3d0e95d._se_v1("").intern());
            registerStatus.setMessage(Hb3d0e95d._se_v1("").intern());
            registerStatus.setPushId(pushId);
            registerStatus.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
            return registerStatus;
        }
        // From here on the stored id is stale, and it is cleared before any retry or request so a
        // later call cannot reuse it.
        PushUtils.savePushId(context, "", targetPackage);
        String deviceId = DeviceIds.getDeviceId(context);
        // Delays grow by 10 seconds per retry: 0, 10 and 20 s for retryCount 0, 1 and 2. After
        // three scheduled retries, the request is sent even with an empty device id.
        if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + 10 * retryCount + Hb3d0e95d._se_v1("").intern());
            scheduleRetry(10 * retryCount);
            retryCount++;
            registerStatus.setCode(Hb3d0e95d._se_v1("").intern());
            registerStatus.setMessage(Hb3d0e95d._se_v1("").intern());
            return registerStatus;
        } else {
            // Resets the counter so that a later empty device id gets three fresh retries.
            retryCount = 0;
            CallResult<String> res = requestFactory.buildRegisterRequest(appId, appKey, deviceId);
            if (res.isSuccess()) {
                registerStatus = new RegisterStatus(res.getResult());
                DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + registerStatus);
                // Only a non-empty push id is saved. Its expiry is stored as an absolute second,
                // so now 4400 plus 600 gives 5000, which the validity check later compares
                // against.
                if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                    PushUtils.savePushId(context, registerStatus.getPushId(),targetPackage);
                    PushUtils.savePushIdExpireTime(context,(int)(System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()),targetPackage);
                }
            } else {
                // The failure code and message are copied into the returned status; the detail is
                // logged only when present.
                ErrorInfo err = res.getError();
                if(err.getDetail()!= null)
                  DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + err.getCode() + Hb3d0e95d._se_v1("").intern() + err.getDetail());
                registerStatus.setCode(String.valueOf(err.getCode()));
                registerStatus.setMessage(err.getMessage());
                DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + registerStatus);
            }
        }
        return registerStatus;
    }

    /**
     * Static accessor that exposes the private retry handler of the given task.
     */
    public static Handler getHandler(RegisterTask registerTask) {
        return registerTask.handler;
    }
}
