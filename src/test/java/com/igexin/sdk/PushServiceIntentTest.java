package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.igexin.push.core.ActionUtils;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Service start and switch intents: PushService.onStartCommand -> PushDispatcher.handleIntent / handleSwitchIntent. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceIntentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PushGlobals.running = false;
        ActionUtils.defaultServiceName = ActionUtils.serviceClassName;
    }

    private void start(Intent intent) {
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, intent).create();
        service.startCommand(0, 1);
    }

    // The service's start starts push; the intent the app's start sends (PushManager.initialize) restarts it
    // and leaves the core inactive.
    @Test
    public void startIntentRestartsRunningPush() {
        Intent started = shadowOf(app).getNextStartedService();
        PushGlobals.lastRestart = 0;
        start(started);
        assertTrue(PushGlobals.active);
        assertTrue(PushGlobals.lastRestart > 0);
        assertFalse(DbHolder.isActive());
        assertEquals("", PushGlobals.intentExtra);
    }

    // Hidden: the switch and its extra share the key "": a switch-on activates the core and reads the switch's
    // boolean as the extra string (null); switch-off leaves it as the start set it.
    @Test
    public void switchIntentActivatesTheCore() {
        start(new Intent(app, PushService.class).putExtra("", false));
        assertFalse(DbHolder.isActive());
        start(new Intent(app, PushService.class).putExtra("", true));
        assertTrue(DbHolder.isActive());
        assertNull(PushGlobals.intentExtra);
    }

    // A blocked start deletes the service record for the SDK's own service, or records a custom service's name.
    @Test
    public void blockedStartRecordsACustomService() throws Exception {
        app.getSharedPreferences("gx_sdk_prefs", 0).edit().putBoolean("blocked", true).commit();
        File record = new File(app.getFilesDir(), "service");
        Files.write(record.toPath(), new byte[] {1});
        start(new Intent(app, PushService.class));
        assertFalse(record.exists());

        ActionUtils.defaultServiceName = "app.CustomService";
        start(new Intent(app, PushService.class));
        String written = new String(Base64.decode(Files.readAllBytes(record.toPath()), 0));
        assertEquals(PushService.class.getName(), written);
    }

    // PushReceiver hands a broadcast on to the service, whose start intent handling runs its action. Hidden: every
    // action it compares is "", so an action "" takes the first (network change): online follows the network (none).
    @Test
    public void broadcastReachesTheServiceActions() {
        shadowOf(app).clearStartedServices();
        PushGlobals.online = true;
        app.sendBroadcast(new Intent("", null, app, PushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        start(shadowOf(app).getNextStartedService());
        assertFalse(PushGlobals.online);
    }
}
