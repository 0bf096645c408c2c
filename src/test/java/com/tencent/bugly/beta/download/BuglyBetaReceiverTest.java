/*
 * Exercises the download receiver through real broadcasts and a local HTTP server with two
 * endpoints: /ok returns a small body at once, while /slow sends one byte and then blocks on the
 * release latch, keeping a download running until the test or tearDown counts the latch down. Each
 * test sets the notify manager's task or fragment, broadcasts a notification action or a
 * connectivity change, and polls with waitFor, which idles the main looper between checks. The
 * tests wait for status 1 once a download has completed and status 3 once one has been stopped.
 * BetaReceiver.netListeners is static and is cleared in setUp.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.ui.BetaActivity;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.FileDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BuglyBetaReceiverTest {
    /**
     * Extra key under which notifyAction puts the action type.
     */
    private static final String TYPE = Hb3d0e95d._se_v1("").intern();
    /**
     * Holds the /slow handler in mid-response; once counted down, it and every later /slow request
     * finish without blocking.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, read back in task() through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] body = "apk-bytes".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/slow", exchange -> {
            // A response length of 0 makes the server use chunked encoding, so the client cannot
            // know the size and keeps reading until the stream ends.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1]);
                out.flush();
                // The wait is bounded, so a test that never releases the latch still lets this
                // handler finish after five seconds.
                release.await(5, TimeUnit.SECONDS);
                out.write(new byte[1]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        // Entries left by an earlier test would make the containsKey checks below pass or fail for
        // the wrong task.
        BetaReceiver.netListeners.clear();
    }

    @After
    public void tearDown() {
        // Counted down before stopping so any handler still blocked on /slow can return.
        release.countDown();
        server.stop(0);
    }

    private DownloadTask task(String path, String name, String md5) {
        // A null md5 means no expected digest is passed to the task.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new DownloadTask(url, new File(app.getCacheDir(), name), md5);
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about five seconds, idling the main looper before
     * each check so work posted there runs; fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
            // No sleep once the condition holds, so the loop exits at once.
            Thread.sleep(ok ? 0 : 20);
        }
        assertTrue(ok);
    }

    private void notifyAction(int type) {
        // Uses the notify manager's own intent-filter action so its registered receiver picks the
        // broadcast up.
        app.sendBroadcast(new Intent(BetaNotifyManager.instance.intentFilter).putExtra(TYPE, type));
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow report a connected network of the given type, then broadcasts the
        // connectivity change so the receiver reads the new type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
    }

    @Test
    public void notificationActionOpensUpgradeUi() throws Exception {
        BetaNotifyManager.instance.fragment = new UpgradeDialog(task("/ok", "a.apk", null));
        // Action 2 with a fragment set opens BetaActivity.
        notifyAction(2);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BetaActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void notificationActionInstallsDownloadsOrStopsByStatus() throws Exception {
        DownloadTask fresh = task("/ok", "b.apk", null);
        BetaNotifyManager.instance.task = fresh;
        // Action 1 on a task that has not downloaded yet starts the download and registers a
        // listener under its URL.
        notifyAction(1);
        waitFor(() -> fresh.getStatus() == 1);
        assertTrue(BetaReceiver.netListeners.containsKey(fresh.getDownloadUrl()));

        // Same save file as before, now with that file's MD5 as the expected digest, so once its
        // download completes, action 1 leads to install instead of a new download.
        DownloadTask done = task("/ok", "b.apk", FileDigest.hex(fresh.getSaveFile(), "MD5"));
        done.download();
        waitFor(() -> done.getStatus() == 1);
        BetaNotifyManager.instance.task = done;
        notifyAction(1);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The install intent views the apk through a content URI for the cache path, built from
        // the app's package name.
        assertEquals("content://" + app.getPackageName() + "/cache/b.apk", started[0].getData().toString());

        DownloadTask running = task("/slow", "c.apk", null);
        BetaReceiver.addTask(running);
        running.download();
        BetaNotifyManager.instance.task = running;
        notifyAction(1);
        // Action 1 on a download held open by /slow stops it (status 3) and removes its listener.
        waitFor(() -> running.getStatus() == 3);
        assertFalse(BetaReceiver.netListeners.containsKey(running.getDownloadUrl()));
    }

    @Test
    public void networkChangeStopsOnMobileAndResumesOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DownloadTask running = task("/slow", "d.apk", null);
        BetaReceiver.addTask(running);
        running.download();
        // Switching to mobile while a download runs stops it, opens BetaActivity and leaves
        // netStatus at 2.
        network(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> running.getStatus() == 3);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BetaActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, BetaReceiver.netStatus);

        // Released first, so the resumed /slow request is not held and the download can reach
        // status 1 after Wi-Fi returns.
        release.countDown();
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> running.getStatus() == 1);
    }
}
