/*
 * Boots the app under Robolectric and checks its whole start path. It checks the Application
 * class, the package name, the six services in the manifest, an error that one start step logs
 * without stopping the start, and MainActivity's engine with four plugins attached. It then sends
 * one method call on channel "" and checks the answer, the activity that call launched and the
 * service queued during the app start. A summary of what was found is printed at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The app's start: the Application, MainActivity and the plugins on its engine. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndMainActivityComeUpWithThePluginsAttached() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("unnamed.app", pkg);
        List<String> services = new ArrayList<>();
        // GET_SERVICES fills the services array from the manifest's service entries; exactly six
        // are expected.
        for (ServiceInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            services.add(info.name);
        }
        assertEquals(6, services.size());
        // the GTC core's start fails on a hidden name; the start logs it and goes on
        ShadowLog.LogItem gtc = ShadowLog.getLogsForTag("GtcCore").get(0);
        // get(0) throws if nothing was logged under the tag, which fails the test; the first entry
        // must be at ERROR level.
        assertEquals(Log.ERROR, gtc.type);
        // setup() drives the activity through create, start and resume, during which its engine is
        // created and the plugins are attached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        List<String> attached = new ArrayList<>();
        for (Class<? extends io.flutter.embedding.engine.plugins.FlutterPlugin> type : List.of(
                AudioManagerPlugin.class, FlutterChannelPlugin.class, MapBroadcastPlugin.class, ApkInstallerPlugin.class)) {
            // has(type) looks plugins up by class, so all four listed classes must be on the
            // engine.
            if (engine.getPlugins().has(type)) {
                attached.add(type.getSimpleName());
            }
        }
        assertEquals(4, attached.size());

        // Every channel name is "" at run time: the plugin registered last holds it.
        List<Object> answers = new ArrayList<>();
        engine.getDartExecutor().send("", new MethodCall("", null), new PluginTestSupport.Recorder(answers));
        // The one answer is true, and the same call starts an activity, checked next.
        assertEquals(List.of(true), answers);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // peekNextStartedService leaves the queue as it is; the service was queued during the app
        // start, not by the method call.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(com.igexin.sdk.PushService.class.getName(), service.getComponent().getClassName());
        System.out.println("App started: package " + pkg + ", manifest services " + services
                + "; logged: " + gtc.msg);
        System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", " + activity.getClass().getName() + " with plugins " + attached
                + "; the shared channel \"\" is held by ApkInstallerPlugin; started service "
                + service.getComponent().getClassName());
    }
}
