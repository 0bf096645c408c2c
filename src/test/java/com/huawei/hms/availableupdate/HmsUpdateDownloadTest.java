/*
 * Tests the update download path. It covers AsyncDownloadDelegate running UpdateDownloader and
 * reporting statuses to a listener on the main thread, and HttpDownloader's transport and
 * cancellation. It also covers the resume record that decides whether an earlier download may
 * continue, and UpdateProvider's mapping of cached files to content URIs.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.huawei.hms.update.provider.UpdateProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HmsUpdateDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts a download, then polls up to 100 times, 20 ms apart, idling the main looper each time
     * so posted status callbacks run. It returns once the first status arrives, within about two
     * seconds, so later statuses are not collected.
     */
    private List<Integer> download(DownloadRequest request) throws Exception {
        List<Integer> statuses = new ArrayList<>();
        new AsyncDownloadDelegate(new UpdateDownloader(context)).download(new DownloadListener() {
            @Override
            public void onStatus(int status, int received, int total, File file) {
                statuses.add(status);
            }

            @Override
            public void onComplete(int status, DownloadRequest request) {
            }
        }, request);
        for (int i = 0; i < 100 && statuses.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return statuses;
    }

    @Test
    public void downloadReportsStatusOnTheMainThread() throws Exception {
        // Every field is filled in so that the download gets as far as the storage check, which
        // fails with 2204.
        DownloadRequest request = new DownloadRequest();
        request.appId = "app";
        request.url = "https://127.0.0.1:1/app.apk";
        request.hash = "00";
        request.size = 10;
        // the storage state is compared with a hidden string, so storage counts as unavailable
        assertEquals(List.of(2204), download(request));
        // A request with no fields set reports 2201 instead.
        assertEquals(List.of(2201), download(new DownloadRequest()));
    }

    @Test
    public void transportNeedsHttpsAndStopsWhenCancelled() throws Exception {
        // Port 0 lets the system pick a free port. The server has no handlers, and the plain http
        // URL makes download return -1.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            assertEquals(-1, new HttpDownloader().download(url, new ByteArrayOutputStream(), 0, 10, context));
        } finally {
            server.stop(0);
        }
        HttpDownloader downloader = new HttpDownloader();
        // Cancelling before the copy stops it after the first 4096-byte buffer: 4096 of the 10000
        // bytes are written and then DownloadException ends the copy.
        downloader.cancel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            downloader.copyStream(new ByteArrayInputStream(new byte[10000]), out);
            fail("a cancelled copy must stop");
        } catch (DownloadException expected) {
            assertEquals(4096, out.size());
        }
    }

    @Test
    public void resumeRecordMatchesOnlyTheSameUnfinishedPackage() {
        UpdateRecord record = new UpdateRecord();
        // A record matches only the same URL, size and hash, and only while retryCount stays
        // within its limit: 40 is accepted and 101 is not.
        record.assign("https://a/app.apk", 100, "hash");
        record.retryCount = 40;
        assertTrue(record.matches("https://a/app.apk", 100, "hash"));
        assertTrue(!record.matches("https://a/app.apk", 100, "other"));
        record.retryCount = 101;
        assertTrue(!record.matches("https://a/app.apk", 100, "hash"));
    }

    @Test
    public void providerMapsCacheFilesToContentUris() throws Exception {
        // as the system does from the manifest's <provider>
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class, "unnamed.app.hms.update.provider");
        File apk = UpdateProvider.getLocalFile(context, "app.apk");
        // getLocalFile puts the file in the external cache directory, or the files directory when
        // there is none, and returns the canonical form that the comparison expects.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getFilesDir();
        assertEquals(new File(cacheDir, "app.apk").getCanonicalFile(), apk);
        Uri uri = UpdateProvider.getUri(context, apk);
        // The URI's authority is the one the provider was set up with, and a file outside the
        // cache directory gets no URI at all.
        assertEquals("unnamed.app.hms.update.provider", uri.getAuthority());
        assertNull("outside the cache", UpdateProvider.getUri(context, new File("/etc/hosts")));
        // the root tag is a hidden string, so the URI does not lead back to the file
        try {
            provider.openFile(uri, "r");
            fail();
        } catch (FileNotFoundException expected) {
            // refused
        }
    }
}
