/*
 * Keeps the app's context in one shared instance and routes client commands, configuration queries
 * and stored tag and alias updates through it. initialize must run before anything else works:
 * until then, and again after release, sends are dropped, the flag queries return false and the
 * preference updates do nothing. Each method that needs the context copies the volatile field into
 * a local once, so a release on another thread between the null check and the use cannot cause a
 * null dereference.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.handler.CommandHandlers;
import com.vivo.push.model.ClientPackageInfo;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.SystemPackageUtil;

import java.util.HashSet;
import java.util.List;

/**
 * The client's entry: holds the app's context, sends commands to the push service and keeps
 * the tags and alias that the service confirmed.
 */
public final class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "com.vivo.push.values";
    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final PushManager INSTANCE = new PushManager();

    /**
     * Written by initialize and release and read from any thread; null before initialize and after
     * release.
     */
    private volatile Context context;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // Storing the application context keeps the singleton from holding a shorter-lived context
        // such as an activity; debug logging then follows the configuration that was last stored.
        this.context = context.getApplicationContext();
        LogUtil.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug());
    }

    public Context getContext() {
        return this.context;
    }

    public void enableDebug() {
        LogUtil.setDebugMode(true);
    }

    public boolean isPushEnabled() {
        Context ctx = this.context;
        return ctx != null && ClientConfigManagerImpl.getInstance(ctx).isEnablePush();
    }

    /** Signatures of incoming messages are checked when the service's configuration asks for it. */
    public boolean isVerifyEnabled() {
        Context ctx = this.context;
        return ctx != null && ClientConfigManagerImpl.getInstance(ctx).isVerify();
    }

    boolean isSystemPush() {
        Context ctx = this.context;
        // Without a context or package info the client is not treated as a system push.
        ClientPackageInfo info = ctx == null ? null : PackageUtil.getClientPackageInfo(ctx);
        return info != null && SystemPackageUtil.isSystemPackage(ctx, info.getPackageName());
    }

    public long getServiceVersion() {
        Context ctx = this.context;
        ClientPackageInfo info = ctx == null ? null : PackageUtil.getClientPackageInfo(ctx);
        // 0 stands for "unknown" when the client is not initialized or no package info is found.
        return info == null ? 0 : info.getVersionCode();
    }

    /** The result of the request with the given id, as the service or the validation gave it. */
    public void reportResult(String requestId, int code) {
        LogUtil.logInfo(TAG, "request " + requestId + " result " + code);
    }

    public void sendCommand(Command command) {
        Context ctx = this.context;
        if (ctx == null) {
            LogUtil.logError(TAG, "not initialized, dropped " + command);
            return;
        }
        // The send task runs on the caller's thread, so sendCommand returns only after the task's
        // run returns.
        CommandTask task = CommandHandlers.createSendTask(command);
        task.setContext(ctx);
        task.run();
    }

    public void updateMultiValues(List<String> values) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // The stored set is copied before it is changed, as required for sets returned by
            // getStringSet. The merge only adds: stored {a, b} plus [b, c] gives {a, b, c}, and
            // duplicates collapse.
            HashSet<String> tags = new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
            tags.addAll(values);
            prefs.edit().putStringSet("tags", tags).apply();
        }
    }

    public void updateSingleValue(String value) {
        SharedPreferences prefs = prefs();
        // A null or empty alias is ignored and the previous alias stays; apply writes
        // asynchronously.
        if (prefs != null && !TextUtils.isEmpty(value)) {
            prefs.edit().putString("alias", value).apply();
        }
    }

    /** Drops the client's context: commands are no longer sent until the next initialize. */
    public void release() {
        // The context is cleared before IpcClient.release, so any send that reads the field after
        // this point is dropped.
        this.context = null;
        IpcClient.release();
    }

    private SharedPreferences prefs() {
        Context ctx = this.context;
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
