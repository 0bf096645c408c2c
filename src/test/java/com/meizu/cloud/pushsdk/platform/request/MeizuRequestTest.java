package com.meizu.cloud.pushsdk.platform.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.cloud.pushsdk.MeizuServer;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.http.HttpClient;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.network.response.NetworkResponse;
import com.meizu.cloud.pushsdk.platform.SignUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Signed platform requests, their errors, and the encrypted device-info client. */
@RunWith(RobolectricTestRunner.class)
public class MeizuRequestTest {

    @After
    public void tearDown() {
        System.clearProperty(NetworkClient.SERVER_URL_PROPERTY);
    }

    @Test
    public void registerRequestIsSignedWithTheAppKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MeizuServer server = new MeizuServer(200, "{\"ok\":1}")) {
            System.setProperty(NetworkClient.SERVER_URL_PROPERTY, server.url());
            NetworkResponse response = new PushRequestFactory(app).buildRegisterRequest("id", "key", "dev");
            assertTrue(response.isSuccess());
            assertEquals("{\"ok\":1}", response.getResult());
            // every parameter name is hidden (""), so the signature is the one value left
            String sign = SignUtils.getSignature(Collections.singletonMap("", "dev"), "key");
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
            assertTrue(server.requests.get(0).startsWith("GET /?="));
        }
    }

    @Test
    public void withoutServerSettingTheHiddenAddressFails() {
        NetworkResponse response = new PushRequestFactory(RuntimeEnvironment.getApplication())
                .buildTagRequest("id", "key", "dev");
        assertEquals(-1, response.getError().getCode());
    }

    @Test
    public void encryptedClientAndDeviceReportDoNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        // the stored key version is read with a hidden ("") default, so the key manager's start fails
        try {
            HttpClient.getInstance(app);
            fail();
        } catch (NumberFormatException expected) {
        }
        // with every key "", only the screen size (put without a key check) is collected
        assertEquals("{\"\":{\"\":\"320470\"}}", DeviceInfoReporter.buildParams(app).toString());
    }
}
