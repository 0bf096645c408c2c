package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.task.DbTask;
import com.igexin.push.timer.HeartbeatTask;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Initialise the SDK: the app's start asks PushManager, which starts PushService; its start sets the core going. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceStartTest {

    @Test
    public void appStartStartsThePushServiceWhichStartsTheCore() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, PushGlobals.context);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        // the core's state is process-wide: start from none
        AsyncExecutor executor = AsyncExecutor.getInstance();
        executor.handlers.remove(1L);
        DbTask.database = null;
        PushGlobals.reconnectScheduled = PushGlobals.heartbeatScheduled = false;
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        assertTrue(executor.initialized);
        assertSame(PushDispatcher.getInstance(), executor.handlers.get(1L));
        assertNotNull(DbTask.database);
        assertTrue(PushGlobals.serviceStarted.get());
        assertTrue(PushGlobals.reconnectScheduled && PushGlobals.heartbeatScheduled);
        assertFalse(com.igexin.push.network.ConnectionManager.isNotReady());
    }

    // Runs the link's handler messages until the condition holds (at most 5 s).
    private static boolean pump(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    // The start dials; Hidden: the connect task fails at the hidden ConnectivityManager name. The failure is
    // recorded and the link lets the task go, so the next heartbeat dials again with a new task.
    @Test
    public void failedConnectLetsTheNextHeartbeatDialAgain() throws Exception {
        ConnectionManager link = ConnectionManager.getInstance();
        link.connector = null; // the link is process-wide: start from none
        link.resetFlushFlag();
        Robolectric.buildService(PushService.class).create();
        assertTrue(pump(() -> link.connector == null));
        HeartbeatTask.getInstance().run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(link.connector);
        assertTrue(pump(() -> link.connector == null));
    }

    // Debuggable builds check the manifest first. Hidden: the native library's name is "", so the check
    // looks for the library folder itself, which Robolectric's app lacks: the check refuses, no service starts.
    @Test
    public void debuggableBuildRunsTheManifestSelfCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        java.lang.reflect.Field cached = com.igexin.push.check.NetworkState.class.getDeclaredField("debuggable");
        cached.setAccessible(true);
        cached.set(null, null); // the check caches the flag for the process
        try {
            PushManager.getInstance().initialize(app);
            fail();
        } catch (GetuiPushException expected) {
        }
        assertNull(shadowOf(app).getNextStartedService());
    }
}
