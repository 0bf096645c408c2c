/*
 * Checks the device description the update SDK builds under Robolectric: languages, locale tag,
 * ABIs, screen size, system-app and network state, property reads with defaults, version
 * truncation and the feature-list digest. Each assertion pins what the helpers return when the
 * platform supplies little or nothing.
 */
package com.huawei.updatesdk.system.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.devicetype.DeviceTypeManager;
import com.huawei.updatesdk.service.core.utils.HashUtil;
import com.huawei.updatesdk.util.NetworkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkDeviceTest {

    @Test
    public void describesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's default en-US locale gives a one-element language list.
        assertEquals(Collections.singletonList("en"), SystemInfo.getLanguages(app));
        // the locale separators are hidden strings
        assertEquals("enUS", SystemInfo.getLocaleTag());
        assertTrue(SystemInfo.getSupportedAbis().length > 0);
        assertEquals("", SystemInfo.getScreenSize(app));
        assertFalse(SystemInfo.isSystemApp(app));
        // the feature digest's algorithm is hidden: no hash
        assertNull(SystemInfo.getFeatureHash(app));
        assertEquals(0, NetworkStatus.getInstance().getType());
        assertFalse(SystemInfo.isTypeAvailable());
        // the UI mode service's name is hidden, so no type can be told
        assertThrows(NullPointerException.class, DeviceTypeManager::getDeviceType);
    }

    @Test
    public void propertyReadsFallBackToTheirDefaults() {
        // An unknown property returns the supplied default. Under these conditions the flag check
        // gives 0, the property check reports empty and the property type is 2.
        assertEquals("def", SystemInfo.getStringProperty("ro.build.x", "def"));
        assertEquals(7, SystemInfo.getIntProperty("ro.build.y", 7));
        assertEquals(0, SystemFlagChecker.detectFlag());
        assertTrue(PropertyChecker.isPropertyEmpty());
        assertEquals(2, SystemInfo.getPropertyType());
    }

    @Test
    public void versionNamesAreCutAtTheThirdDot() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "other.app";
        // Four version parts are cut to the first three, a shorter name is returned whole, and an
        // uninstalled package gives an empty string.
        info.versionName = "10.2.3.400";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals("10.2.3", SystemInfo.getTruncatedVersion(app, "other.app"));
        info.versionName = "10.2";
        // The package is installed again with the changed versionName so the next lookup sees it.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals("10.2", SystemInfo.getTruncatedVersion(app, "other.app"));
        assertEquals("", SystemInfo.getTruncatedVersion(app, "missing.app"));
    }

    @Test
    public void featureListsAreDigestedInOrder() {
        // The digest covers the list in order, so swapping elements changes it, and an unknown
        // algorithm name returns null rather than throwing.
        String ab = HashUtil.hash(Arrays.asList("a", "b"), "SHA-256");
        assertEquals("FB8E20FC2E4C3F248C60C39BD652F3C1347298BB977B8B4D5903B85055620603", ab);
        assertFalse(ab.equals(HashUtil.hash(Arrays.asList("b", "a"), "SHA-256")));
        assertNull(HashUtil.hash(Arrays.asList("a"), "no-such-digest"));
    }
}
