/*
 * Keeps one client per action in a static map and talks to the service that resolves for that
 * action. bind() resolves the action, points the intent at the service it found and binds once.
 * The Messenger arrives later in onServiceConnected, so send() fails until then, and again after a
 * disconnect. release() unbinds every bound client and empties the map, so the next getInstance
 * creates fresh clients.
 */
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.vivo.push.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * IPC client to the push service bound under one action: commands go as Messenger messages
 * once the service is connected.
 */
public final class IpcClient implements ServiceConnection {
    private static final String TAG = "PushIpc";
    /**
     * Guarded by the class lock, since getInstance and release are both static synchronized.
     */
    private static final Map<String, IpcClient> CLIENTS = new HashMap<>();

    private final Context context;
    private final String action;
    private volatile Messenger messenger;
    private boolean bound;

    private IpcClient(Context context, String action) {
        // The application context lives as long as the process, so holding it does not keep the
        // calling activity alive.
        this.context = context.getApplicationContext();
        this.action = action;
    }

    /**
     * The first caller's context is kept; later calls with the same action get that client,
     * whatever context they pass.
     */
    public static synchronized IpcClient getInstance(Context context, String action) {
        IpcClient client = CLIENTS.get(action);
        if (client == null) {
            client = new IpcClient(context, action);
            CLIENTS.put(action, client);
        }
        return client;
    }

    static synchronized void release() {
        for (IpcClient client : CLIENTS.values()) {
            if (client.bound) {
                client.context.unbindService(client);
            }
        }
        CLIENTS.clear();
    }

    /** True when a service answers the action; binds to it on first use. */
    public synchronized boolean bind() {
        if (TextUtils.isEmpty(this.action)) {
            return false;
        }
        Intent intent = new Intent(this.action);
        // The action is resolved on every call, so bind() returns false when no service answers,
        // even if an earlier bind succeeded.
        ResolveInfo info = this.context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return false;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        // bindService is called only while not bound; a failed bind leaves bound false, so the
        // next call tries again.
        if (!this.bound) {
            this.bound = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        return this.bound;
    }

    /** Sends the bundle; false when the service is not connected yet or the call fails. */
    public boolean send(Bundle bundle) {
        // Read once into a local so that a disconnect between the check and the send cannot make
        // it null.
        Messenger target = this.messenger;
        if (target == null) {
            return false;
        }
        Message message = Message.obtain();
        // The bundle travels as the message's data; no what code or reply target is set.
        message.setData(bundle);
        try {
            target.send(message);
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "send failed", e);
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The system calls this on the main thread some time after bindService returns; send()
        // works from here on.
        this.messenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // bound stays true because the binding remains and the system may reconnect, so bind()
        // does not bind again.
        this.messenger = null;
    }
}
