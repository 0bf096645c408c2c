/*
 * Attaches each plugin to its own FlutterEngine and sends method calls on channel "" with method
 * "" through the engine's Dart executor. Every reply goes into answers through
 * PluginTestSupport.Recorder. tearDown destroys the engines that engineWith made; a test that
 * destroys one itself removes it from the list first, so it is not destroyed twice. The tests
 * cover the audio mode plugin, the broadcast of a map between plugin instances, the channel
 * plugin's handler and its disposal, the router's check of a signed package, and the APK
 * installer's path through the unknown-sources settings screen and activity results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each plugin on an engine that attaches it as the registrant does; channel and method names are "". */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {
    /**
     * Base64 text decoded below into the signature bytes of the test package installed for the
     * router test.
     */
    private static final String CERT = "MIIBbTCCAROgAwIBAgIUEatqw3w39uFXw7Crboa/uSoZXCIwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAeFw0yNjEyMTUyMTA3MDhaFw0zNjEyMTIyMTA3MDhaMAwxCjAIBgNVBAMMAXQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATYhNHnr7uvT2QESEIj5G9W/Zy3iiqgtXStUalEUHatunhfLwPZYlfizm8ZqfYmxnN2+AWR+WYKndjuybpex9roo1MwUTAdBgNVHQ4EFgQU636v3ihbUUbBrsEn7r+n8CSGFR8wHwYDVR0jBBgwFoAU636v3ihbUUbBrsEn7r+n8CSGFR8wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEA21PIWvTT7IJREzolprUjZAsfb7/TrT88K59sOLh3wqQCICamWjiA/WHuRj6DQskZwYJ0fXC3WjKogqGsNBBkawyf";

    private final List<FlutterEngine> engines = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    private FlutterEngine engineWith(io.flutter.embedding.engine.plugins.FlutterPlugin plugin) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // Adding the plugin to the engine's plugin registry attaches it to the engine, as a
        // generated registrant would.
        engine.getPlugins().add(plugin);
        engines.add(engine);
        return engine;
    }

    private void call(FlutterEngine engine, Object arguments) {
        engine.getDartExecutor().send("", new MethodCall("", arguments), new PluginTestSupport.Recorder(answers));
    }

    @After
    public void tearDown() {
        for (FlutterEngine engine : engines) {
            engine.destroy();
        }
    }

    @Test
    public void audioManagerPluginSetsTheAudioMode() {
        FlutterEngine engine = engineWith(new AudioManagerPlugin());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // "set", "reset" and "get" are all "": the first branch (set) takes every call.
        call(engine, Map.of("", 3));
        // The value 3 equals MODE_IN_COMMUNICATION, and the plugin answers with a null success.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(java.util.Collections.singletonList(null), answers);
        // Since every method name is "", reset and get can't be reached over the channel, so
        // AudioHelper is called directly.
        AudioHelper.reset(RuntimeEnvironment.getApplication());
        assertEquals(AudioManager.MODE_NORMAL, AudioHelper.get(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mapBroadcastPluginStoresTheMapAndTellsEveryInstance() {
        MapBroadcastPlugin firstPlugin = new MapBroadcastPlugin();
        FlutterEngine first = engineWith(firstPlugin);
        FlutterEngine second = engineWith(new MapBroadcastPlugin());
        List<String> events = new ArrayList<>();
        // Each listener records what its engine sends toward Dart, so the test can see which
        // plugin instances were told.
        first.setDartListener((channel, call) -> events.add("first " + call.arguments));
        second.setDartListener((channel, call) -> events.add("second " + call.arguments));
        Map<String, Integer> data = Map.of("k", 1);
        // The argument is a one-element list holding the map. The plugin stores the map in the
        // static sharedData and forwards the call to every live instance, so both listeners see
        // "[{k=1}]".
        call(first, List.of(data));
        assertEquals(data, MapBroadcastPlugin.sharedData);
        assertTrue(events.containsAll(List.of("first [{k=1}]", "second [{k=1}]")));
        first.destroy();
        engines.remove(first);
        // Destroying the engine detaches its plugin, which must remove itself from the static
        // instances list.
        assertFalse(MapBroadcastPlugin.instances.contains(firstPlugin));
    }

    @Test
    public void flutterChannelPluginRoutesToItsHandlerAndDisposesIt() throws Exception {
        FlutterChannelPlugin plugin = new FlutterChannelPlugin();
        FlutterEngine engine = engineWith(plugin);
        PluginCallHandler handler = plugin.handler;
        // The argument names a package that is not installed. The Recorder writes an error as
        // "error:" followed by its code, giving "error:NOT_FOUND".
        call(engine, Map.of("", "no.such.package"));
        // The handler's answer is posted to the main looper, so the looper is idled before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error:NOT_FOUND"), answers);
        // A pre-restart disposes the handler while the plugin still holds it; only destroy clears
        // plugin.handler.
        engine.onPreEngineRestart();
        assertTrue(handler.isDisposed());
        engine.destroy();
        engines.remove(engine);
        assertNull(plugin.handler);
    }

    @Test
    public void channelMethodRouterRunsTheCheckForASignedPackage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "test.signed";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "test.signed";
        info.applicationInfo.sourceDir = "/data/app/test.signed/base.apk";
        info.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // The package is installed with the decoded signature and an APK path so the router can
        // find and check it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ChannelMethodRouter router = new ChannelMethodRouter(RuntimeEnvironment.getApplication());
        router.onMethodCall(new MethodCall("", Map.of("", "test.signed")), new PluginTestSupport.Recorder(answers));
        // CommandTask runs on a worker thread; the program name is "", so exec fails and the error comes back.
        long until = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            // The answer arrives through the main looper, so each pass idles the looper as well as
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("error:"), answers);
    }

    @Test
    public void apkInstallerOpensDetailsInstallsAndAnswersAfterThePermissionScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkInstallerPlugin plugin = new ApkInstallerPlugin();
        FlutterEngine engine = engineWith(plugin);
        engine.getPlugins().attachToActivity(activity);

        plugin.openAppDetails(activity, "some.app");
        // The started activity's data is the package name as given, with no scheme added.
        assertEquals("some.app", shadowOf(activity).getNextStartedActivity().getData().toString());

        File apk = new File(activity.getCacheDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Without the install permission the settings screen comes first and the call waits.
        plugin.startInstall(apk, new PluginTestSupport.Recorder(answers));
        // The install call is held while the settings screen is open, so nothing has been answered
        // yet.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertTrue(answers.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // After the permission is granted, the result for request code 10086 is handled (true),
        // and the held install goes ahead.
        assertTrue(engine.getPlugins().onActivityResult(10086, Activity.RESULT_OK, null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent carries a content URI under the app's package authority pointing at
        // the cache file, not a file path.
        assertEquals("content://" + activity.getPackageName() + "/cache/app.apk", install.getData().toString());
        assertEquals(List.of(true), answers);

        plugin.installApk(new File(activity.getCacheDir(), "missing.apk"), new PluginTestSupport.Recorder(answers));
        // A missing file is answered false at once, with no activity result involved.
        assertEquals(List.of(true, false), answers);
        // A result for request code 1 is not the plugin's, so it returns false.
        assertFalse(engine.getPlugins().onActivityResult(1, Activity.RESULT_OK, null));
    }

    @Test
    public void apkInstallerAnswersFalseWhenThePermissionScreenIsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkInstallerPlugin plugin = new ApkInstallerPlugin();
        FlutterEngine engine = engineWith(plugin);
        engine.getPlugins().attachToActivity(activity);
        plugin.startInstall(new File(activity.getCacheDir(), "app.apk"), new PluginTestSupport.Recorder(answers));
        // The shadow's install permission is still off, so the cancelled result answers the held
        // call with false.
        engine.getPlugins().onActivityResult(10086, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(false), answers);
    }
}
