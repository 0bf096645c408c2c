package com.igexin.push.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IgCoreLockedPropertyStoreTest {
  @Test
  public void valuesRoundTripAndDefaultsApply() {
    LockedPropertyStore store = LockedPropertyStore.getInstance();
    PushGlobals.context = null;
    // without a context nothing is stored and defaults come back
    store.putValue("k", Boolean.TRUE);
    assertEquals(0L, store.getLong("t"));
    assertTrue(store.getBoolean("k", true));

    PushGlobals.context = RuntimeEnvironment.getApplication();
    assertFalse(store.getBoolean("k"));
    assertTrue(store.getBoolean("k", true));
    store.putValue("k", Boolean.FALSE);
    assertFalse(store.getBoolean("k", true));
    store.putValue("t", 1234L);
    assertEquals(1234L, store.getLong("t"));
    store.putValue("t", "x");
    assertEquals(0L, store.getLong("t"));
  }
}
