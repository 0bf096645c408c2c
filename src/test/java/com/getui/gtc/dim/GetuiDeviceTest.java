/*
 * Robolectric tests for the device-information layer. They cover server settings flowing into
 * DimManager, the device id manager with no provider, and the DeviceUtils packing, permission,
 * file and address helpers. They also cover an encrypted cache table and the ROM lookup tables
 * with their clearing receiver. The tests read public static state directly, such as
 * DeviceIdManager.provider and DeviceInfo.romCache.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.dim.cache.CacheDb;
import com.getui.gtc.dim.cache.CacheTable;
import com.getui.gtc.dim.cache2.ConfigCache;
import com.getui.gtc.dim.device.DeviceIdManager;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.log.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GetuiDeviceTest {

    /** Server settings reach the device-value store (every key is hidden, so all land on ""). */
    @Test
    public void serverSettingsReachDeviceValues() {
        DimConfigLoader.applyConfig(Collections.singletonMap("", "42"));
        // Reads back through the DimManager singleton with the same key that applyConfig wrote,
        // and expects the value "42".
        Object value = DimManager.getInstance().get(new DimRequest.Builder().key("").useExpiredCacheForReserve(true).build());
        assertEquals("42", value);
        // A key with no stored setting yields null rather than a default.
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("other").build()));
    }

    /** The manufacturer names are hidden, so no vendor provider is chosen and no id comes back. */
    @Test
    public void vendorIdHasNoProvider() {
        // Called only so that it captures the application context checked on the next line.
        DeviceIdManager.getInstance();
        assertEquals(RuntimeEnvironment.getApplication(), DeviceIdManager.appContext);
        assertNull(DeviceIdManager.provider);
        // With no provider chosen, support is reported as false and getId returns null.
        assertFalse(DeviceIdManager.isSupported());
        assertNull(DeviceIdManager.getId());
    }

    /** Pack/unpack (Serializable and Parcel), permissions, file I/O. */
    @Test
    public void deviceUtilities() throws Exception {
        ArrayList<String> list = new ArrayList<>(Collections.singletonList("x"));
        byte[] packed = DeviceUtils.serialize(list);
        // The first byte marks the format: 0 for the Serializable list here, and 1 for the Parcel
        // form of the Bundle below.
        assertEquals(0, packed[0]);
        assertEquals(list, DeviceUtils.unpack(packed));
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        byte[] parcel = DeviceUtils.serialize(bundle);
        assertEquals(1, parcel[0]);
        // The unpacked object is cast back to Bundle and checked through its string entry.
        assertEquals("v", ((Bundle) DeviceUtils.unpack(parcel)).getString("k"));

        Context app = RuntimeEnvironment.getApplication();
        // The Robolectric application holds no camera grant unless one is given, so hasPermission
        // is false.
        assertFalse(DeviceUtils.hasPermission(app, "android.permission.CAMERA"));
        try {
            // With the flag set to true, a missing permission is expected to throw
            // IllegalStateException instead of returning.
            DeviceUtils.requirePermission(app, "android.permission.CAMERA", true);
            fail();
        } catch (IllegalStateException expected) {
        }

        File file = new File(app.getCacheDir(), "bytes");
        // Uses 1500 bytes with a non-zero last byte, which checks that the whole buffer, tail
        // included, is written and read back.
        byte[] data = new byte[1500];
        data[1499] = 9;
        assertTrue(DeviceUtils.writeBytesToFile(data, file));
        assertArrayEquals(data, DeviceUtils.readFileBytes(file));
        // 0x04030201 gives "1234": the four bytes are taken lowest first as 1, 2, 3 and 4, and
        // joined with no separator.
        assertEquals("1234", DeviceUtils.intToAddress(0x04030201));
    }

    @Test
    public void emptyListPacksAsSerializable() throws Exception {
        // An empty list still round-trips to an equal empty list.
        assertEquals(new ArrayList<String>(), DeviceUtils.unpack(DeviceUtils.serialize(new ArrayList<String>())));
    }

    /** The encrypted cache's table and columns are hidden, so nothing is stored. */
    @Test
    public void encryptedCacheStoresNothingUnderHiddenNames() {
        CacheTable table = new CacheTable();
        new CacheDb().init(RuntimeEnvironment.getApplication(), table);
        // save reports false and load gives null, so the table neither writes nor reads a row.
        assertFalse(table.save("key", "value"));
        assertNull(table.load("key"));
    }

    /** Separators are hidden, so entries split into single characters and fill no table; the receiver empties the tables. */
    @Test
    public void romTablesStayEmptyAndReceiverClears() {
        // Touched first so the cache holder is set up before the static parse methods run.
        ConfigCache.Holder.getInstance();
        ConfigCache.parseEntries("huawei:EMUI,xiaomi:MIUI");
        ConfigCache.parseLowerEntries("A:B");
        // Both lookup tables stay empty after either list is parsed.
        assertTrue(DeviceInfo.primaryAppNames.isEmpty());
        assertTrue(DeviceInfo.romCache.isEmpty());
        // An entry is added by hand so the receiver's clearing has something to remove.
        DeviceInfo.romCache.put("a", "b");
        // An empty Intent with no action is enough to make the receiver clear romCache.
        DeviceInfo.broadcastReceiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(DeviceInfo.romCache.isEmpty());
    }
}
