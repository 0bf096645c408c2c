/*
 * Tests the receiving side of the push SDK. It covers an intent started on
 * DataMessageCallbackService, parsing intents into messages by type, sending command results to
 * the app's callbacks, and passing data messages to the app. Results are logged as strings in
 * calls, and tests that post work to the SDK's worker call drain before asserting. Callbacks and
 * the register id live on the PushService singleton, so tearDown clears them after each test to
 * keep one test's state out of the next.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    /**
     * Ordered log of callbacks, each entry the callback's short name followed by its arguments,
     * compared whole against an expected list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Result callback that only records what it receives. A test must register it on PushService
     * before the messages it should see are processed.
     */
    private final ICallBackResultService results = new ICallBackResultService() {
        public void onRegister(int code, String id) {
            calls.add("register " + code + " " + id);
        }

        public void onUnRegister(int code) {
            calls.add("unregister " + code);
        }

        public void onSetPushTime(int code, String time) {
            calls.add("time " + code + " " + time);
        }

        public void onGetPushStatus(int code, int status) {
            calls.add("status " + code + " " + status);
        }

        public void onGetNotificationStatus(int code, int status) {
            calls.add("notification " + code + " " + status);
        }

        public void onError(int code, String message) {
            calls.add("error " + code + " " + message);
        }
    };

    @After
    public void tearDown() {
        // The register id is cleared along with the callbacks because a registration result stores
        // its id on the singleton, as the first test checks.
        PushService.getInstance().setPushCallback(null);
        PushService.getInstance().setPushGetAppNotificationCallBack(null);
        PushService.getInstance().setRegisterID(null);
    }

    private static String enc(String text) {
        // Every extra in these tests is passed as Base64 text without line breaks.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** Waits until the SDK's worker has run everything posted before. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.execute(done::countDown);
        // The five-second limit turns a stuck worker into a failed assertion instead of a hung
        // test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Intent pushIntent(int type) {
        // The intent carries only the message type, encoded like every other extra.
        return new Intent().putExtra(StringDecoder._se_v1("").intern(), enc(String.valueOf(type)));
    }

    @Test
    public void pushIntentToServiceRegistersAndTellsTheApp() throws Exception {
        PushService.getInstance().setPushCallback(results);
        // Type 4105 with command 12289 is a registration result: content is the register id and
        // code is the result code, so the app is expected to hear "register 0 reg-1".
        Intent intent = pushIntent(4105).putExtra("command", enc("12289")).putExtra("content", enc("reg-1"))
                .putExtra("code", enc("0"));
        // Starting the service hands the intent to the SDK, which handles it on the worker, so
        // drain must run before the assertions.
        Robolectric.buildService(DataMessageCallbackService.class, intent).create().startCommand(0, 1);
        drain();
        assertEquals(List.of("register 0 reg-1"), calls);
        assertEquals("reg-1", PushService.getInstance().getRegisterID());
    }

    @Test
    public void parseTakesTypeFromIntentElse4096() {
        Context context = RuntimeEnvironment.getApplication();
        // Type 4103 with a message command parses to one message of that type. An intent without a
        // type yields no messages, type 4105 alone still yields one, and a null intent gives null
        // rather than an empty list.
        List<BaseMode> modes = com.heytap.mcssdk.d.BaseMessageParser.parseMessages(context, pushIntent(4103).putExtra("msgCommand", enc("0")));
        assertEquals(1, modes.size());
        assertEquals(4103, modes.get(0).getType());
        assertEquals(0, com.heytap.mcssdk.d.BaseMessageParser.parseMessages(context, new Intent()).size());
        assertEquals(1, com.heytap.mcssdk.d.BaseMessageParser.parseMessages(context, pushIntent(4105)).size());
        assertEquals(null, com.heytap.mcssdk.d.BaseMessageParser.parseMessages(context, null));
    }

    @Test
    public void commandResultsGoToTheCallbackOfTheirType() throws Exception {
        com.heytap.mcssdk.e.CommandMessageProcessor processor = new com.heytap.mcssdk.e.CommandMessageProcessor();
        Context context = RuntimeEnvironment.getApplication();
        // This result arrives before any callback is set, so nothing should record it. Draining
        // first ensures it is handled before results is registered, so it cannot show up in calls.
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12289, "lost", 1), null);
        drain();
        PushService.getInstance().setPushCallback(results);
        final List<Integer> switches = new ArrayList<>();
        PushService.getInstance().setPushGetAppNotificationCallBack(new IGetAppNotificationCallBackService() {
            public void onGetAppNotificationSwitch(int code, int appSwitch) {
                switches.add(appSwitch);
            }
        });
        // 12289 reaches onRegister with the third argument as code, 12287 onError, 12290
        // onUnRegister and 12298 onSetPushTime. 12306 and 12309 reach the status callbacks with
        // the content read as a number, where "x" gives 0. 12318 and code 1 add nothing to calls,
        // and a single value, 0, reaches the app-notification callback.
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12289, "no-id", 1), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12287, "bad", 5), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12290, null, 0), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12298, "8-22", 0), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12306, "1", 0), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12309, "x", 0), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(12318, "nope", 0), null);
        processor.process(context, new com.heytap.mcssdk.c.CommandMessage(1, "ignored", 0), null);
        drain();
        assertEquals(List.of("register 1 no-id", "error 5 bad", "unregister 0", "time 0 8-22", "status 0 1",
                "notification 0 0"), calls);
        assertEquals(List.of(0), switches);
        // Both registration results here carried code 1 and neither left its content as the
        // register id, whereas the code 0 result in the first test did.
        assertEquals(null, PushService.getInstance().getRegisterID());
    }

    @Test
    public void dataMessageGoesToTheAppUnlessItCancelsANotification() throws Exception {
        final List<String> messages = new ArrayList<>();
        IDataMessageCallBackService app = new IDataMessageCallBackService() {
            public void processMessage(Context context, DataMessage message) {
                messages.add(message.getContent());
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        com.heytap.mcssdk.e.DataMessageProcessor processor = new com.heytap.mcssdk.e.DataMessageProcessor();
        // A command 0 message with an app callback is handed to the app, so its content is
        // recorded.
        processor.process(context, new DataMessage(0, 3, "t", "e", "s", "hello"), app);
        // Command 1 cancels notification 3; the hidden service name makes it fail on the worker.
        processor.process(context, new DataMessage(1, 3, "t", "e", "s", "cancel"), app);
        // With no app callback there is nobody to receive the message, so "dropped" never appears.
        processor.process(context, new DataMessage(0, 3, "t", "e", "s", "dropped"), null);
        drain();
        assertEquals(List.of("hello"), messages);
    }
}
