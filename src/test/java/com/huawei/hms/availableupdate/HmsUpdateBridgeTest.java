/*
 * Tests BridgeActivity as the host of the update flow. The host starts an activity for result for
 * the update described by an UpdateBean, checks the installed version when that result returns,
 * and finishes with a result code for its caller. Other tests cover cancelling with the back key,
 * allowing one live host at a time, relaying update broadcasts while the host lives, and steps
 * that throw when their text resource is absent. Each test destroys its hosts, since a live host
 * makes a new one finish at once.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmsUpdateBridgeTest {
    /**
     * Every host targets package com.example.client at version 7. confirm decides whether the flow
     * opens with a confirm step, which the last test shows needs a message resource.
     */
    private static ActivityController<BridgeActivity> start(boolean confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeActivity.class)
                .putExtra(BridgeActivityBase.EXTRA_UPDATE_BEAN, new UpdateBean("com.example.client", 7, "Client", confirm));
        return Robolectric.buildActivity(BridgeActivity.class, intent);
    }

    /**
     * Registers the client package at the given version with the shadow package manager, so the
     * host's check on return finds it.
     */
    private static void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.client";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs one full hand-over and returns the code the host put in EXTRA_RESULT, or -1 if none was
     * set. The package is installed after the launch but before the result returns, so the outcome
     * depends on the version read on return.
     */
    private static int handOver(int installedVersion) {
        ActivityController<BridgeActivity> controller = start(false).create();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult launched = shadow.getNextStartedActivityForResult();
        assertEquals(2005, launched.requestCode);
        install(installedVersion);
        // Feeding RESULT_OK back through the launched intent stands for the user coming back from
        // the other activity.
        shadow.receiveResult(launched.intent, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
        int result = shadow.getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1);
        // Destroying the host frees the single-host slot for the next call.
        controller.destroy();
        return result;
    }

    @Test
    public void updateIsHandedToAStoreAppAndCheckedOnReturn() {
        // Installed version 7 meets the target of 7 and yields 0, while version 6 is below it and
        // yields 8.
        assertEquals(0, handOver(7));
        assertEquals("installed version below the target", 8, handOver(6));
    }

    @Test
    public void backKeyCancelsAndOnlyOneHostRuns() {
        ActivityController<BridgeActivity> first = start(false).create();
        // The second host finds the first still alive and finishes at once, leaving the first
        // running.
        ActivityController<BridgeActivity> second = start(false).create();
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        // Back on the running host cancels the flow: it sets RESULT_CANCELED and finishes.
        first.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
        assertTrue(first.get().isFinishing());
        first.destroy();
        second.destroy();
        ActivityController<BridgeActivity> third = start(false).create();
        assertFalse("a new host may run once the first is gone", third.get().isFinishing());
        third.destroy();
    }

    @Test
    public void updateBroadcastsAreRelayedWhileTheHostLives() {
        ActivityController<BridgeActivity> controller = start(false).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("progress", 50));
        // The host's receiver sees the broadcast only after the main looper is idled. The relay is
        // observed only through a log line under tag BridgeActivityBase that starts with code 101.
        shadowOf(Looper.getMainLooper()).idle();
        boolean relayed = ShadowLog.getLogsForTag("BridgeActivityBase").stream()
                .anyMatch(item -> item.msg.startsWith("update broadcast 101"));
        assertTrue(relayed);
        controller.destroy();
    }

    @Test
    public void stepsNeedTheirHiddenResources() {
        // The progress dialog's key listener consumes the back key and leaves other keys, such as
        // Enter, unhandled.
        ProgressDialogStep.BackKeyListener back = new ProgressDialogStep.BackKeyListener();
        assertTrue(back.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(back.onKey(null, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        // the confirm dialog's and the loading dialog's texts are looked up under hidden names
        try {
            // With confirm set, the confirm step is shown during create, so the missing resource
            // surfaces from create itself.
            start(true).create();
            fail("the confirm step needs its message resource");
        } catch (Resources.NotFoundException expected) {
            // no such resource
        }
        // The host that threw above was never destroyed, so the shared activity reference is
        // cleared by hand before a new host is created.
        ActivityReference.instance.activityRef = null;
        ActivityController<BridgeActivity> controller = start(false).create();
        UpdateBridgeActivity bridge = new UpdateBridgeActivity();
        // The bridge is attached to the live host by hand so that showStep can be called directly.
        bridge.onBridgeActivityCreate(controller.get());
        try {
            bridge.showStep(LoadingDialog.class);
            fail("the loading step needs its message resource");
        } catch (Resources.NotFoundException expected) {
            // no such resource
        }
        bridge.onBridgeActivityDestroy();
        controller.destroy();
    }
}
