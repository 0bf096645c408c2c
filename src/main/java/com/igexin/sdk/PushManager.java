/*
 * Process-wide entry object. initialize stores the application context in the shared globals,
 * verifies the manifest only in debuggable builds, marks the SDK initialised and starts
 * PushService. getVersion reports the version held in the globals.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.igexin.push.check.NetworkState;
import com.igexin.push.core.PushGlobals;

// The SDK's public entry: initialises it by starting its service.
public class PushManager {
  public static int a_4 = 1;
  private static final PushManager INSTANCE = new PushManager();

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public String getVersion(Context context) {
    // Never returns null: an unset version reads as an empty string.
    return PushGlobals.sdkVersion == null ? "" : PushGlobals.sdkVersion;
  }

  // checks the manifest in debuggable builds, then starts the service
  public void initialize(Context context) throws GetuiPushException {
    // The application context is stored rather than the caller's, so the globals do not keep an
    // activity alive.
    Context app = context.getApplicationContext();
    PushGlobals.context = app;
    PushGlobals.appContext = app;
    PushGlobals.applicationContext = app;
    if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      NetworkState.verifyManifest(app);
    }
    PushGlobals.initialized = true;
    app.startService(new Intent(app, PushService.class));
  }
}
