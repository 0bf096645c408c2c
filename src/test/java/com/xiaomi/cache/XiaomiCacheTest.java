/*
 * Checks two storage behaviours of the stats code under Robolectric. First, a 6 MB file named
 * events0 in the app's external files directory is deleted by MessageCache.uploadCachedFiles,
 * which posts one report to a local server. The server's URL reaches the code through a system
 * property, and tearDown clears that property so the address does not carry over into later tests
 * in the same JVM. Second, CipherUtil gives different ciphertexts for equal plaintexts under one
 * key and still decrypts them.
 */
package com.xiaomi.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.meizu.cloud.pushsdk.MeizuServer;
import com.xiaomi.push.CipherUtil;
import com.xiaomi.push.ReportStorage;
import com.xiaomi.upload.task.UploadManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/** The stats files: an oversized event file is dropped and reported to the stats server. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiCacheTest {

    @After
    public void tearDown() {
        System.clearProperty(ReportStorage.SERVER_URL_PROPERTY);
    }

    @Test
    public void oversizedEventFileIsDroppedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // UploadManager is a singleton, and Robolectric builds a fresh Application for each test,
        // so the current one is set on it before use.
        UploadManager.getInstance(app).context = app;
        File big = new File(app.getExternalFilesDir(""), "events0");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength grows the file to 6 * 1024 * 1024 = 6291456 bytes without writing any
            // data; only the size matters to the check.
            f.setLength(6L * 1024 * 1024);
        }
        try (MeizuServer server = new MeizuServer(200, "")) {
            System.setProperty(ReportStorage.SERVER_URL_PROPERTY, server.url());
            new MessageCache(app).uploadCachedFiles();
            assertFalse(big.exists());
            assertEquals(1, server.requests.size());
            // Each recorded request starts with "POST / ", so cutting that 7-character prefix
            // leaves the JSON body, an array with one element.
            String body = server.requests.get(0).substring("POST / ".length());
            assertEquals(1, new JSONArray(body).length());
        }
    }

    // Each stored record gets its own IV: equal records differ on disk and still read back.
    @Test
    public void equalRecordsEncryptApartAndReadBack() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] first = CipherUtil.encrypt(key, "record".getBytes());
        assertFalse(Arrays.equals(first, CipherUtil.encrypt(key, "record".getBytes())));
        assertArrayEquals("record".getBytes(), CipherUtil.decrypt(key, first));
    }
}
