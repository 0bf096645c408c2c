package com.igexin.push.core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.net.packet.AckPacket;
import com.igexin.sdk.PushService;
import com.igexin.sdk.main.FeedbackImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback intent and the feedback it sends over the push link. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackIntentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create();
        ConnectionManager.getInstance().offerQueue.clear();
    }

    @After
    public void tearDown() {
        PushGlobals.feedbackToken = PushGlobals.feedbackAck = PushGlobals.clientId = PushGlobals.intentExtra = null;
        PushGlobals.loggedIn = false;
        DbHolder.get().connectionManager.connected = false;
        ConnectionManager.getInstance().offerQueue.clear();
    }

    // Hidden: every extra is read under "", so the target package and the token are one value; the
    // app holds no feedback token, so an intent aimed at this app stops at the gate untouched.
    @Test
    public void feedbackIntentStopsAtTheTokenGate() {
        Intent intent = new Intent().putExtra("", app.getPackageName());
        FeedbackIntentHandler.handleFeedbackIntent(intent);
        assertEquals(app.getPackageName(), intent.getStringExtra(""));
        assertNull(PushGlobals.intentExtra);
        assertTrue(ConnectionManager.getInstance().offerQueue.isEmpty());
    }

    // GActivity hands the intent on. With a matching token the intent takes the ack, goes to the service's intent handling, and its
    // action id (offset by 30010) is fed back. Hidden: the ack is then every field of the feedback.
    @Test
    public void matchingTokenFeedsTheActionBack() {
        PushGlobals.feedbackToken = app.getPackageName(); // by hand: issued by code not in the tree
        PushGlobals.feedbackAck = "7";
        PushGlobals.clientId = "cid";
        PushGlobals.loggedIn = true;
        DbHolder.get().connectionManager.connected = true; // by hand: tryStart needs isNetworkConnected(), false (hidden strings)
        Intent intent = new Intent().putExtra("", app.getPackageName());
        Robolectric.buildActivity(com.igexin.sdk.GActivity.class, intent).create(); // another app opens GActivity
        assertEquals("7", PushGlobals.intentExtra);
        AckPacket sent = (AckPacket) ((ConcreteTextFrame) ConnectionManager.getInstance().offerQueue.poll()).payload;
        assertEquals("30017", sent.content);
        assertEquals("7|7|30017|7", sent.payload);
        assertEquals("cid", sent.extraText);
    }

    @Test
    public void feedbackNeedsClientIdAndLogin() {
        PushTaskBean bean = new PushTaskBean();
        assertFalse(FeedbackImpl.getInstance().feedbackMessageAction(bean, "1"));
        PushGlobals.clientId = "cid";
        assertFalse(FeedbackImpl.getInstance().feedbackMessageAction(bean, "1"));
        assertFalse(FeedbackImpl.getInstance().feedbackMessageAction(null, "1"));
        assertTrue(ConnectionManager.getInstance().offerQueue.isEmpty());
    }
}
