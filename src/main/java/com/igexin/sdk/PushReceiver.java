package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Starts the SDK's service when the system or another app wakes it.
public class PushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      context.startService(new Intent(context, PushService.class));
    } catch (Exception e) {
      // background start not allowed
    }
  }
}
