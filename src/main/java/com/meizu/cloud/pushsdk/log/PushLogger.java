/*
 * Provides one process-wide Logger that forwards every call to whatever get returns, which is the
 * BufferedLogger made in getInstance unless a primary has been set. initWithDirectory configures
 * it only once. It sets debug output from the app's debuggable flag. When no directory is given,
 * it chooses a per-package folder under the documents path on API 29 and later, or under external
 * storage before that. Later init calls are ignored, so the first caller's settings stay in
 * effect.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Singleton class for log operation and log file management.
 */
public class PushLogger extends FallbackHolder<Logger> implements Logger {

    private static PushLogger instance;
    /**
     * This is set before any configuration runs, so a second init call returns early even if the
     * first one threw partway.
     */
    private boolean initialized;

    private PushLogger(Logger delegate) {
        super(delegate);
        this.initialized = false;
    }

    /**
     * The instance is created lazily, and the null check is repeated inside the class lock so that
     * concurrent first callers do not each build one.
     */
    public static PushLogger getInstance() {
        if (instance == null) {
            synchronized (PushLogger.class) {
                if (instance == null) {
                    instance = new PushLogger(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        initWithDirectory(context, null);
    }

    public void initWithDirectory(Context context, String logDir) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Debug output is on only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        setDebugEnabled(debug);
        if (logDir == null) {
            // 29 is the API level checked here; below it the directory is built from
            // Environment.getExternalStorageDirectory.
            if (Build.VERSION.SDK_INT >= 29) {
                logDir = MzSystemUtils.getDocumentsPath(context) + Hb3d0e95d._se_v1("").intern() + context.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + Hb3d0e95d._se_v1("").intern() + context.getPackageName();
            }
        }
        setDirectory(logDir);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDirectory(String dir) {
        get().setDirectory(dir);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void debug(String tag, String message) {
        get().debug(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void logError(String tag, String message, Throwable t) {
        get().logError(tag, message, t);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void flush(boolean async) {
        get().flush(async);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public boolean isDebugEnabled() {
        return get().isDebugEnabled();
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void info(String tag, String message) {
        get().info(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDebugEnabled(boolean enable) {
        get().setDebugEnabled(enable);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void warn(String tag, String message) {
        get().warn(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void logErrorMessage(String tag, String message) {
        get().logErrorMessage(tag, message);
    }
}
