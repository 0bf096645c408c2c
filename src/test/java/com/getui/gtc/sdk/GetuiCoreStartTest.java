package com.getui.gtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.report.DeviceInfoReporter;
import com.getui.gtc.report.ReportManager;
import com.getui.gtc.report.StatsReporter;
import com.getui.gtc.sdk.loader.SdkLoader;
import com.getui.gtc.storage.IdCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.MainActivity;
import unnamed.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class GetuiCoreStartTest {

    /** The start hands the core its context; on a first run the hidden digest name leaves no id, and the core's start fails, is caught at the app's start, and the Application and MainActivity still come up. */
    @Test
    public void coreStartFailsWithoutIdButAppComesUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, GtcProvider.context());
        assertEquals(app.getPackageName(), IdManager.appId);
        assertNull(IdManager.clientId);
        try {
            GtcCore.InstanceHolder.getInstance();
            fail();
        } catch (LinkageError expected) {
        }
        assertTrue(ShadowLog.getLogsForTag("GtcCore").get(0).msg.startsWith("start failed: java.lang."));
        assertTrue(app instanceof MainApplication);
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
    }

    /** A cid callback hears the current id at once and waits for the server's. */
    @Test
    public void cidCallbackHearsCurrentId() throws Exception {
        final List<String> heard = new ArrayList<>();
        GtcIdCallback callback = new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                heard.add(String.valueOf(cid));
            }

            @Override
            public void onFailure(String error) {
            }
        };
        IdManager.registerCallback(callback);
        assertEquals("null", heard.get(0));
        assertTrue(IdManager.getCallbacks().contains(callback));
    }

    /** The cid goes out in app-only broadcasts, then the module load reaches the (failed) core. */
    @Test
    public void cidBroadcastThenModuleLoad() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction() + "=" + intent.getStringExtra(""));
            }
        }, new IntentFilter(app.getPackageName()));
        try {
            new IdCallbackListener(app, "v1", 2, "app1").onSuccess("cid9");
            fail();
        } catch (LinkageError expected) {
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + app.getPackageName() + "=cid9]", got.toString());
    }

    /**
     * The stats report runs with the server unreachable and the hidden store keeps no record;
     * the device report's hidden separator leaves an empty info string that it cuts by one; scrubbing with a
     * hidden target changes nothing.
     */
    @Test
    public void scheduledReportsRunWithoutStore() {
        new StatsReporter().run();
        assertNull(ConfigCenter.ConfigHolder.getInstance().store.records);
        try {
            new DeviceInfoReporter().run();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        assertEquals("", ReportManager.sanitize(null));
        assertEquals("a|b", ReportManager.sanitize("a|b"));
    }

    /** The push SDK is loaded through the interface its caller sets; without one the load fails. */
    @Test
    public void pushSdkLoadsThroughItsInterface() throws Exception {
        assertNull(SdkLoader.findServiceInfo(RuntimeEnvironment.getApplication(), GetuiCoreStartTest.class).first);
        final BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(2);
        SdkLoader loader = new SdkLoader(results::add);
        loader.pushInterface = bundle -> "model".equals(bundle.getString(""));
        loader.sendMessage("svc", "cls", "t", "brand", "model");
        assertTrue(results.poll(5, TimeUnit.SECONDS));
        new SdkLoader(results::add).sendMessage("svc", "cls", "t", "brand", "model");
        assertFalse(results.poll(5, TimeUnit.SECONDS));
    }
}
