package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hands what the system or another app broadcasts to the SDK's service.
public class PushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      context.startService(new Intent(intent).setClass(context, PushService.class));
    } catch (Exception e) {
      // background start not allowed
    }
  }
}
