/*
 * Tests the client side of the push command channel. Commands are built by type code, written into
 * Intent extras and read back by CommandFactory, and PushManager sends them as service intents to
 * the host package named by a system property. setUp clears services queued at app start and sets
 * that property; installHost places a fake host package in the shadow package manager with a
 * chosen enabled state and flags. Depending on that state and the command, a command is sent as
 * is, replaced by a 2001 command, or dropped, and each test reads what was sent from the
 * started-service queue.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.vivo.push.command.ClientIdCommand;
import com.vivo.push.command.CountPayload;
import com.vivo.push.command.ListPayload;
import com.vivo.push.command.StringCommand;
import com.vivo.push.command.TagCommand;
import com.vivo.push.command.UnvarnishedPayload;
import com.vivo.push.crypto.KeyPairSigner;
import com.vivo.push.launch.PushStarter;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ServiceManager;
import com.vivo.push.util.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VivoClientTest {
    /**
     * Package name of the fake host; setUp points the system property at it.
     */
    static final String HOST = "test.push.host";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's start queued the igexin PushService
        System.setProperty("vivo.push.package", HOST);
    }

    @After
    public void tearDown() {
        System.clearProperty("vivo.push.package");
    }

    /**
     * Installing again under the same name replaces the earlier package, which later tests use to
     * switch a host from enabled to disabled or to system.
     */
    static void installHost(Application app, boolean enabled, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = HOST;
        info.versionCode = 1400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HOST;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void commandsRoundTripThroughPushCommandByTypeCode() {
        // Each of these codes must map to a command class whose type code and package name survive
        // a write and read through Intent extras.
        int[] types = {0, 3, 4, 5, 6, 7, 8, 9, 12, 20, 101, 2001, 2002, 2006, 2008, 2011, 2013, 2016};
        for (int type : types) {
            Command command = CommandFactory.create(type);
            // Unvarnished payloads are given a message before writeTo; the other types are written
            // as created.
            if (command instanceof UnvarnishedPayload) {
                ((UnvarnishedPayload) command).message = new UnvarnishedMessage("{}");
            }
            command.setPackageName("own.pkg");
            Intent intent = new Intent().setPackage(HOST);
            command.writeTo(intent);
            Command read = CommandFactory.read(intent.getExtras());
            assertEquals(type, read.getCommandType());
            assertEquals("own.pkg", read.getPackageName());
        }
        // 2009 is not a code the factory creates, and an unknown command_type in extras reads back
        // as null as well.
        assertNull(CommandFactory.create(2009));
        assertNull(CommandFactory.read(new Intent().putExtra("command_type", 77).getExtras()));
        // A command with one field keeps it; all fields share the one hidden key.
        Intent intent = new Intent();
        new ClientIdCommand("token-1").writeTo(intent);
        Intent copy = new Intent();
        CommandFactory.read(intent.getExtras()).writeTo(copy);
        // Comparing the Bundle strings checks that rereading and rewriting the command produces
        // the same extras, so the token is kept.
        assertEquals(intent.getExtras().toString(), copy.getExtras().toString());
    }

    @Test
    public void startSendsCommandsToThePushServiceByIntent() {
        installHost(app, true, 0);
        // A tag command with two tags for this app goes out as type 2002, read back as a
        // ListPayload.
        PushManager.getInstance().sendCommand(new TagCommand(true, app.getPackageName(), list("a", "b")));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(HOST, sent.getPackage());
        Command read = CommandFactory.read(sent.getExtras());
        assertTrue(read instanceof ListPayload);
        assertEquals(2002, read.getCommandType());
        assertEquals(app.getPackageName(), read.getPackageName());
    }

    @Test
    public void invalidRequestIsNotSentAndDisabledServiceGetsPing() {
        installHost(app, true, 0);
        // The named package does not exist, so the request is rejected before any service is
        // started.
        PushManager.getInstance().sendCommand(new TagCommand(false, "no.such.package", list("a")));
        assertNull(shadowOf(app).getNextStartedService());

        installHost(app, false, 0);
        // sync rereads the host package so its disabled state is seen by the next send.
        ServiceManager.getInstance(app).sync();
        PushManager.getInstance().sendCommand(new StringCommand("x"));
        Intent sent = shadowOf(app).getNextStartedService();
        // With the host disabled, the string command itself is not sent; a 2001 command is started
        // in its place.
        assertEquals(2001, CommandFactory.read(sent.getExtras()).getCommandType());
    }

    @Test
    public void disabledServiceAnswersATagCommandOnlyWith1005() {
        installHost(app, false, 0);
        ServiceManager.getInstance(app).sync();
        ShadowLog.clear();
        PushManager.getInstance().sendCommand(new TagCommand(true, app.getPackageName(), list("a")));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, ShadowLog.getLogsForTag("PushManager").size());
        // No service start, and exactly one PushManager log line, which ends with result 1005.
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.endsWith("result 1005"));
    }

    @Test
    public void nothingIsSentWithoutPushServiceOrAfterRelease() {
        // No host package is installed yet, so nothing is started.
        PushManager.getInstance().sendCommand(new StringCommand("x"));
        assertNull(shadowOf(app).getNextStartedService());
        installHost(app, true, 0);
        // After release, nothing is started even with an enabled host installed.
        PushManager.getInstance().release();
        PushManager.getInstance().sendCommand(new StringCommand("x"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void countCommandSetsDebugMode() {
        installHost(app, true, 0);
        LogUtil.setDebugMode(true);
        PushManager.getInstance().sendCommand(new CountPayload());
        // Sending the count payload turns debug mode off even though it was just set on, and the
        // command still goes out as 2011.
        assertFalse(LogUtil.isDebugMode());
        assertEquals(2011, CommandFactory.read(shadowOf(app).getNextStartedService().getExtras()).getCommandType());
    }

    @Test
    public void signedCommandGoesOnlyToASystemPushPackage() {
        installHost(app, true, 0);
        PushStarter.sendToPackage(app, new StringCommand("v"), HOST);
        // Without FLAG_SYSTEM on the host, sendToPackage starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        installHost(app, true, ApplicationInfo.FLAG_SYSTEM);
        PushStarter.sendToPackage(app, new StringCommand("v"), HOST);
        Intent sent = shadowOf(app).getNextStartedService();
        // With FLAG_SYSTEM the intent carries an explicit component in the host package, type
        // 2008, and this app's package name.
        assertEquals(HOST, sent.getComponent().getPackageName());
        assertEquals(2008, CommandFactory.read(sent.getExtras()).getCommandType());
        assertEquals(app.getPackageName(), CommandFactory.read(sent.getExtras()).getPackageName());
    }

    @Test
    public void keyPairSignerRunsWithHiddenNames() {
        KeyPairSigner signer = new KeyPairSigner(app);
        // In this environment signing returns null, verification fails and there is no public key,
        // without any exception.
        assertNull(signer.sign("data"));
        assertFalse(signer.verify("data".getBytes(), null, new byte[1]));
        assertNull(signer.getPublicKey());
    }
}
