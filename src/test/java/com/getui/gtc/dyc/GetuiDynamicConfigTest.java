/*
 * Robolectric tests for per-module remote configuration through ConfigApi, with a local JDK
 * HttpServer acting as the config host and counting its requests. They check that the first read
 * returns null while the fetch completes later, and that listeners hear the fetched config. They
 * also check that stored configs are read back and overwritten, that a malformed answer keeps the
 * old config, and that SdkConfig survives a Parcel.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.dyc.config.Listener;
import com.getui.gtc.dyc.config.SdkConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GetuiDynamicConfigTest {

    /** A 127.0.0.1 config host that answers every request with the body and counts the requests. */
    private static HttpServer serve(String body, AtomicInteger requests) throws Exception {
        // Port 0 asks the system for a free port, which is read back later through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not the character count, so
            // non-ASCII bodies are framed correctly.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // more body.
            ex.close();
        });
        server.start();
        return server;
    }

    /** A module's config is fetched from its host, stored, handed to listeners and read back. */
    @Test
    public void configFetchedStoredAndDispatched() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve("{\"switch\":\"on\"}", requests);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // A capacity of 4 is enough for the single dispatch expected; add throws if the queue
            // is full.
            final BlockingQueue<String> heard = new ArrayBlockingQueue<>(4);
            Listener listener = (key, config) -> heard.add(key + "=" + config);
            ConfigApi.registerListener(app, listener);
            SdkConfig config = new SdkConfig.Builder().setAppId("mod1").setAppKey("k").setAppSecret("s")
                    .setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/cfg").build();

            // Nothing is stored yet, so the first read returns null; the fetch it starts finishes
            // later, and the timed poll below waits for it.
            assertNull(ConfigApi.getConfig(app, config));
            // The listener hears the module id and the parsed JSON as a map, which prints as
            // {switch=on}.
            assertEquals("mod1={switch=on}", heard.poll(5, TimeUnit.SECONDS));
            Map<String, String> stored = ConfigApi.getConfigByKey(app, "mod1");
            assertEquals("on", stored.get("switch"));
            // The second getConfig returns the stored map without a new request, as the request
            // count of 1 confirms.
            assertEquals(stored, ConfigApi.getConfig(app, config));
            assertEquals(1, requests.get());
            assertEquals(stored, ConfigApi.getAllConfigs(app).get("mod1"));

            // After unregistering, the overwrite through putConfig must not reach the listener,
            // which the empty queue confirms.
            ConfigApi.unregisterListener(app, listener);
            stored.put("switch", "off");
            ConfigApi.putConfig(app, "mod1", stored);
            assertEquals("off", ConfigApi.getConfigByKey(app, "mod1").get("switch"));
            assertTrue(heard.isEmpty());

            // A config built without setHost has no host to call.
            SdkConfig noHost = new SdkConfig.Builder().setAppId("mod2").setAppKey("k").setAppSecret("s").build();
            assertNull(ConfigApi.getConfig(app, noHost));
            // The short sleep gives any stray background fetch time to happen before the count is
            // checked again.
            Thread.sleep(200);
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /** A malformed answer keeps the stored config, and the next read fetches again. */
    @Test
    public void malformedAnswerKeepsTheStoredConfig() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve("<html>error</html>", requests);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ConfigApi.putConfig(app, "mod3", Collections.singletonMap("switch", "on"));
            SdkConfig config = new SdkConfig.Builder().setAppId("mod3").setAppKey("k").setAppSecret("s")
                    .setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/cfg").build();
            // Loops until the host has been hit twice or 5 seconds pass; every read must still
            // return the stored "on" despite the HTML answers.
            for (long end = System.currentTimeMillis() + 5000; requests.get() < 2 && System.currentTimeMillis() < end; ) {
                assertEquals("on", ConfigApi.getConfig(app, config).get("switch"));
                Thread.sleep(50);
            }
            // Two requests show that a read after a failed parse fetches again.
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /** The request value survives a Parcel; the builder's TTL defaults to 12 h. */
    @Test
    public void sdkConfigParcelRoundTrip() {
        SdkConfig config = new SdkConfig.Builder().setAppId("a").setAppKey("b").setAppSecret("c")
                .setHost("h").setChannel("ch").build();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, the value used when the builder is given no TTL.
        assertEquals(12 * 60 * 60 * 1000L, config.getCacheTtl());
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds the parcel so the CREATOR reads from the start of what was just written.
        parcel.setDataPosition(0);
        SdkConfig copy = SdkConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Joining all six fields with "|" checks every one of them, TTL included, in a single
        // assertion.
        assertEquals("a|b|c|h|ch|" + config.getCacheTtl(), copy.getAppId() + "|" + copy.getAppKey() + "|"
                + copy.getAppSecret() + "|" + copy.getHost() + "|" + copy.getChannel() + "|" + copy.getCacheTtl());
    }
}
