/*
 * Runs a NetworkTask on the shared AsyncExecutor and counts which callback of its HttpRequest
 * fires and how often. Each test builds its request through request(url), whose callbacks only
 * bump one of two counters. The assertions read those counters straight after execute returns, so
 * the tests rely on the task having finished by then. The first test also counts hits on a
 * loopback HTTP server to show whether anything reached it.
 */
package com.igexin.push.net.task;

import static org.junit.Assert.assertEquals;

import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.PushConfig;
import com.igexin.push.http.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {
    /**
     * JUnit makes a new test-class instance for each test, so both counters start at zero in every
     * test.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();

    /**
     * getType always answers 0, and the two callbacks do nothing but count, so the counters are
     * the only trace of how a request ended.
     */
    private HttpRequest request(String url) {
        return new HttpRequest(url) {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public void onSuccess(byte[] body) {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure(Exception exception) {
                failures.incrementAndGet();
            }
        };
    }

    // The HTTP method is a hidden string (""): every try fails before sending, and the request
    // hears of it once, after the last try.
    @Test
    public void requestFailsOnceAfterItsTries() throws Exception {
        // Port 0 lets the system pick a free port, which the URL then reads back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            AsyncExecutor.getInstance().execute(new NetworkTask(request(url)), true, false);
            // No hit together with one failure shows that no try reached the server, and that the
            // failure was reported once rather than once per try.
            assertEquals(0, hits.get());
            assertEquals(0, successes.get());
            assertEquals(1, failures.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void oversizedBodyIsNotSent() {
        HttpRequest big = request("http://127.0.0.1:1/");
        // The body is one byte over the limit of maxBodyKb kilobytes; port 1 on loopback means no
        // server is expected to answer.
        big.requestBody = new byte[PushConfig.maxBodyKb * 1024 + 1];
        AsyncExecutor.getInstance().execute(new NetworkTask(big), true, false);
        // Neither callback ran: an oversized request is dropped without being reported as a
        // failure.
        assertEquals(0, successes.get() + failures.get());
    }
}
