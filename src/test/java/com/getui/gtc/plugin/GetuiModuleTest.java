/*
 * Robolectric test of module registration through StubCache, with a local JDK HttpServer acting as
 * a module's config url. The server records each posted body and answers with an interval setting.
 * The test checks that update stores the module, its config and its stubs, that the posted JSON
 * carries the module name, cid, version and app id, and that a stub can be removed. It then points
 * the server setting at the same url and expects fetchServerData to return null without posting
 * anything.
 */
package com.getui.gtc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.request.HttpRequester;
import com.getui.gtc.server.ServerManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class GetuiModuleTest {

    /** A registered module's config comes from its own config url; the core's server request has a hidden url. */
    @Test
    public void moduleRegistersAndGetsItsConfig() throws Exception {
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Bodies are queued so the test can inspect the JSON that the module update posted.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"interval\":\"60\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ps";
        try {
            StubCache cache = StubCache.SingletonHolder.getInstance();
            // update is expected to post to psUrl and store the answer before it returns, since
            // the config is asserted right after it with no waiting.
            cache.update(new SdkInfo.Builder().moduleName("push").appid("app1").version("3.1").cid("c1")
                    .psUrl(url).addStub("stub.Push", true).build());
            assertEquals("60", cache.configs.get("push").get("interval"));
            assertEquals("app1", cache.modules.get("push").getAppid());
            // poll without a timeout works only because the post already happened inside update.
            JSONObject sent = new JSONObject(bodies.poll());
            assertEquals("push|c1|3.1|app1", sent.getString("moduleName") + "|" + sent.getString("cid") + "|"
                    + sent.getString("version") + "|" + sent.getString("appId"));
            // The stub was added with true and is stored with that flag.
            assertTrue(cache.stubs.get("stub.Push"));
            cache.removeStub("stub.Push");
            assertFalse(cache.stubs.containsKey("stub.Push"));

            System.setProperty(ServerManager.SETTING, url);
            ServerManager.addBuildInServerMap(Collections.singletonMap("", Collections.singletonList("")));
            ServerManager.updateConfigServerMap();
            // With the setting pointing at the same host, nothing is posted and fetchServerData
            // returns null.
            assertNull(HttpRequester.fetchServerData(null));
            assertTrue(bodies.isEmpty());
        } finally {
            // Restores the server map so the property does not leak into other tests.
            System.clearProperty(ServerManager.SETTING);
            ServerManager.updateConfigServerMap();
            server.stop(0);
        }
    }
}
