/*
 * Runs a JDK HttpServer on a loopback port chosen by the system. It answers every path under /
 * with the fixed code and body given to the constructor, and appends each request to requests as
 * method, URI and UTF-8 body. Tests point the client at url() and close the server with
 * try-with-resources.
 */
package com.meizu.cloud.pushsdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A 127.0.0.1 server for the tests: answers every request with one code and body, and keeps the requests. */
public final class MeizuServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MeizuServer(int code, String body) throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                // The request body is read to the end before replying, so the whole body is
                // recorded.
                is.transferTo(in);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + in.toString(StandardCharsets.UTF_8));
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // Passing the reply's byte count sends the response with a fixed Content-Length.
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
