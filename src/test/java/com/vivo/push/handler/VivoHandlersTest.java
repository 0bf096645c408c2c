/*
 * Drives the receive-side command handlers and checks their effects. run() builds a handler task
 * through CommandHandlers with the Recorder as the app callback, runs it on the test thread and
 * idles the main looper so posted work finishes. Results are checked in three places: what the
 * Recorder was handed, notifications in the shadow NotificationManager, and the reports sent back
 * to the host, which sent() drains in order, turning 2012 intents into their report code and other
 * intents into their command type. setUp installs an enabled host, and tests switch push and
 * signature checks through the config shared preferences.
 */
package com.vivo.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.CommandTask;
import com.vivo.push.PushCommand;
import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.command.ListPayload;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command.NotificationPayload;
import com.vivo.push.command.PolicyCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.command.SwitchCommand;
import com.vivo.push.command.TimestampPayload;
import com.vivo.push.command.UnvarnishedPayload;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sdk.PushReceiver;
import com.vivo.push.util.NotificationUtils;
import com.vivo.push.util.PackageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoHandlersTest {
    /**
     * setUp points the system property at this name and installs an enabled host under it.
     */
    private static final String HOST = "test.push.host";
    /**
     * Class name that Notification stores in EXTRA_TEMPLATE for big-picture notifications; the
     * picture test compares against it.
     */
    private static final String BIG_PICTURE = Notification.BigPictureStyle.class.getName();
    /**
     * Key used both for the single value put into PushCommand bundles and for reading the report
     * code in sent().
     */
    private static final String KEY = Hb3d0e95d._se_v1("").intern();
    private Application app;
    /**
     * JUnit creates a new test instance per test, so each test starts with an empty recorder and
     * takeNotification false.
     */
    private final Recorder recorder = new Recorder();

    /** The app's side, recording what it is handed. */
    static final class Recorder implements PushMessageCallback {
        boolean takeNotification;
        final List<Object> got = new ArrayList<>();

        public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) {
            got.add(m);
            return takeNotification;
        }

        public boolean isAllowNet(Context c) {
            return true;
        }

        public void onTransmissionMessage(Context c, UnvarnishedMessage m) {
            got.add(m);
        }

        public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) {
            got.add(m);
        }

        public void onMultiValueResult(Context c, int code, List<String> ok, List<String> bad, String id) {
            got.add("multi " + ok);
        }

        public void onSingleValueResult(Context c, int code, List<String> ok, List<String> bad, String id) {
            // ok and bad are joined with no separator, so the tag test expects "single [alias1,
            // alias2][alias1, alias2]".
            got.add("single " + ok + bad);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's start queued the igexin PushService
        System.setProperty("vivo.push.package", HOST);
        installHost(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("vivo.push.package");
    }

    private void installHost(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = HOST;
        info.versionCode = 1400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HOST;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void run(Command command) {
        CommandTask task = CommandHandlers.createReceiveTask(command, recorder);
        // The context is set before run because the task is created without one.
        task.setContext(app);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bundle holding a single long under KEY, used by the revoke test to name notification 42.
     */
    private static PushCommand bundleWith(long value) {
        PushCommand pushCommand = new PushCommand(null, null, null);
        pushCommand.put(KEY, value);
        return pushCommand;
    }

    /** Report codes (ExtrasCommand) and other command types sent to the push service, in order. */
    private List<Long> sent() {
        List<Long> out = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so one call drains the queue and
        // the next sees only later sends.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            int type = intent.getIntExtra("command_type", -1);
            // Report intents (2012) carry their code as a long under KEY; a missing extra yields
            // -1.
            out.add(type == 2012 ? intent.getLongExtra(KEY, -1) : type);
        }
        return out;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private NotificationMessage notificationCommand(String json) {
        NotificationMessage message = new NotificationMessage();
        message.notification = NotificationUtils.fromJson(json);
        return message;
    }

    @Test
    public void notificationFromReceiverIsAckedShownAndReported() throws Exception {
        Intent intent = new Intent(app, PushReceiver.class);
        // Written into an explicit PushReceiver intent, the command goes through the real
        // broadcast receiver rather than run().
        notificationCommand("{\"title\":\"Hello\",\"content\":\"World\"}").writeTo(intent);
        app.sendBroadcast(intent);
        Notification shown = awaitNotification();
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        // The ack 2013 is sent before the report 6.
        assertEquals(List.of(2013L, 6L), sent());
    }

    /**
     * Polls up to 150 times with 20 ms sleeps, about three seconds, idling the main looper each
     * time; returns the first posted notification or fails.
     */
    private Notification awaitNotification() throws InterruptedException {
        Notification shown = null;
        for (int i = 0; i < 150 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> all = shadowOf(notifications()).getAllNotifications();
            shown = all.isEmpty() ? null : all.get(0);
            Thread.sleep(shown == null ? 20 : 0);
        }
        assertNotNull(shown);
        return shown;
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void bigPictureIsDownloadedButNotOnMobileNetwork() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG so the downloaded bytes decode as a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            // The fixed length is sent up front, and close() ends the exchange after the body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String json = "{\"title\":\"P\",\"purePicUrl\":\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/p.png\"}";
            network(ConnectivityManager.TYPE_WIFI);
            run(notificationCommand(json));
            // On Wi-Fi the picture is downloaded and the notification uses BigPictureStyle.
            assertEquals(BIG_PICTURE, awaitNotification().extras.getString(Notification.EXTRA_TEMPLATE));
            // Cancelled so the next awaitNotification returns the new notification rather than
            // this one.
            notifications().cancelAll();
            network(ConnectivityManager.TYPE_MOBILE);
            run(notificationCommand(json));
            // On a mobile network the picture is not fetched and no template is set.
            assertNull(awaitNotification().extras.getString(Notification.EXTRA_TEMPLATE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void notificationRules() {
        // The app takes it: 2120, nothing shown.
        recorder.takeNotification = true;
        run(notificationCommand("{\"title\":\"t\"}"));
        // sent() drains the queue, so each assertion sees only the reports of the run just before
        // it.
        assertEquals(List.of(2013L, 2120L), sent());
        // Push switched off: 1020 after the ack.
        app.getSharedPreferences("com.vivo.push.config", 0).edit().putBoolean("enable_push", false).commit();
        run(notificationCommand("{\"title\":\"t\"}"));
        assertEquals(List.of(2013L, 1020L), sent());
        // Signature check on: the push service's key is unknown, so 1021.
        app.getSharedPreferences("com.vivo.push.config", 0).edit().putBoolean("enable_push", true)
                .putBoolean("verify", true).commit();
        run(notificationCommand("{\"title\":\"t\"}"));
        assertEquals(List.of(2013L, 1021L), sent());
        // None of the three cases posted a notification.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void passThroughReachesTheApp() {
        UnvarnishedPayload payload = new UnvarnishedPayload();
        payload.message = new UnvarnishedMessage("{\"message\":\"hi\",\"targetType\":2}");
        Intent intent = new Intent();
        payload.writeTo(intent);
        // Reading back from the extras tests the handler on a command as received rather than on
        // the object built here.
        Command read = com.vivo.push.CommandFactory.read(intent.getExtras());
        run(read);
        assertEquals("hi", ((UnvarnishedMessage) recorder.got.get(0)).getMessage());
        // A pass-through message only produces the ack.
        assertEquals(List.of(2013L), sent());
    }

    @Test
    public void clickOpensAppUrlOrOwnIntentOnly() throws Exception {
        String own = app.getPackageName();
        run(new NotificationPayload(own, 7L, NotificationUtils.fromJson("{\"skipType\":1}")));
        Intent started = null;
        // Polled for about two seconds because the activity may not be recorded by the time run
        // returns.
        for (int i = 0; i < 100 && started == null; i++) {
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        // A click reports 1030.
        assertEquals(List.of(1030L), sent());

        run(new NotificationPayload(own, 8L, NotificationUtils.fromJson(
                "{\"skipType\":2,\"skipContent\":\"https://example.org/a\",\"params\":{\"k\":\"v\"}}")));
        started = shadowOf(app).getNextStartedActivity();
        // skipType 2 opens the URL and copies the params into the intent's extras.
        assertEquals("https://example.org/a", started.getDataString());
        assertEquals("v", started.getStringExtra("k"));

        run(new NotificationPayload(own, 9L, NotificationUtils.fromJson(
                "{\"skipType\":4,\"skipContent\":\"intent:#Intent;component=other.pkg/.A;end\"}")));
        // An intent URI naming another package's component is not started; the same form naming
        // this app's component is.
        assertNull(shadowOf(app).getNextStartedActivity());
        run(new NotificationPayload(own, 10L, NotificationUtils.fromJson(
                "{\"skipType\":4,\"skipContent\":\"intent:#Intent;component=" + own + "/unnamed.MainActivity;end\"}")));
        assertEquals(new ComponentName(own, "unnamed.MainActivity"), shadowOf(app).getNextStartedActivity().getComponent());

        run(new NotificationPayload(own, 11L, NotificationUtils.fromJson("{\"skipType\":3}")));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Four of the five clicks above reached the app callback.
        assertEquals(4, recorder.got.size());
        // A click for another package is not handled.
        run(new NotificationPayload("other.pkg", 12L, NotificationUtils.fromJson("{\"skipType\":3}")));
        // A click for another package leaves the callback untouched.
        assertEquals(4, recorder.got.size());
    }

    @Test
    public void revokeCancelsShownNotificationUnlessSignatureFails() {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.stat_notify_more).build();
        notifications().notify("vivo_push", 42, n);
        TimestampPayload revoke = new TimestampPayload();
        // The revoke names id 42, the notification posted just above.
        revoke.read(bundleWith(42L));
        app.getSharedPreferences("com.vivo.push.config", 0).edit().putBoolean("verify", true).commit();
        run(revoke);
        assertEquals(1, shadowOf(notifications()).size());
        // With signature checks on, the revoke fails verification: the notification stays and 1021
        // is reported.
        assertEquals(List.of(1021L), sent());

        app.getSharedPreferences("com.vivo.push.config", 0).edit().putBoolean("verify", false).commit();
        run(revoke);
        assertEquals(0, shadowOf(notifications()).size());
        // With checks off, the notification is cancelled and 1031 reported; repeating the revoke
        // with nothing left to cancel sends nothing.
        assertEquals(List.of(1031L), sent());
        run(revoke);
        assertEquals(List.of(), sent());
    }

    @Test
    public void tagResultsUpdateTheClientAndReachTheApp() {
        ListPayload result = new ListPayload(2004);
        PushCommand pushCommand = new PushCommand(null, null, null);
        pushCommand.put(KEY, new ArrayList<>(List.of("alias1", "alias2")));
        result.read(pushCommand);
        run(result);
        // The first alias is stored under "alias" in the values preferences, and the callback
        // receives the list as both the ok and the bad list.
        assertEquals("alias1", app.getSharedPreferences("com.vivo.push.values", 0).getString("alias", null));
        assertEquals(List.of("single [alias1, alias2][alias1, alias2]"), recorder.got);
    }

    @Test
    public void policyIsStoredAndPackageSyncRereadsTheService() {
        PolicyCommand policy = new PolicyCommand();
        PushCommand pushCommand = new PushCommand(null, null, null);
        pushCommand.put(KEY, 5);
        policy.read(pushCommand);
        run(policy);
        // The policy value is stored under KEY in the settings preferences.
        assertEquals(5, app.getSharedPreferences("com.vivo.push.settings", 0).getInt(KEY, -1));

        assertFalse(PackageUtil.getClientPackageInfo(app).isDisabled());
        installHost(false);
        Intent intent = new Intent(app, PushReceiver.class);
        new StatusCommand().writeTo(intent);
        // A status broadcast makes the client reread the host package, now reinstalled as
        // disabled.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PackageUtil.getClientPackageInfo(app).isDisabled());
    }

    @Test
    public void componentToggleActsOnlyOutsideTheMainProcess() {
        SwitchCommand toggle = new SwitchCommand();
        PushCommand pushCommand = new PushCommand(null, null, null);
        pushCommand.put(KEY, 2);
        toggle.read(pushCommand);
        run(toggle);
        // In the main process the toggle changes nothing, and the client keeps its context.
        assertNotNull(PushManager.getInstance().getContext());

        // A process list naming this pid as the ":pushservice" process makes the handler treat the
        // current process as outside the main one.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.processName = app.getPackageName() + ":pushservice";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        run(toggle);
        // The hidden query actions find neither component; disabling the receiver releases the client.
        assertNull(PushManager.getInstance().getContext());
        // 0 is COMPONENT_ENABLED_STATE_DEFAULT, so the receiver's stored setting is unchanged.
        assertEquals(0, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, PushReceiver.class)));
    }
}
