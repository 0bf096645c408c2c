package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// Opened for a pending notification; closes at once.
public class PushActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
