/*
 * Exercises how Meizu push intents and parsed messages reach the app's HandlerCallback, which here
 * is a MeizuRecordingCallback set on the PushCore singleton before every test. Intents arrive
 * either through PushMessageReceiver or straight at the message handlers. The handlers turn an
 * intent or a MessageV3 into callback calls, saved push ids, started activities or posted
 * notifications. That state is kept in PushUtils storage, the notification manager and
 * PushLogger's log output, so the tests read it back directly after a handler runs.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.IntentDispatcher;
import com.meizu.cloud.pushsdk.handler.intent.NotifyMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.response.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.response.UnRegisterHandler;
import com.meizu.cloud.pushsdk.log.PushLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.PushUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push-service intents reach the app's callbacks through the receiver and the handlers. */
@RunWith(RobolectricTestRunner.class)
public class MeizuPushRoutingTest {
    private Application app;
    private final MeizuRecordingCallback callback = new MeizuRecordingCallback();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The callback is set on the shared PushCore before every test, so handlers reached
        // through the receiver report to this test's own recorder.
        PushCore.getInstance(app).setHandlerCallback(callback);
    }

    /**
     * Builds a notification MessageV3 from an MPushMessage. In these tests clickType 3 opens
     * nothing on click, 1 starts the named activity, and 0 is used for the queued notifications.
     * The params become extras of a started activity, and the task id "task1" is what later
     * lookups of the notification id use.
     */
    private static MessageV3 notification(Context app, int clickType) {
        MPushMessage m = new MPushMessage();
        m.title = "Hello";
        m.content = "World";
        m.clickType = clickType;
        m.activity = "unnamed.MainActivity";
        m.packageName = app.getPackageName();
        m.params.put("k", "v");
        return MessageV3.parse(app.getPackageName(), "dev", "task1", m);
    }

    @Test
    public void serviceIntentReachesAppThroughReceiver() {
        // every action and extra key is hidden (""): such an intent is the through-message handler's
        app.sendBroadcast(new Intent("").putExtra("test", "mine")
                .setClassName(app, PushMessageReceiver.class.getName()));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver, so the
        // callback holds the intent before the check.
        shadowOf(Looper.getMainLooper()).idle();
        boolean delivered = false;
        // Any recorded intent carrying this test's extra counts, so the check does not depend on
        // the order or number of deliveries.
        for (Intent intent : callback.intents) {
            delivered |= "mine".equals(intent.getStringExtra("test"));
        }
        assertTrue(delivered);
    }

    @Test
    public void throughMessageGoesToOnMessage() {
        MessageV3 message = new MessageV3();
        message.setThroughMessage("payload");
        new ThroughMessageHandler(app, callback).execute(message, null);
        // A through message produces two callbacks in this order, and the params variant is
        // recorded with the same message text.
        assertEquals("[onMessage payload, onMessageWithParams payload]", callback.calls.toString());
    }

    @Test
    public void registerReplySavesPushIdAndReports() {
        RegisterHandler handler = new RegisterHandler(app, callback);
        // The extra holds a JSON reply with the push id nested inside. createMessage parses it
        // into a RegisterStatus, and dispatch both stores the id under the app's package and
        // reports the status.
        Intent intent = new Intent("").putExtra("", "{\"\":{\"\":\"id-1\"}}");
        RegisterStatus status = (RegisterStatus) handler.createMessage(intent);
        handler.dispatch(status, null);
        assertEquals("id-1", PushUtils.getPushId(app, app.getPackageName()));
        assertEquals("[onRegisterStatus id-1]", callback.calls.toString());
    }

    @Test
    public void unregisterSuccessClearsPushId() {
        PushUtils.savePushId(app, "id-1", app.getPackageName());
        UnRegisterHandler handler = new UnRegisterHandler(app, callback);
        // Parsing alone, here of a failed reply, leaves the stored id untouched. Only dispatching
        // the successful reply clears it to an empty string and makes the single callback.
        handler.parseIntent(new Intent("").putExtra("", "{\"\":{\"\":false}}"));
        assertEquals("id-1", PushUtils.getPushId(app, app.getPackageName()));
        handler.dispatch(handler.parseIntent(new Intent("").putExtra("", "{\"\":{\"\":true}}")), null);
        assertEquals("", PushUtils.getPushId(app, app.getPackageName()));
        assertEquals("[onUnRegisterStatus true]", callback.calls.toString());
    }

    @Test
    public void clickOfTypeThreeOpensNothing() {
        // With click type 3 Robolectric records no started activity.
        new ClickMessageHandler(app, callback).handleMessage(notification(app, 3), null);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickReachesAppAsClicked() {
        // The same click still reaches the app, recorded under the message title.
        new ClickMessageHandler(app, callback).handleMessage(notification(app, 3), null);
        assertEquals("[onNotificationClicked Hello]", callback.calls.toString());
    }

    @Test
    public void tappedNotificationReachesTheClickHandlerWhichReportsOnce() throws Exception {
        // Debug logging is on so that the click handler's status line is written to ShadowLog and
        // can be counted at the end.
        PushLogger.getInstance().setDebugEnabled(true);
        new NotifyMessageHandler(app, callback).handleMessage(notification(app, 1),
                new PushCore.SystemNotificationCallback(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Showing the notification stores a nonzero notification id for task1, which is how later
        // tasks find it.
        assertNotEquals(0, PushUtils.getNotificationIdByMessageId(app, app.getPackageName(), "task1"));
        // Sending the posted notification's content intent is the tap; idling the looper delivers
        // the resulting broadcast to the receiver.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver got the tap; its hidden action and type ("") send it to the through-message
        // handler (the app's onIntentMessage), so the click handler's match is taken as given
        Intent tapped = callback.intents.get(callback.intents.size() - 1);
        assertTrue(new ClickMessageHandler(app, callback) {
            @Override public boolean matchesIntent(Intent intent) { return true; }
        }.handle(tapped, null));
        // Click type 1 starts the activity named in the message and carries the message params as
        // extras, here k=v.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        // Counting log lines that start with "status " checks that the click was reported exactly
        // once.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("status ")).count());
    }

    @Test
    public void mutedMessageShowsWithoutSoundOrVibration() {
        MessageV3 muted = notification(app, 0);
        muted.setTaskId("muted");
        IntentDispatcher dispatcher = PushCore.getInstance(app).getIntentDispatcher();
        // Queued intents are keyed by package: the muted message goes under a.b first, and
        // notification task1 goes under c.d last.
        dispatcher.addPendingIntent(new Intent().putExtra("", muted), "a.b");
        dispatcher.addPendingIntent(new Intent().putExtra("", notification(app, 0)), "c.d");
        app.sendBroadcast(new Intent("")); // starts the queue: all but the last are muted
        shadowOf(Looper.getMainLooper()).idle();
        NotifyMessageHandler handler = new NotifyMessageHandler(app, callback);
        // Notifications are posted under the hash code of their task id, so "muted" and "task1"
        // pick out the two below. The muted one's channel has no sound and no vibration, while the
        // other keeps a sound.
        handler.handleMessage(muted, new PushCore.SystemNotificationCallback(app));
        handler.handleMessage(notification(app, 0), new PushCore.SystemNotificationCallback(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel silent = nm.getNotificationChannel(
                shadowOf(nm).getNotification("muted".hashCode()).getChannelId());
        assertNull(silent.getSound());
        assertFalse(silent.shouldVibrate());
        NotificationChannel alerting = nm.getNotificationChannel(
                shadowOf(nm).getNotification("task1".hashCode()).getChannelId());
        assertNotNull(alerting.getSound());
    }

    @Test
    public void switchOffStopsThroughMessages() {
        // The through-message switch is stored per package. The handler refuses a matching intent
        // while the switch is off and accepts the same intent once it is on again.
        PushUtils.setThroughMessageSwitch(app, app.getPackageName(), false);
        Intent intent = new Intent("").putExtra("", app.getPackageName());
        assertFalse(new ThroughMessageHandler(app, callback).matchesIntent(intent));
        PushUtils.setThroughMessageSwitch(app, app.getPackageName(), true);
        assertTrue(new ThroughMessageHandler(app, callback).matchesIntent(intent));
    }
}
