/*
 * Checks device detection and service resolution under Robolectric. With an empty package manager
 * the detector reports NONE and no service resolves. Registering one service with an intent filter
 * for the hidden action makes both succeed, and a successful resolve writes the found package and
 * class name into the static ServiceConfig fields.
 */
package com.quaberel.sdk.device;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.ServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectorTest {

    @Test
    public void detectsTheMakerFromItsServiceOnceOneAnswersTheHiddenAction() {
        Context context = RuntimeEnvironment.getApplication();
        // getDeviceType takes no context argument, so the static ServiceConfig.context is assigned
        // before any detection call.
        ServiceConfig.context = context;
        assertEquals(CoreConsts.Device.NONE.code, DeviceDetector.getDeviceType());
        assertFalse(ServiceResolver.resolveService(context));

        // the action is hidden (""), and every brand contains "": a service answering "" decides
        ComponentName service = new ComponentName("maker.pkg", "maker.pkg.Svc");
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        ServiceInfo info = pm.addServiceIfNotPresent(service);
        // The filter's action is the empty string, matching the hidden action the detector and
        // resolver query with.
        pm.addIntentFilterForService(service, new IntentFilter(""));
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.getDeviceType());
        assertTrue(ServiceResolver.resolveService(context));
        // resolveService reports success as a boolean and leaves the component it found in
        // ServiceConfig; these two assertions read that side effect back.
        assertEquals("maker.pkg", ServiceConfig.servicePackage);
        assertEquals(info.name, ServiceConfig.serviceName);
        // the Bundle method name is hidden
        assertNull(BundleCompat.BinderReader.getBinder(new Bundle(), "k"));
    }
}
