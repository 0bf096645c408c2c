/*
 * A singleton Handler on the main looper that binds to the SDK service and relays its log text
 * into a LogTarget, a LogBuffer by default. On connect it sends a message with what set to 1,
 * whose replyTo is a Messenger wrapping this handler. Replies with what set to 2 carry a string in
 * their data bundle; it is split on a separator and handed to the target part by part. init, given
 * a user logger, binds the service, installs the logger, flushes buffered lines and then logs the
 * SDK version.
 */
package com.igexin.util.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreHelper;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.igexin.util.log.DebugLog;

public final class LogServiceConnection extends Handler implements ServiceConnection {
    public static final String EMPTY = "";
    private static final String TAG = "";
    /**
     * Created once on the first connection and reused on reconnects, so replies keep arriving at
     * this handler.
     */
    private Messenger replyMessenger;
    /**
     * Set on each connection and cleared when the service disconnects.
     */
    private Messenger serviceMessenger;
    public LogTarget target;

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, and the JVM's class
     * initialization makes sure that happens only once.
     */
    public static final class InstanceHolder {
        private static final LogServiceConnection INSTANCE = new LogServiceConnection((byte) 0);

        private InstanceHolder() {
        }

        public static LogServiceConnection getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.serviceMessenger = null;
    }

    private LogServiceConnection() {
        // Binding to the main looper makes handleMessage run on the main thread.
        super(Looper.getMainLooper());
        this.target = new LogBuffer();
    }

    /**
     * Delegates to the private constructor; the byte argument is unused.
     */
    public LogServiceConnection(byte ignored) {
        this();
    }

    private void init(Context context, IUserLoggerInterface iUserLoggerInterface) {
        if (iUserLoggerInterface == null) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The logger is installed before flush so that lines buffered before init reach it, and
        // the version line goes out after them.
        bindService(applicationContext);
        this.target.setLogger(iUserLoggerInterface);
        this.target.flush();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(PushManager.getInstance().getVersion(applicationContext));
        log(sb.toString());
    }

    public final void log(String str) {
        LogTarget logTarget = this.target;
        if (logTarget != null) {
            logTarget.log(str);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        try {
            this.serviceMessenger = new Messenger(iBinder);
            if (this.replyMessenger == null) {
                this.replyMessenger = new Messenger(this);
            }
            Message message = Message.obtain();
            message.replyTo = this.replyMessenger;
            message.what = 1;
            // If the service has died, send throws; the exception is caught and its text is logged
            // through the target.
            this.serviceMessenger.send(message);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e);
            log(sb.toString());
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only replies with what set to 2 are handled; any other message is ignored.
        if (message.what == 2) {
            String string = message.getData().getString(StringDecoder._se_v1("").intern());
            // A missing or empty string is ignored.
            if (!TextUtils.isEmpty(string)) {
                String separator = StringDecoder._se_v1("").intern();
                if (string.contains(separator)) {
                    for (String part : string.split(separator)) {
                        this.target.log(part);
                    }
                    return;
                }
                this.target.log(string);
            }
        }
    }

    public final void bindService(Context context) {
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        try {
            Intent intent = new Intent(context, CoreHelper.CoreStats.getInstance().getServiceClass(context));
            intent.setType(StringDecoder._se_v1("").intern());
            // Flag 1 is Context.BIND_AUTO_CREATE. A failure to resolve the service class or to
            // bind goes to Log.e and is not rethrown.
            context.bindService(intent, this, 1);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.toString());
            Log.e(StringDecoder._se_v1("").intern(), sb.toString());
        }
    }

    public static LogServiceConnection getInstance() {
        return InstanceHolder.getInstance();
    }
}
