/*
 * Tests the platform request factory against a local test server that records each request it
 * receives. Each test points NetworkClient at the server through a system property, builds one
 * request, then checks the returned NetworkResponse and the raw request line the server recorded.
 * tearDown clears the property after every test, so the no-server test sees it unset. The last
 * test catches the device-info report thread's failure through the default uncaught-exception
 * handler and a future.
 */
package com.meizu.cloud.pushsdk.platform.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.cloud.pushsdk.MeizuServer;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.network.response.NetworkResponse;
import com.meizu.cloud.pushsdk.platform.SignUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Signed platform requests, their errors, and the device-info report. */
@RunWith(RobolectricTestRunner.class)
public class MeizuRequestTest {

    @After
    public void tearDown() {
        // Clearing after every test keeps one test's server URL from leaking into the next; the
        // test expecting code -1 depends on the property being absent.
        System.clearProperty(NetworkClient.SERVER_URL_PROPERTY);
    }

    @Test
    public void registerRequestIsSignedWithTheAppKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the server even when an assertion fails, so its port is not
        // held into the next test.
        try (MeizuServer server = new MeizuServer(200, "{\"ok\":1}")) {
            System.setProperty(NetworkClient.SERVER_URL_PROPERTY, server.url());
            NetworkResponse response = new PushRequestFactory(app).buildRegisterRequest("id", "key", "dev");
            assertTrue(response.isSuccess());
            assertEquals("{\"ok\":1}", response.getResult());
            // every parameter name is hidden (""), so the signature is the one value left
            String sign = SignUtils.getSignature(Collections.singletonMap("", "dev"), "key");
            // The recorded line is method, path, then body: register goes out as a POST whose body
            // is the single hidden-name parameter carrying the signature computed over "dev" with
            // key "key".
            assertEquals("POST / =" + sign, server.requests.get(0));
        }
    }

    @Test
    public void serverErrorComesBackWithItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MeizuServer server = new MeizuServer(503, "busy")) {
            System.setProperty(NetworkClient.SERVER_URL_PROPERTY, server.url());
            NetworkResponse response = new PushRequestFactory(app).buildUnregisterRequest("id", "key", "dev");
            assertFalse(response.isSuccess());
            assertEquals(503, response.getError().getCode());
            assertEquals("busy", response.getError().getDetail());
            // Unregister goes out as a GET, so the signed parameter sits in the query string
            // rather than in a body.
            assertTrue(server.requests.get(0).startsWith("GET /?="));
        }
    }

    @Test
    public void withoutServerSettingTheHiddenAddressFails() {
        NetworkResponse response = new PushRequestFactory(RuntimeEnvironment.getApplication())
                .buildTagRequest("id", "key", "dev");
        // With no server address set, the request cannot be sent, and the error code is -1 rather
        // than an HTTP status.
        assertEquals(-1, response.getError().getCode());
    }

    @Test
    public void deviceReportThreadDiesOnTheHiddenKeyVersion() throws Exception {
        // the stored key version is read with a hidden ("") default, so the key manager's start throws
        CompletableFuture<Throwable> died = new CompletableFuture<>();
        // The previous handler is saved so the finally block can restore it; otherwise later
        // tests' thread failures would land in this test's future.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.complete(e));
        try {
            DeviceInfoReporter.reportDeviceInfo(RuntimeEnvironment.getApplication());
            // The wait is bounded: get throws TimeoutException after ten seconds if the report
            // thread never dies, which fails the test.
            assertTrue(died.get(10, TimeUnit.SECONDS) instanceof NumberFormatException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
