package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// Wakes the SDK from another app (a feedback intent is handed to the core); closes at once.
public class GActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      com.igexin.push.core.feedback.FeedbackIntentHandler.handleFeedbackIntent(getIntent());
    }
    finish();
  }
}
