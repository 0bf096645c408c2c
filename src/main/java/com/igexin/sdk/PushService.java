/*
 * Brings the SDK up when the service is created and feeds it each start intent. onCreate publishes
 * the application context and package name, then starts the async executor with the dispatcher as
 * its callback, opens the writable database, initialises transport, gives the connection the codec
 * chain, and marks the SDK registered and running. onStartCommand passes every intent through the
 * dispatcher. Exceptions in both methods are only logged.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.connection.TransportManager;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.task.DbTask;
import com.igexin.push.transport.FrameCodec;
import com.igexin.util.log.DebugLog;

// The SDK's service: its start sets the dispatcher, the stores and the timers going.
public class PushService extends Service {
  @Override
  public void onCreate() {
    super.onCreate();
    PushGlobals.context = getApplicationContext();
    CoreHelper.appContext = PushGlobals.context;
    CoreHelper.Preparer.prepare();
    PushGlobals.packageName = getPackageName();
    // Set before the try, so it reads true even when the start sequence below fails; onDestroy
    // clears it.
    PushGlobals.serviceStarted.set(true);
    // An exception stops the sequence where it occurs, so the later steps are skipped for this
    // start, including setting the registered and running flags.
    try {
      AsyncExecutor executor = AsyncExecutor.getInstance();
      executor.start(PushGlobals.context);
      executor.registerCallback(PushDispatcher.getInstance());
      PushDispatcher.getInstance().onInit();
      DbTask.database = DbHolder.get().getHelper().getWritableDatabase();
      TransportManager.init();
      ConnectionManager link = ConnectionManager.getInstance();
      link.setEventSink(FrameCodec.createChain());
      PushGlobals.registered = PushGlobals.running = true;
      PushDispatcher.initServices();
    } catch (Exception e) {
      DebugLog.log("PushService start " + e);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      PushDispatcher.handleIntent(intent);
      PushDispatcher.handleSwitchIntent(intent);
      // the SDK API's commands come as the intent's bundle
      if (intent != null && intent.getExtras() != null) {
        PushDispatcher.dispatchCommand(intent.getExtras());
      }
    } catch (Exception e) {
      DebugLog.log("PushService intent " + e);
    }
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    PushGlobals.serviceStarted.set(false);
    super.onDestroy();
  }
}
