package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import com.igexin.codec.AsyncExecutor;
import com.igexin.push.check.BiReporter;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.PushSettings;
import com.igexin.push.core.storage.LockedPropertyStore;
import com.igexin.push.core.transfer.BiUploadTask;
import com.igexin.push.core.transfer.ConfigRequestTask;
import com.igexin.push.core.transfer.DownloadCallback;
import com.igexin.push.core.transfer.ImageDownloadTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.task.NetworkTask;
import com.igexin.sdk.PushService;
import com.igexin.util.compress.CompressUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server commands (CmdHandlers; nothing in the program routes commands to them yet, so the tests call
 * handle() as a router would) and the HTTP transfers: IDC config, notification image, BI upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        DbHolder.instance = null;
        Robolectric.buildService(PushService.class).create();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
        PushGlobals.lastActive = 0L;
        ConfigRequestTask.idcConfigArray = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // Hidden: every key and action name is "", so {"": ""} passes each handler's gate, which a named key never does
    @Test
    public void bindUnbindSessionAndFeedbackCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject command = new JSONObject().put("", "");
        PushGlobals.alias = null;
        assertTrue(new BindActionHandler().handle(null, new JSONObject().put("action", "")));
        assertNull(PushGlobals.alias);
        new BindActionHandler().handle(null, command);
        assertEquals("", PushGlobals.alias);
        new UnbindActionHandler().handle(null, command);
        assertNull(PushGlobals.alias);

        PushGlobals.mode = 0;
        PushGlobals.total = System.currentTimeMillis();
        new SessionHandler().handle(null, command);
        assertEquals("", PushGlobals.deviceId);
        assertEquals(1, PushGlobals.mode); // the device report was started

        // Hidden: the feedback's time is read from the same "" value, which is no number: nothing goes out
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        shadowOf(app).clearStartedServices();
        assertTrue(new FeedbackCmdHandler().handle(null, command));
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Hidden: the block list comes first, and the TransportManager that keeps it asks for system service ""
    // in its constructor and throws: handle() logs it and returns before the IDC part, so neither the
    // location nor the list is taken and the two-hour rule is never reached.
    @Test
    public void urlConfigStopsAtTheBlockList() throws Exception {
        SDKUrlConfig.setIdcConfigUrl(new String[]{"a", "b"});
        JSONArray urls = new JSONArray().put("blocked,60").put(url);
        assertTrue(new UrlConfigHandler().handle(null, new JSONObject().put("", urls)));
        assertNull(ConfigRequestTask.idcConfigArray);
        assertArrayEquals(new String[]{"a", "b"}, SDKUrlConfig.getIdcConfigUrl());
    }

    // a command without a block list (its "" value is text, no array) goes on to take the location
    @Test
    public void urlConfigWithoutABlockListTakesTheLocation() throws Exception {
        assertTrue(new UrlConfigHandler().handle(null, new JSONObject().put("", "loc")));
        Field location = SDKUrlConfig.class.getDeclaredField("location");
        location.setAccessible(true);
        assertEquals("loc", location.get(null));
    }

    // The IDC config request as the handler would queue it. Hidden: NetworkTask's method is "", refused before
    // connecting: after its tries the task fails, and the failure's time starts the two-hour wait.
    @Test
    public void idcConfigFetchFailsOnTheHiddenMethod() throws Exception {
        SDKUrlConfig.setIdcConfigUrl(new String[]{"a", "b"});
        long before = System.currentTimeMillis();
        AsyncExecutor.getInstance().execute(new NetworkTask(new ConfigRequestTask(url, new JSONArray().put(url))), true, false);
        assertTrue(PushGlobals.lastActive >= before);
        assertEquals(0, hits.get());
        assertArrayEquals(new String[]{"a", "b"}, SDKUrlConfig.getIdcConfigUrl());
    }

    @Test
    public void idcConfigAnswerIsTakenInOrRefused() throws Exception {
        JSONArray urls = new JSONArray().put("a").put("d");
        ConfigRequestTask task = new ConfigRequestTask(url, urls);
        PushGlobals.lastActive = 5L;
        task.onSuccess(Base64.encode(CompressUtil.compress("{\"k\":1}".getBytes()), Base64.DEFAULT));
        assertArrayEquals(new String[]{"a", "d"}, SDKUrlConfig.getIdcConfigUrl());
        assertEquals(0L, PushGlobals.lastActive);

        // an answer that is no gzip is refused, and its time starts the two-hour wait
        assertThrows(NullPointerException.class, () -> task.onSuccess(Base64.encode("x".getBytes(), Base64.DEFAULT)));
        assertTrue(PushGlobals.lastActive > 0L);
    }

    private static final class Downloads implements DownloadCallback {
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

        @Override
        public void onDownloaded(BaseActionBean actionBean) {
            results.add(actionBean);
        }

        @Override
        public void onDownloadFailed() {
            results.add("failed");
        }
    }

    @Test
    public void imageDownloadFailsOnTheHiddenMethodAndAnImageIsSavedAsPng() throws Exception {
        Downloads downloads = new Downloads();
        PushSettings bean = new PushSettings();
        ImageDownloadTask icon = new ImageDownloadTask(url, "icon", "t", bean, ImageDownloadTask.TARGET_TYPE_ICON, downloads);
        // Hidden: the request method is "": refused before connecting
        AsyncExecutor.getInstance().execute(new NetworkTask(icon), true, false);
        assertEquals("failed", downloads.results.poll(5, TimeUnit.SECONDS));
        assertEquals(0, hits.get());

        // the service's start set the image folder (files/images/)
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        icon.onSuccess(png.toByteArray());
        assertSame(bean, downloads.results.poll());
        assertEquals(PushGlobals.imageDirPath + "icon", bean.payload);
        assertTrue(new File(bean.payload).length() > 0);
        new ImageDownloadTask(url, "banner", "t", bean, ImageDownloadTask.TARGET_TYPE_BANNER, downloads)
                .onSuccess(png.toByteArray());
        assertEquals(PushGlobals.imageDirPath + "banner", bean.signature);
    }

    // an image folder that can't be made (its parent is a file): the download is reported failed
    @Test
    public void imageThatCannotBeSavedReportsFailure() throws Exception {
        Downloads downloads = new Downloads();
        String dir = PushGlobals.imageDirPath;
        File file = File.createTempFile("img", null);
        PushGlobals.imageDirPath = file.getPath() + "/images/";
        new ImageDownloadTask(url, "icon", "t", new PushSettings(), ImageDownloadTask.TARGET_TYPE_ICON, downloads)
                .onSuccess(new byte[]{1});
        PushGlobals.imageDirPath = dir;
        file.delete();
        assertEquals("failed", downloads.results.poll());
    }

    @Test
    public void biUploadBuildsNoBodyAndOnlyAnOkAnswerCounts() throws Exception {
        BiUploadTask task = new BiUploadTask(url, "data".getBytes());
        // Hidden: the payload's charset is "", so no body is built; the GET that follows has method "" and fails
        assertNull(task.requestBody);
        AsyncExecutor.getInstance().execute(new NetworkTask(task), true, false);
        assertEquals(0, hits.get());
        assertFalse(task.uploadSuccess);

        task.onSuccess("{\"\":\"no\"}".getBytes());
        assertFalse(task.uploadSuccess);
        task.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(task.uploadSuccess);
        assertThrows(org.json.JSONException.class, () -> task.onSuccess("<html>".getBytes()));
    }

    // Hidden: the report's charset is "", so the daily upload fails after marking the day as done
    @Test
    public void biReportIsTriedOnceADay() throws Exception {
        LockedPropertyStore.getInstance().putValue("", 0L);
        assertTrue(BiReporter.isUploadDue());
        BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
        BiReporter.upload(result::add, RuntimeEnvironment.getApplication());
        assertFalse(result.poll(5, TimeUnit.SECONDS));
        assertFalse(BiReporter.isUploadDue());
        assertEquals(0, hits.get());
    }
}
