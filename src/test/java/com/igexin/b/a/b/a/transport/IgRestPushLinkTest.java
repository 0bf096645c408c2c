package com.igexin.b.a.b.a.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.core.task.api.EventHandler;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.protocol.LoginMessage;
import com.igexin.push.protocol.RawPacket;
import com.igexin.push.transport.FrameCodec;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IgRestPushLinkTest {
    private final ExecutorService server = Executors.newSingleThreadExecutor();

    // the push service's start opens the core's stores (and the link's handler) first
    @Before
    public void setUp() {
        com.igexin.push.core.PushGlobals.context = RuntimeEnvironment.getApplication();
        com.igexin.push.core.DbHolder.get();
    }

    @After
    public void tearDown() {
        server.shutdownNow();
        System.clearProperty(SDKUrlConfig.SERVER_URL_SETTING);
    }

    // Runs the link's handler messages until the condition holds (at most 5 s).
    private static boolean pump(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static EncodedPacket next(BlockingQueue<EncodedPacket> events, Class<?> type) throws Exception {
        for (EncodedPacket p; (p = events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(p)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void connectFailsOnTheHiddenNameThenReadsWritesAndCloses() throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty(SDKUrlConfig.SERVER_URL_SETTING, "socket://127.0.0.1:" + listener.getLocalPort());
        Future<Socket> accepted = server.submit(listener::accept);
        final BlockingQueue<EncodedPacket> events = new LinkedBlockingQueue<>();
        AsyncExecutor executor = AsyncExecutor.getInstance();
        executor.start(RuntimeEnvironment.getApplication());
        executor.registerCallback(new EventHandler() {
            @Override
            public long getId() {
                return 4343;
            }

            @Override
            public boolean handle(EncodedPacket packet) {
                events.offer(packet);
                return false;
            }
        });
        final ConnectionManager link = ConnectionManager.getInstance();
        link.setEventSink(FrameCodec.createChain());
        link.connector = null; // the link is process-wide: start from none
        link.resetFlushFlag();

        // HS: the connect task asks for the ConnectivityManager under a hidden name (""), gets null
        // and fails before it dials: the server is never reached, and the link lets the task go
        link.sendSignal();
        assertTrue(pump(() -> link.connector == null));
        assertFalse(accepted.isDone());

        // a connect task's callback hands a connected socket to the link through its handler
        // (a task that never ran stands for one that reached the server)
        link.connector = new ConnectTask(null);
        Socket client = new Socket("127.0.0.1", listener.getLocalPort());
        ConnectionManager.getHandler(link).obtainMessage(MessageType.SOCKET_CONNECTED - 1, client).sendToTarget();
        assertTrue(pump(() -> link.reader != null && link.writer != null));
        Socket peer = accepted.get(5, TimeUnit.SECONDS);

        // a frame from the server: LoginMessage (type 20), format 7, one body byte (status 1)
        OutputStream out = peer.getOutputStream();
        out.write(new byte[]{20, 0, 0, 7, 0, 0, 0, 0, 1, 1});
        out.flush();
        LoginMessage login = (LoginMessage) next(events, LoginMessage.class);
        assertEquals(1, login.status);

        // a heartbeat queued by the client is written as a 9-byte frame of type 0
        executor.send(SDKUrlConfig.getConnectAddress(), "key", new RawPacket());
        byte[] header = new byte[FrameCodec.HEADER_SIZE];
        peer.setSoTimeout(5000);
        new DataInputStream(peer.getInputStream()).readFully(header);
        assertEquals(0, header[0]);
        assertEquals(0, header[8]);

        // a flush closes the link
        link.retryFlush();
        InputStream in = peer.getInputStream();
        assertTrue(pump(() -> link.socket == null || link.socket.isClosed()));
        assertEquals(-1, in.read());
        peer.close();
        listener.close();
    }
}
