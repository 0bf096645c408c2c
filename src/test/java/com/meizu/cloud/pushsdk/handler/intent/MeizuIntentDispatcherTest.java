/*
 * Checks IntentDispatcher's queue of PushMessageService intents. Intents added through
 * addPendingIntent are held per package and are started only when the broadcast arrives, and
 * ThroughHandler feeds the same queue after reporting notifyMessage. The helper sends the
 * broadcast and runs the main looper, then polls Robolectric's started-service list for up to ten
 * seconds, because starts can land after the looper has gone idle.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.MeizuRecordingCallback;
import com.meizu.cloud.pushsdk.PushMessageService;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message.dispatch.ThroughHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Queued service intents: one per package, started in turn when the broadcast comes, all but the last muted. */
@RunWith(RobolectricTestRunner.class)
public class MeizuIntentDispatcherTest {

    @org.junit.Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start queued the igexin PushService
    }

    private static MessageV3 message(String pkg) {
        // With no push message, the MessageV3 has a null title, which is why ThroughHandler
        // reports "notifyMessage null". Putting the package in the task id lets started intents be
        // told apart.
        MessageV3 m = MessageV3.parse(pkg, "dev", "task-" + pkg, null);
        m.setUploadDataPackageName(pkg);
        return m;
    }

    private static Intent service(Application app) {
        return new Intent().setClassName(app, PushMessageService.class.getName());
    }

    /**
     * Returns at most count started intents, and fewer if the ten-second deadline passes, which
     * the callers' size checks then catch.
     */
    private static List<Intent> startedAfterBroadcast(Application app, int count) throws InterruptedException {
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (started.size() < count && System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                started.add(next);
            } else {
                Thread.sleep(50);
            }
        }
        return started;
    }

    @Test
    public void throughMessageIsQueuedAndStartedOnBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeizuRecordingCallback callback = new MeizuRecordingCallback();
        new ThroughHandler(app, callback).execute(message("a.b"), null);
        // The app is told first, while the service start itself waits for the broadcast.
        assertEquals("[notifyMessage null]", callback.calls.toString());
        List<Intent> started = startedAfterBroadcast(app, 1);
        assertEquals(1, started.size());
        assertEquals(PushMessageService.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void onePerPackageAndOnlyTheLastAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntentDispatcher dispatcher = new IntentDispatcher(app);
        MessageV3 first = message("a.b");
        MessageV3 replaced = message("a.b");
        MessageV3 other = message("c.d");
        dispatcher.addPendingIntent(service(app).putExtra("", first), "a.b");
        // The second intent for a.b replaces the first in the queue. So two services start; first
        // is never touched and keeps sound, replaced starts before c.d and is muted, and other,
        // started last, keeps sound.
        dispatcher.addPendingIntent(service(app).putExtra("", replaced), "a.b");
        dispatcher.addPendingIntent(service(app).putExtra("", other), "c.d");
        List<Intent> started = startedAfterBroadcast(app, 2);
        assertEquals(2, started.size());
        assertEquals("task-a.b", ((MessageV3) started.get(0).getParcelableExtra("")).getTaskId());
        assertFalse(replaced.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(other.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(first.getAdvanceSetting().getNotifyType().isSound());
    }
}
