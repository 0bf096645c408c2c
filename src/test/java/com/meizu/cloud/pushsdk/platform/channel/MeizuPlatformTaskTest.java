/*
 * Runs the Meizu platform tasks for register, switch, tags/alias and notifications against a
 * MeizuServer. The server's URL is passed through the NetworkClient server-URL system property,
 * which is cleared after each test. Every task gets a single-thread scheduled executor, and runOn
 * calls execute and then waits on an empty job there, so work the task queued has finished before
 * the checks. Results are read back from PushUtils storage, Robolectric's broadcast list, the
 * server's request log and the notification manager.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MeizuServer;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.PushUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Register (with no device id, as the app runs it), switch, tags/alias and notification tasks
 * against a 127.0.0.1 push server.
 */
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
    }

    @After
    public void tearDown() throws Exception {
        // The property is process-wide, so leaving it set would point later tests at a stopped
        // server.
        System.clearProperty(NetworkClient.SERVER_URL_PROPERTY);
        executor.shutdownNow();
    }

    private MeizuServer server(String body) throws Exception {
        MeizuServer server = new MeizuServer(200, body);
        // Setting the property makes the tasks' requests go to this server.
        System.setProperty(NetworkClient.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    private void runOn(BaseTask task) throws Exception {
        task.execute();
        // The executor has one thread and runs jobs in order, so once this empty job is done,
        // anything execute put there earlier has run. The ten-second limit fails the test instead
        // of hanging it.
        executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void registeringTwiceLeavesOneExecutorThread() throws Exception {
        // After two registrations only one thread named push-task may exist, showing that the
        // executor is shared rather than made per call. The empty job makes sure queued work has
        // started before threads are counted.
        PushManager.register(app, "appId", "appKey");
        PushManager.register(app, "appId", "appKey");
        ExecutorFactory.createExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("push-task")).count());
    }

    @Test
    public void registerWithoutDeviceIdRetriesThreeTimesThenAsksTheServer() throws Exception {
        PushUtils.savePushId(app, "old", pkg); // not reused: with no device id every push id counts as expired
        // The expiry is stored in seconds since the epoch, cast to int, and set one hour from now.
        PushUtils.savePushIdExpireTime(app, (int) (System.currentTimeMillis() / 1000 + 3600), pkg);
        ExecutorFactory.createExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS); // the app's start has run
        // Earlier broadcasts are cleared, so the four counted below come from this task alone.
        shadowOf(app).clearBroadcastIntents();
        try (MeizuServer server = server("{\"\":{\"\":\"push-1\"}}")) {
            RegisterTask task = new RegisterTask(app, new PushRequestFactory(app), executor, false);
            task.setAppId("appId");
            task.setAppKey("appKey");
            for (int retry = 0; retry < 4; retry++) { // the retries that RegisterTask's timer starts
                runOn(task);
            }
            List<Intent> statuses = shadowOf(app).getBroadcastIntents();
            // Four runs give four status broadcasts. The first three carry no push id and send no
            // request; the fourth asks the server once, gets push-1 and saves it.
            assertEquals(4, statuses.size());
            assertNull(((RegisterStatus) statuses.get(2).getSerializableExtra("")).getPushId());
            assertEquals("push-1", ((RegisterStatus) statuses.get(3).getSerializableExtra("")).getPushId());
            assertEquals(1, server.requests.size());
            assertEquals("push-1", PushUtils.getPushId(app, pkg));
        }
    }

    @Test
    public void registerGivesItsStatusWhenThePushServiceCannotStart() throws Exception {
        ExecutorFactory.createExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS); // the app's start has run
        shadowOf(app).clearBroadcastIntents();
        // startService throwing IllegalStateException is how this wrapper refuses to start the
        // push service; the task is still expected to broadcast its status.
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        };
        RegisterTask task = new RegisterTask(refusing, new PushRequestFactory(app), executor, true);
        task.setAppId("appId");
        task.setAppKey("appKey");
        runOn(task);
        // ContextWrapper passes sendBroadcast through to app, so the one status broadcast is read
        // from app.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void registerTaskBuiltWithIdsRetriesWithoutDeviceId() {
        RegisterTask task = new RegisterTask(app, "appId", "appKey", new PushRequestFactory(app), executor);
        // doRegister returns a status without a push id while the retry waits on the timer.
        assertNull(task.doRegister().getPushId()); // a retry is scheduled, not a crash
    }

    @Test
    public void registerWithoutAppIdAsksNoServer() throws Exception {
        try (MeizuServer server = server("{}")) {
            // Without setAppId and setAppKey the task sends nothing to the server.
            runOn(new RegisterTask(app, new PushRequestFactory(app), executor, false));
            assertEquals(0, server.requests.size());
        }
    }

    @Test
    public void switchKeepsSwitchesWhenServerRefuses() throws Exception {
        // This reply differs from the success reply below only in its value. After it, one request
        // has been sent, the notification switch reads off and no through switch is saved.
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
            // On success the server's switch state is stored, so a through switch is now saved for
            // the package and reads off.
            assertTrue(PushUtils.isThroughSwitchSaved(app, pkg));
            assertFalse(PushUtils.isThroughMessageSwitchOn(app, pkg));
        }
    }

    @Test
    public void aliasTaskPostsToServer() throws Exception {
        try (MeizuServer server = server("{}")) {
            TagsPushPlatform task = new TagsPushPlatform(app, "appId", "appKey", "push1",
                    new PushRequestFactory(app), executor);
            // Type 1 with an alias set sends one request, and it is a POST.
            task.setType(1);
            task.setAlias("me");
            runOn(task);
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).startsWith("POST"));
        }
    }

    @Test
    public void notificationTaskClearsMessagesNotificationId() throws Exception {
        // Notification id 42 is stored for message task1; a type 2 task for that id clears the
        // stored mapping back to 0.
        PushUtils.saveMessageNotificationId(app, pkg, "task1", 42);
        NotificationTask task = new NotificationTask(app, executor, false);
        task.setType(2);
        task.setPushId("task1");
        runOn(task);
        assertEquals(0, PushUtils.getNotificationIdByMessageId(app, pkg, "task1"));
    }

    @Test
    public void notificationTaskCancelsMessagesNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(42, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        PushUtils.saveMessageNotificationId(app, pkg, "task1", 42);
        Context hiddenService = new ContextWrapper(app) { // the service's name is hidden (""): the notification manager
            @Override
            public Object getSystemService(String name) {
                return app.getSystemService(name.isEmpty() ? Context.NOTIFICATION_SERVICE : name);
            }
        };
        NotificationTask task = new NotificationTask(hiddenService, executor, false);
        task.setType(2);
        task.setPushId("task1");
        runOn(task);
        // The type 2 task cancels the notification posted under the stored id 42, so none remains.
        assertNull(shadowOf(nm).getNotification(42));
    }
}
