package com.igexin.sdk;

import android.app.IntentService;
import android.content.Intent;

// The app's side: receives the messages and results the SDK hands over (apps extend it).
public class GTIntentService extends IntentService {
  public GTIntentService() {
    super("GTIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
  }
}
