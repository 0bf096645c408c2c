/*
 * Robolectric tests that drive each push-action executor directly on one PushTaskBean, then check
 * what Android recorded (started services and activities, posted notifications) and which action
 * id the task moved on to. setUp creates PushService first, clears the services that start left
 * behind, and hands task t1/m1 to PushController. tearDown empties PushGlobals.pushTasks so
 * nothing carries over between tests. Beans from the uriAction helper always carry next action "4"
 * and fallback "5", so a test can tell success from fallback by reading the task's current action
 * id.
 */
package com.igexin.push.core.action.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.PushController;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.ActionParams;
import com.igexin.push.core.bean.ContentBuilder;
import com.igexin.push.core.bean.NotificationActionBean;
import com.igexin.push.core.bean.UriActionBean;
import com.igexin.push.core.pending.PendingActivityCache;
import com.igexin.push.extension.mod.PushMessageInterface.ActionPrepareState;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Push-message actions run by the executors once the app's start has brought PushService up. */
@RunWith(RobolectricTestRunner.class)
public class ActionExecutorTest {
    private Application app;
    private PushTaskBean task;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PushService is created before any action runs, so the executors work inside a started
        // core, as the class comment requires.
        Robolectric.buildService(PushService.class).create();
        // Creating the service can itself start services. Clearing them here means a later
        // getNextStartedService returns the action's own delivery, not a start-up intent.
        shadowOf(app).clearStartedServices();
        task = new PushTaskBean();
        task.setTaskId("t1");
        task.setMessageId("m1");
        // The task is handed over with an empty JSON object, so no fields from a server message
        // are set on it.
        PushController.getInstance().checkTask(new JSONObject(), task);
    }

    @After
    public void tearDown() {
        PushGlobals.pushTasks.clear();
    }

    // Hidden: every action key is "", so a server action object parses to nothing.
    @Test
    public void serverActionsParseToNothing() throws Exception {
        // The same object goes to all four parsers, so each null comes from that parser's own key
        // lookup and not from the input.
        JSONObject action = new JSONObject().put("actionid", "1").put("do", "2").put("type", "goto");
        assertNull(new LaunchAppAction().parseAction(action));
        assertNull(new OpenUriAction().parseAction(action));
        assertNull(new UriIntentAction().parseAction(action));
        assertNull(new NotificationActionHandler().parseAction(action));
    }

    // The default launch hands the payload to the app's intent service and moves the task on.
    // Hidden: the launcher intent's action and category are "", so no activity of the app is found to start.
    @Test
    public void launchAppDeliversPayloadAndRunsNextAction() {
        ActionParams params = new ActionParams();
        params.setDoActionId("2");
        assertTrue(new LaunchAppAction().executeAction(task, params));

        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(GTIntentService.class.getName(), delivered.getComponent().getClassName());
        assertEquals(10001, delivered.getIntExtra("action", 0));
        assertEquals("t1", delivered.getStringExtra("taskid"));
        assertEquals("", delivered.getStringExtra("payload"));
        // The payload reached the intent service even though no activity started, so delivery does
        // not wait on a launch.
        assertNull(shadowOf(app).getNextStartedActivity());
        // On the default path the task moves to the doActionId of the params, which is 2.
        assertEquals("2", task.getCurrentActionid());
    }

    @Test
    public void launchOfAnAbsentAppRunsTheTypeActionInstead() {
        ActionParams params = new ActionParams();
        params.value = "hello";
        params.name = "com.example.absent";
        // type is the action taken when the named package is not installed. The expected current
        // id is therefore 9, not the doActionId 2, while value still arrives as the payload.
        params.type = "9";
        params.setDoActionId("2");
        new LaunchAppAction().executeAction(task, params);
        assertEquals("hello", shadowOf(app).getNextStartedService().getStringExtra("payload"));
        assertEquals("9", task.getCurrentActionid());
    }

    // Hidden: the target-package parameter's name is "", found at index 0, so the parser reads charAt(-1).
    @Test
    public void openUriStopsOnItsParameterParser() {
        ContentBuilder url = new ContentBuilder();
        url.content = "http://example.com/page?pkg=com.example";
        url.setDoActionId("3");
        try {
            new OpenUriAction().executeAction(task, url);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // After the throw, nothing was started and no action id was recorded, so the task stays
        // where setUp left it.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(task.getCurrentActionid());
    }

    @Test
    public void intentUriStartsTheAppActivityThenItsAction() {
        // A MAIN/LAUNCHER intent resolves to this app's own launcher activity, so prepare reports
        // success.
        UriActionBean bean = uriAction("intent:#Intent;action=android.intent.action.MAIN;"
                + "category=android.intent.category.LAUNCHER;end");
        UriIntentAction action = new UriIntentAction();
        assertEquals(ActionPrepareState.success, action.prepareExecuteAction(task, bean));
        action.executeAction(task, bean);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        // FLAG_ACTIVITY_NEW_TASK is set, as Android requires for an activity started from a
        // non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("4", task.getCurrentActionid());
    }

    // Unresolvable or malformed URIs stop the action and run the fallback action of the same task.
    @Test
    public void intentUriWithoutTargetRunsTheFallback() {
        UriIntentAction action = new UriIntentAction();
        UriActionBean none = uriAction("intent:#Intent;action=com.example.NOTHING;end");
        // Nothing answers com.example.NOTHING, so prepare returns stop and already records
        // fallback 5.
        assertEquals(ActionPrepareState.stop, action.prepareExecuteAction(task, none));
        assertEquals("5", task.getCurrentActionid());

        // The id is reset first, so the next assertion shows that the malformed URI itself chose
        // fallback 5 again.
        task.setCurrentActionid(null);
        action.executeAction(task, uriAction("intent:#Intent;broken"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("5", task.getCurrentActionid());
    }

    // Hidden: the notification service and the store's table are "", so nothing is cancelled, the
    // pending cache is not reached, and the task still moves on to its next action.
    @Test
    public void notificationActionCancelsNothingButMovesOn() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification());
        // The notification id is mapped under message m1, the message the bean names, so a cancel
        // could look it up there.
        PushGlobals.notifyIds.put("m1", 7);
        NotificationActionBean bean = new NotificationActionBean();
        bean.messageId = "m1";
        bean.clearAll = true;
        bean.setDoActionId("6");
        assertTrue(new NotificationActionHandler().executeAction(task, bean));
        // Notification 7 is still posted after the action runs.
        assertEquals(1, shadowOf(nm).size());
        // remove both confirms that the m1 mapping survived and cleans it up for later tests.
        assertEquals(Integer.valueOf(7), PushGlobals.notifyIds.remove("m1"));
        assertNull(PendingActivityCache.getInstance().findEntry(11111111L));
        assertEquals("6", task.getCurrentActionid());
    }

    /**
     * Fixed next and fallback ids let each URI test tell the success path from the fallback path.
     */
    private static UriActionBean uriAction(String uri) {
        UriActionBean bean = new UriActionBean();
        bean.uri = uri;
        bean.setDoActionId("4");
        bean.fallbackDoActionId = "5";
        return bean;
    }
}
