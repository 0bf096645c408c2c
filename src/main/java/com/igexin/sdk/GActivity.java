package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// Wakes the SDK from another app; closes at once.
public class GActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
