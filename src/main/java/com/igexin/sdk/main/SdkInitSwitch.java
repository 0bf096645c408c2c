/*
 * Reads the init switch from the shared property store, with true as its default; a null context
 * always reads as off.
 */
package com.igexin.sdk.main;

import android.content.Context;

import com.igexin.push.core.storage.LockedPropertyStore;

// Whether the app has switched SDK initialisation on.
public class SdkInitSwitch {
  private final Context context;

  public SdkInitSwitch(Context context) {
    this.context = context;
  }

  public boolean isSwitchOn() {
    return context != null && LockedPropertyStore.getInstance().getBoolean("sdkInitSwitch", true);
  }
}
