/*
 * Checks several Meizu SDK helpers. PushLogger takes its debug flag from the app, and
 * BufferedLogger keeps entries in memory until flushed. LogFileWriter prunes a log folder to the
 * newest files, and TargetClassProvider calls static methods by reflection. SerialExecutor keeps
 * submission order, FileUtils lists files by name against a bound, and AlarmTimer starts and
 * cancels. Files go into a JUnit TemporaryFolder, so the tests leave nothing behind.
 */
package com.meizu.cloud.pushsdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.notification.util.FileUtils;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.TargetClassProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Logging, reflection, executors and the file and alarm helpers. */
@RunWith(RobolectricTestRunner.class)
public class MeizuLogAndReflectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loggerInitTakesDebugFromAppAndFlushEmptiesBuffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushLogger.getInstance().init(app);
        // Flag bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so debug logging follows the app's
        // debuggable setting.
        assertEquals((app.getApplicationInfo().flags & 2) != 0, PushLogger.getInstance().isDebugEnabled());
        BufferedLogger logger = new BufferedLogger();
        logger.setDirectory(tmp.getRoot().getAbsolutePath());
        logger.info("t", "one");
        logger.warn("t", "two");
        // Each info or warn call adds one entry to the in-memory buffer; flush(false) then leaves
        // it empty.
        assertEquals(2, BufferedLogger.getBuffer(logger).size());
        logger.flush(false);
        assertEquals(0, BufferedLogger.getBuffer(logger).size());
    }

    @Test
    public void logFilesKeepTheSevenNewest() throws Exception {
        File dir = tmp.newFolder();
        for (int i = 0; i < 9; i++) {
            File f = new File(dir, "log" + i);
            f.createNewFile();
            // Modification times grow with i, so log0 is the oldest and log8 the newest. Pruning
            // nine files to seven removes two, and log0 is among them.
            f.setLastModified(1_000_000L * (i + 1));
        }
        new LogFileWriter().deleteOldFiles(dir);
        assertEquals(7, dir.list().length);
        assertFalse(new File(dir, "log0").exists());
        assertTrue(new File(dir, "log8").exists());
    }

    @Test
    public void staticMethodsRunByReflection() {
        InvokeResult<Integer> result = TargetClassProvider.of("java.lang.Integer")
                .method("parseInt", String.class).invokeStatic("42");
        assertTrue(result.success);
        assertEquals(Integer.valueOf(42), result.value);
        assertFalse(TargetClassProvider.of("no.such.Class").method("x").invokeStatic().success);
        // the system-properties class is hidden (""), so the read fails quietly
        assertEquals(null, SystemProps.readSystemProperty("ro.serialno"));
    }

    @Test
    public void serialExecutorRunsInOrder() throws Exception {
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // Tasks run one after another in submission order, so the list ends as 0, 1, 2; the
            // latch waits up to five seconds for all three.
            SerialExecutor.getInstance().execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[0, 1, 2]", order.toString());
    }

    @Test
    public void filesAfterTimeAndOneLetterNames() throws Exception {
        File dir = tmp.newFolder();
        new File(dir, "a3").createNewFile();
        new File(dir, "a9").createNewFile();
        new File(dir, "z").createNewFile();
        // With "5" as the bound, a3 and z are listed and a9 is not.
        File[] files = FileUtils.listFilesAfter(dir.getAbsolutePath(), "5");
        assertEquals(2, files.length);
        for (File f : files) {
            assertFalse(f.getName().equals("a9"));
        }
    }

    @Test
    public void alarmNeedsTheHiddenAlarmService() {
        // Without an alarm manager the timer's start throws NullPointerException, while cancel
        // before any start does not.
        AlarmTimer timer = new AlarmTimer(RuntimeEnvironment.getApplication(), () -> { }, 1000);
        timer.cancel();
        assertThrows(NullPointerException.class, timer::start);
    }

    @Test
    public void alarmStartsAgainAfterCancel() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000);
        // The private alarmManager field is set by reflection so start has a manager to use; a
        // cancelled timer can then start again.
        ReflectionHelpers.setField(timer, "alarmManager", app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(timer.start());
        timer.cancel();
        assertTrue(timer.start());
    }
}
