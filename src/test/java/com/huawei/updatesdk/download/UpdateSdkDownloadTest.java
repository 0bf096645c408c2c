/*
 * Tests the download and install side of the update SDK by listening on the shared EventDispatcher
 * registry. Each event is recorded as its type and an int from its parameters. The test runs a
 * DownloadTask against an unreachable address and calls InstallHelper.install with a present and a
 * missing APK. It also launches PackageInstallerActivity with either a file path or an installer
 * status. Each is checked through the recorded events and, for the activity, through the package
 * installer's sessions. The listener is added before and removed after every test, so events do
 * not leak between tests.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.huawei.updatesdk.b.d.InstallHelper;
import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.events.EventListener;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkDownloadTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * Each event becomes "type:value", with the int read using a default of -1, so -1 marks an
     * event that carries no such extra.
     */
    private final EventListener listener = (type, param) -> events.add(type + ":" + param.getInt("", -1));

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventDispatcher.getRegistry().addListener(listener);
    }

    @After
    public void tearDown() {
        EventDispatcher.getRegistry().removeListener(listener);
    }

    /**
     * Writes a four-byte update.apk in the files dir, replacing any earlier copy, so install and
     * the installer activity have an existing file to work on.
     */
    private File apk() throws Exception {
        File file = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        return file;
    }

    @Test
    public void downloadThatCannotOpenItsFileReportsTheFailure() throws Exception {
        // This file is created in the cache dir first so the test can check that the failed
        // download leaves existing files in place.
        File kept = new File(app.getCacheDir(), "kept");
        assertTrue(kept.createNewFile());
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl("https://127.0.0.1:1/app.apk");
        info.setFileSize(4);
        info.setPackageName("unnamed.app");
        new DownloadTask(info).execute();
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the file name is hidden, so the target is the cache dir itself: a failure event (5)
        assertEquals("[0:5]", events.toString());
        assertTrue(kept.exists());
    }

    @Test
    public void installerGetsTheApkAndReportsTheStart() throws Exception {
        File file = apk();
        InstallHelper.install(app, file.getPath(), "unnamed.app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        // the path and package extras share the hidden key: the package name is what arrives
        assertEquals("unnamed.app", started.getStringExtra(""));
        assertEquals("[1:1]", events.toString());
    }

    @Test
    public void installerRejectsAMissingFile() {
        InstallHelper.install(app, new File(app.getFilesDir(), "none.apk").getPath(), "unnamed.app");
        // A missing file still sends the start event 1:1 before the -10003 failure, so listeners
        // hear about the attempt either way.
        assertEquals("[1:1, 1:-10003]", events.toString());
    }

    @Test
    public void installerActivityCommitsASessionForTheApk() throws Exception {
        File file = apk();
        // The activity reads the path from the intent extra and opens exactly one PackageInstaller
        // session for it, and no event is sent on this path.
        Intent intent = new Intent(app, PackageInstallerActivity.class).putExtra("", file.getPath());
        Robolectric.buildActivity(PackageInstallerActivity.class, intent).create();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        assertEquals("[]", events.toString());
    }

    @Test
    public void installerActivityReportsFailures() {
        // A value that names no file gives no session and the -10003 event. An intent carrying
        // EXTRA_STATUS instead is handled as the installer's answer, and its status is reported
        // unchanged as the event value.
        Intent missing = new Intent(app, PackageInstallerActivity.class).putExtra("", "unnamed.app");
        Robolectric.buildActivity(PackageInstallerActivity.class, missing).create();
        assertEquals(0, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        Intent status = new Intent(app, PackageInstallerActivity.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE);
        Robolectric.buildActivity(PackageInstallerActivity.class, status).create();
        assertEquals("[1:-10003, 1:" + PackageInstaller.STATUS_FAILURE_STORAGE + "]", events.toString());
    }
}
