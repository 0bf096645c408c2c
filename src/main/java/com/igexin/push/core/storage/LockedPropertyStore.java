/*
 * Stores settings in the private "gx_props" SharedPreferences of PushGlobals.context, writing
 * every value as its String.valueOf text and parsing it back on read. Each accessor is
 * synchronized on the single instance. While the context is null, a write is skipped and a read
 * returns the default.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushGlobals;

// Properties shared by the SDK's processes, written under a lock.
public class LockedPropertyStore {
  private static final LockedPropertyStore INSTANCE = new LockedPropertyStore();

  public static LockedPropertyStore getInstance() {
    return INSTANCE;
  }

  private SharedPreferences prefs() {
    return PushGlobals.context.getSharedPreferences("gx_props", Context.MODE_PRIVATE);
  }

  public synchronized void putValue(String key, Object value) {
    if (PushGlobals.context == null) {
      return;
    }
    prefs().edit().putString(key, String.valueOf(value)).apply();
  }

  public synchronized long getLong(String key) {
    if (PushGlobals.context == null) {
      return 0L;
    }
    try {
      // A missing key reads as "0", so it gives 0, and stored text that is not a long, such as
      // "true", also gives 0.
      return Long.parseLong(prefs().getString(key, "0"));
    } catch (NumberFormatException e) {
      return 0L;
    }
  }

  public synchronized boolean getBoolean(String key, boolean... defaults) {
    boolean def = defaults.length > 0 && defaults[0];
    if (PushGlobals.context == null) {
      return def;
    }
    String value = prefs().getString(key, null);
    return value == null ? def : Boolean.parseBoolean(value);
  }
}
