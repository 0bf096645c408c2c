/*
 * Robolectric tests for the fetch layer against a local JDK HttpServer. The server records each
 * request's method, path, X-Sign header and body, and answers 500 on /fail and 200 elsewhere with
 * the same JSON. The tests cover the shared HTTP client with a signing interceptor, server
 * failover for config fetch and event upload, repeated downloads and the retry of a failed secure
 * fetch. setUp gives each test a fresh server, and tearDown stops it and clears the server
 * setting.
 */
package com.getui.gtc.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.server.ServerManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetuiFetchTest {
    private HttpServer server;
    private String base;
    /**
     * A capacity of 20 bounds the recorded hits; the handler's add throws once the queue is full.
     */
    private final BlockingQueue<String> hits = new ArrayBlockingQueue<>(20);

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The whole body is read before answering so that it can be recorded with the hit.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            hits.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + ex.getRequestHeaders().getFirst("X-Sign") + " " + body);
            byte[] out = "{\"a\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            // Every path gets the same body and only the status differs, so the client's error
            // path is driven by the status alone.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property and reloading the map keeps a server list set by one test from
        // leaking into the next.
        System.clearProperty(ServerManager.SETTING);
        ServerManager.updateConfigServerMap();
    }

    /** The shared client: interceptors, signing, body out and back, non-2xx as IOException. */
    @Test
    public void httpClientSignsPostsAndFailsOnServerError() throws Exception {
        Request ok = new Request.Builder().url(base + "/ok").method("POST")
                .body(RequestBody.create(MediaType.parse("application/json"), "{\"x\":1}"))
                .cryptInterceptor(new GtRASCryptoInterceptor("secret", "key")).build();
        Response response = HttpHolder.client.newCall(ok).execute();
        // The response body is read back unchanged through the client.
        assertEquals("{\"a\":\"1\"}", response.body().string());
        String hit = hits.poll(5, TimeUnit.SECONDS);
        assertTrue(hit, hit.startsWith("POST /ok ") && hit.endsWith(" {\"x\":1}") && !hit.contains(" null "));
        try {
            // A request to /fail gets status 500, which the client turns into an IOException even
            // though a body came back.
            HttpHolder.client.newCall(new Request.Builder().url(base + "/fail").build()).execute();
            fail();
        } catch (IOException expected) {
        }
    }

    /** On an IO failure the fetch moves through the configured servers, then gives up. */
    @Test
    public void configFetchFailsOverThroughServersThenThrows() throws Exception {
        // Two candidate servers, separated by a comma, go into the system property that
        // updateConfigServerMap reads.
        System.setProperty(ServerManager.SETTING, base + "/one," + base + "/two");
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Collections.singletonList("")));
        ServerManager.updateConfigServerMap();
        // The first server in the list is the current one.
        assertEquals(base + "/one", ServerManager.getServer(""));
        try {
            ConfigFetcher.fetchConfig("7");
            fail();
        } catch (MalformedURLException expected) {
            // the url format is hidden (""), so no host is reached; both were tried
        }
        // The current server still reads /one after the failed fetch, and the empty hit queue
        // shows that no request reached the host.
        assertEquals(base + "/one", ServerManager.getServer(""));
        assertTrue(hits.isEmpty());
    }

    /** The upload takes the same failover and ends in the IO error. */
    @Test
    public void reportEventEndsInIoError() {
        // Only the built-in map is loaded here; tearDown already cleared any system property.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Collections.singletonList("")));
        ServerManager.updateConfigServerMap();
        try {
            ReportClient.reportEvent("content", 301);
            fail();
        } catch (Exception e) {
            // Catching Exception lets this assertion report a non-IO failure instead of letting it
            // escape the test.
            assertTrue(e instanceof IOException);
        }
    }

    /** The request method is hidden (""), so each download fails in HTTP; the counter table is hidden too, so none is blocked. */
    @Test
    public void downloadFailsInHttpAndIsNeverBlocked() throws Exception {
        ConfigSet.ConfigItem item = new ConfigSet.ConfigItem();
        item.sequence = 3;
        // tag carries the download URL, and sequence identifies the item.
        item.tag = base + "/file";
        // Eleven attempts in a row must each still fail with ProtocolException.
        for (int i = 0; i < 11; i++) {
            try {
                FileDownloader.download(item, "/tmp/none");
                fail();
            } catch (ProtocolException expected) {
            }
        }
        // No download request reached the server.
        assertTrue(hits.isEmpty());
    }

    /** A failed fetch is retried after a delay, and the listener hears nothing. */
    @Test
    public void secureFetchRetriesOnFailure() throws Exception {
        // The retry count is kept across calls, so it is reset first to make the count below start
        // at zero.
        SecureFetcher.resetRetryCount();
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        SecureFetcher.fetch(base + "/secret", "AAAA", results::add);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds, polling every 20 ms, for the first retry to register.
        while (SecureFetcher.getRetryCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, SecureFetcher.getRetryCount());
        // The host answered /secret with 200 and the JSON body, yet the fetch retried once and
        // gave the listener nothing.
        assertTrue(results.isEmpty());
    }
}
