/*
 * Runs MultiSchemeDataSource against a JDK HttpServer on a free local port. The server answers
 * /media with ten ASCII digits and records the X-Test request header. readAll opens the source,
 * drains it in 4-byte reads until -1 and joins the text. The tests check which inner source is
 * chosen, the byte range and headers, the response headers, transfer listener counts, and the rule
 * of one open at a time. @Before and @After give each test its own server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.NetworkDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * MultiSchemeDataSource. Its scheme names and asset prefix are "" at run time: a local file URI
 * goes to the asset source, and every URI with a scheme goes to the base (network) source.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMultiSchemeDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private Uri mediaUri;
    private int transferred;
    /**
     * volatile because the handler writes it on a server thread while the test thread reads it.
     */
    private volatile String heardHeader;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so mediaUri is built only after start, from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media", exchange -> {
            heardHeader = exchange.getRequestHeaders().getFirst("X-Test");
            byte[] body = "0123456789".getBytes(StandardCharsets.US_ASCII);
            // The body is always all ten bytes, so the source sees a Content-length of "10" even
            // when it reads only a range.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        mediaUri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/media");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String readAll(MultiSchemeDataSource source, DataSpec dataSpec) throws IOException {
        source.open(dataSpec);
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[4];
        // A 4-byte buffer forces several reads: the full body comes back as 4, 4 and 2 bytes, then
        // -1.
        for (int read; (read = source.read(buffer, 0, buffer.length)) != -1; ) {
            text.append(new String(buffer, 0, read, StandardCharsets.US_ASCII));
        }
        return text.toString();
    }

    @Test
    public void readsAnHttpRangeThroughTheBaseSource() throws IOException {
        MultiSchemeDataSource.Factory factory = new MultiSchemeDataSource.Factory(context);
        // The listener is set on the factory before createDataSource, so the source it creates
        // reports bytes to it.
        factory.transferListener = (source, dataSpec, bytes) -> transferred += bytes;
        MultiSchemeDataSource source = factory.createDataSource();

        // An offset of 2 and a length of 5 pick bytes 2 to 6 of "0123456789", which is "23456".
        DataSpec spec = new DataSpec.Builder().setUri(mediaUri).setUriPositionOffset(2).setLength(5)
                .setHttpRequestHeaders(Collections.singletonMap("X-Test", "on")).build();
        assertEquals("23456", readAll(source, spec));
        assertEquals("on", heardHeader);
        assertTrue(source.currentSource instanceof NetworkDataSource);
        assertEquals(mediaUri, source.getUri());
        assertEquals("10", source.getResponseHeaders().get("Content-length").get(0));
        // The listener heard 5 bytes, the length of the range, not the 10 the server sent.
        assertEquals(5, transferred);
        source.close();
        // Closing clears the URI.
        assertNull(source.getUri());
    }

    @Test
    public void routesLocalFilesToAssetsAndSchemesToTheBase() throws IOException {
        MultiSchemeDataSource source = new MultiSchemeDataSource.Factory(context).createDataSource();
        // The open fails because the file does not exist, but currentSource is already the asset
        // source by then.
        assertThrows(IOException.class, () -> source.open(new DataSpec(Uri.parse("file:///sdcard/a.mp4"))));
        assertTrue(source.currentSource instanceof AssetDataSource);
        source.close();
        // Each of these schemes goes to the base source, and each open fails with IOException; the
        // URI is the assertion message.
        for (String uri : new String[] {"content://media/1", "data:,abc", "udp://127.0.0.1:9", "asset:///a", "rawresource:///1"}) {
            assertThrows(IOException.class, () -> source.open(new DataSpec(Uri.parse(uri))));
            assertSame(uri, source.baseSource, source.currentSource);
            // close after every failed open lets the next open go ahead.
            source.close();
        }
    }

    @Test
    public void oneOpenAtATime() throws IOException {
        MultiSchemeDataSource source = new MultiSchemeDataSource.Factory(context).createDataSource();
        source.open(new DataSpec(mediaUri));
        // A second open before close is refused; after close the same source opens again and reads
        // the whole body.
        assertThrows(IllegalStateException.class, () -> source.open(new DataSpec(mediaUri)));
        source.close();
        assertEquals("0123456789", readAll(source, new DataSpec(mediaUri)));
    }

    @Test
    public void afterTheRtmpFallbackAListenerHearsTheBaseSourceOnce() throws IOException {
        MultiSchemeDataSource source = new MultiSchemeDataSource.Factory(context).createDataSource();
        // The RTMP source falls back to the base source itself.
        assertSame(source.baseSource, source.getRtmpSource());
        source.addTransferListener((s, dataSpec, bytes) -> transferred += bytes);
        readAll(source, new DataSpec(mediaUri));
        // Ten bytes is exactly one read of the body, so a listener added once hears the shared
        // base source only once.
        assertEquals(10, transferred);
    }
}
