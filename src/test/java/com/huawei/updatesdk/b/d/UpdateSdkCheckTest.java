/*
 * Tests the update check against a local HTTP server that answers every request with 500 and
 * counts how many requests reach it. setUp points the SDK at that server through a system
 * property. It also registers a listener that records each callback as a string. tearDown undoes
 * both, so the singletons carry nothing into the next test. The tests cover UpdateChecker.check
 * reaching the listener, QueryTask retries with and without a network, and the JSON mapping of
 * reply and request beans.
 */
package com.huawei.updatesdk.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.factory.QueryTask;
import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.ContentBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkCheckTest {
    private HttpServer server;
    /**
     * Counts only the requests that actually arrive at the server, so it stays 0 when an attempt
     * fails before sending.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("updsdk.server.url", "https://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Each callback appends one entry naming its kind and code, so the expected strings show
        // both which callback ran and what it was given.
        UpdateChecker.setListener(new CheckUpdateListener() {
            @Override
            public void onUpdateFound(UpdateInfo info) {
                heard.add("update " + info.getUrl());
            }

            @Override
            public void onNoUpdateInfo(int code) {
                heard.add("none " + code);
            }

            @Override
            public void onCheckFailed(int code) {
                heard.add("failed " + code);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("updsdk.server.url");
        server.stop(0);
        UpdateChecker.setListener(null);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 s in all, and idles the main looper each
     * round so callbacks posted there can run. It returns at the first recorded callback or at the
     * limit, and the assertions then fail if nothing arrived.
     */
    private void awaitHeard() throws InterruptedException {
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkRunsToTheListenerWithTheFailedReply() throws Exception {
        UpdateChecker.check(false);
        awaitHeard();
        // the hidden request method makes every attempt fail before it is sent
        assertEquals("[failed 0]", heard.toString());
        assertEquals(0, hits.get());
    }

    @Test
    public void withoutNetworkTheCheckIsNotRetried() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With the active network set to null, executeWithRetry returns a ContentBean that is not
        // successful and whose state is 3.
        QueryTask task = new QueryTask(new CheckRequest("DE"), null);
        Component reply = task.executeWithRetry();
        assertEquals(3, reply.getState());
        assertTrue(reply instanceof ContentBean);
        assertFalse(reply.isSuccessful());
    }

    @Test
    public void connectionFailuresAreRetriedThreeTimes() {
        AtomicInteger tries = new AtomicInteger();
        // Each attempt calls getUrl once, so 4 calls means one first try plus three retries before
        // the task gives up with state 1.
        QueryTask task = new QueryTask(new CheckRequest(null) {
            @Override
            public String getUrl() {
                tries.incrementAndGet();
                return super.getUrl();
            }
        }, null);
        assertEquals(1, task.executeWithRetry().getState());
        assertEquals(4, tries.get());
    }

    @Test
    public void replyBeanFieldsFollowFieldUtils() throws Exception {
        ContentBean bean = new ContentBean();
        bean.fromJson(new JSONObject("{\"list\":[{\"url\":\"https://u\"}]}"));
        // FieldUtils drops every field while its hidden marker is "", so nothing is read or written
        assertNull(bean.getUpdateInfo());
        assertEquals("{}", bean.toJson());
        assertEquals("{}", new CheckRequest("DE").toJson());
    }
}
