package com.meizu.cloud.pushsdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.meizu.cloud.pushsdk.MeizuServer;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.PushUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Register, switch, tags/alias and notification tasks against a 127.0.0.1 push server. */
@RunWith(RobolectricTestRunner.class)
public class MeizuPlatformTaskTest {
    private Application app;
    private String pkg;
    private ScheduledExecutorService executor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        executor = Executors.newSingleThreadScheduledExecutor();
        setDeviceId("dev1");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(NetworkClient.SERVER_URL_PROPERTY);
        executor.shutdownNow();
        setDeviceId("");
    }

    private static void setDeviceId(String id) throws Exception {
        Field f = DeviceIds.class.getDeclaredField("mDeviceId");
        f.setAccessible(true);
        f.set(null, id);
    }

    private MeizuServer server(String body) throws Exception {
        MeizuServer server = new MeizuServer(200, body);
        System.setProperty(NetworkClient.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    private void runOn(BaseTask task) throws Exception {
        task.execute();
        executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void registerFromStartRequestsAndSavesPushId() throws Exception {
        try (MeizuServer server = server("{\"\":{\"\":\"dev1-push\"}}")) {
            PushManager.register(app, "appId", "appKey");
            long end = System.currentTimeMillis() + 10000;
            while (!"dev1-push".equals(PushUtils.getPushId(app, pkg)) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("dev1-push", PushUtils.getPushId(app, pkg));
            assertTrue(server.requests.get(0).startsWith("POST / "));
        }
    }

    @Test
    public void registerReusesUnexpiredPushId() throws Exception {
        PushUtils.savePushId(app, "dev1-old", pkg);
        PushUtils.savePushIdExpireTime(app, (int) (System.currentTimeMillis() / 1000 + 3600), pkg);
        try (MeizuServer server = server("{}")) {
            RegisterTask task = new RegisterTask(app, new PushRequestFactory(app), executor, false);
            task.setAppId("appId");
            task.setAppKey("appKey");
            runOn(task);
            assertEquals(0, server.requests.size());
            assertEquals("dev1-old", PushUtils.getPushId(app, pkg));
        }
    }

    @Test
    public void registerWithoutDeviceIdRetriesBeforeAskingServer() throws Exception {
        setDeviceId("");
        try (MeizuServer server = server("{}")) {
            RegisterTask task = new RegisterTask(app, new PushRequestFactory(app), executor, false);
            task.setAppId("appId");
            task.setAppKey("appKey");
            runOn(task);
            Handler handler = RegisterTask.getHandler(task);
            long end = System.currentTimeMillis() + 5000;
            while (!handler.hasMessages(0) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(handler.hasMessages(0));
            assertEquals(0, server.requests.size());
        }
    }

    @Test
    public void pushIdExpiresWithTimeOrAnotherDevice() {
        RegisterTask task = new RegisterTask(app, new PushRequestFactory(app), executor);
        int later = (int) (System.currentTimeMillis() / 1000 + 60);
        assertFalse(task.isPushIdExpired("dev1-x", later));
        assertTrue(task.isPushIdExpired("dev2-x", later));
        assertTrue(task.isPushIdExpired("dev1-x", later - 120));
    }

    @Test
    public void registerWithoutAppIdAsksNoServer() throws Exception {
        try (MeizuServer server = server("{}")) {
            runOn(new RegisterTask(app, new PushRequestFactory(app), executor, false));
            assertEquals(0, server.requests.size());
        }
    }

    @Test
    public void switchKeepsSwitchesWhenServerRefuses() throws Exception {
        try (MeizuServer server = server("{\"\":\"refused\"}")) {
            SwitchPushPlatform task = new SwitchPushPlatform(app, "appId", "appKey", "push1",
                    new PushRequestFactory(app), executor);
            task.setType(0);
            task.setSwitchEnabled(false);
            runOn(task);
            assertEquals(1, server.requests.size());
            assertFalse(PushUtils.isNotificationMessageSwitchOn(app, pkg));
            assertFalse(PushUtils.isThroughSwitchSaved(app, pkg));
        }
    }

    @Test
    public void switchTakesServerSwitchesOnSuccess() throws Exception {
        try (MeizuServer server = server("{\"\":\"\"}")) {
            SwitchPushPlatform task = new SwitchPushPlatform(app, "appId", "appKey", "push1",
                    new PushRequestFactory(app), executor);
            task.setType(0);
            runOn(task);
            assertTrue(PushUtils.isThroughSwitchSaved(app, pkg));
            assertFalse(PushUtils.isThroughMessageSwitchOn(app, pkg));
        }
    }

    @Test
    public void aliasTaskPostsToServer() throws Exception {
        try (MeizuServer server = server("{}")) {
            TagsPushPlatform task = new TagsPushPlatform(app, "appId", "appKey", "push1",
                    new PushRequestFactory(app), executor);
            task.setType(1);
            task.setAlias("me");
            runOn(task);
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).startsWith("POST"));
        }
    }

    @Test
    public void notificationTaskClearsMessagesNotificationId() throws Exception {
        PushUtils.saveMessageNotificationId(app, pkg, "task1", 42);
        NotificationTask task = new NotificationTask(app, executor, false);
        task.setType(2);
        task.setPushId("task1");
        runOn(task);
        assertEquals(0, PushUtils.getNotificationIdByMessageId(app, pkg, "task1"));
    }
}
