package com.igexin.push;

import android.os.Bundle;

// What the loader calls to load the push SDK.
public interface GtPushInterface {
  boolean loadSdk(Bundle bundle);
}
