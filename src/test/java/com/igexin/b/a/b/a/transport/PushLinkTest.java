package com.igexin.b.a.b.a.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.base.core.task.Frame;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.protocol.ResultPacket;
import com.igexin.push.transport.FrameCodec;
import com.igexin.sdk.PushService;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
    private final ExecutorService server = Executors.newSingleThreadExecutor();

    // the link is made on the core's handler, which the stores open
    @Before
    public void setUp() {
        PushGlobals.context = RuntimeEnvironment.getApplication();
        DbHolder.get();
    }

    @After
    public void tearDown() {
        server.shutdownNow();
        System.clearProperty(SDKUrlConfig.SERVER_URL_SETTING);
        PushGlobals.loggedIn = DbHolder.get().connectionManager.connected = false;
        PushGlobals.clientId = null;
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

    // Reads one frame's header from the server's side and skips its body; the link's handler runs meanwhile.
    private static byte[] frame(DataInputStream in) throws Exception {
        pump(() -> in.available() > 0);
        byte[] header = new byte[FrameCodec.HEADER_SIZE];
        in.readFully(header);
        in.skipBytes(((header[5] & 255) << 24) | ((header[6] & 255) << 16) | ((header[7] & 255) << 8) | (header[8] & 255));
        return header;
    }

    // frames waiting for their answer are ordered by deadline: the delay is in seconds, the schedule time in ms
    @Test
    public void waitingFramesAreOrderedByDeadline() {
        Frame first = new ConcreteTextFrame("a", null);
        first.delay = 10;
        first.scheduledAt = 1000000L;
        Frame second = new ConcreteTextFrame("b", null);
        second.delay = 5;
        second.scheduledAt = 1002000L;
        assertTrue(ConnectionManager.getInstance().deadlineOrder.compare(second, first) < 0);
    }

    // From the service's start: the connect fails on the hidden name; past it, driven as the connect callback
    // does, a login from the server sends the waiting ack, then a heartbeat request goes out; a flush closes.
    @Test
    public void connectFailsOnTheHiddenNameThenLoginSendsTheAckAndHeartbeat() throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty(SDKUrlConfig.SERVER_URL_SETTING, "socket://127.0.0.1:" + listener.getLocalPort());
        Future<Socket> accepted = server.submit(listener::accept);
        final ConnectionManager link = ConnectionManager.getInstance();
        link.connector = null; // the link is process-wide: start from none
        link.resetFlushFlag();

        // Hidden: the connect task asks for the ConnectivityManager under a hidden name (""), gets null
        // and fails before it dials: the server is never reached, the link lets the task go, the close stops push
        Robolectric.buildService(PushService.class).create();
        assertTrue(pump(() -> link.connector == null && !PushGlobals.running));
        assertFalse(accepted.isDone());

        // a connect task's callback hands a connected socket to the link through its handler
        // (a task that never ran stands for one that reached the server)
        link.connector = new ConnectTask(null);
        Socket client = new Socket("127.0.0.1", listener.getLocalPort());
        ConnectionManager.getHandler(link).obtainMessage(MessageType.SOCKET_CONNECTED - 1, client).sendToTarget();
        assertTrue(pump(() -> link.reader != null && link.writer != null));
        Socket peer = accepted.get(5, TimeUnit.SECONDS);
        peer.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(peer.getInputStream());

        // an ack waits for the login; by hand: tryStart needs isNetworkConnected(), false (hidden strings), and the
        // client id comes from a push packet, which stops at the hidden service name (PushDispatcherTest)
        DbHolder.get().connectionManager.connected = true;
        PushGlobals.clientId = "cid";
        DbHolder.get().queue.enqueue("ack", new ResultPacket(), true);

        // the server's login answer: LoginMessage (type 20), format 7, one body byte (status 1)
        OutputStream out = peer.getOutputStream();
        out.write(new byte[]{20, 0, 0, 7, 0, 0, 0, 0, 1, 1});
        out.flush();
        assertEquals(ResultPacket.TYPE_RESULT, frame(in)[0]);
        assertTrue(PushGlobals.loggedIn);

        // the heartbeat request is a frame of type 0 with no body
        PushDispatcher.sendHeartbeatRequest();
        byte[] heartbeat = frame(in);
        assertEquals(0, heartbeat[0]);
        assertEquals(0, heartbeat[8]);

        // a flush closes the link
        link.retryFlush();
        assertTrue(pump(() -> link.socket == null || link.socket.isClosed()));
        assertEquals(-1, in.read());
        peer.close();
        listener.close();
    }
}
