/*
 * Tests that HMSLog lines reach logcat through HmsLogger. It also checks that HmsLogger drops
 * entries below its level, appends a throwable's trace to the message, and builds headers with the
 * tag, app name and process id.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmsLogTest {
    @Test
    public void hmsLogLinesGoThroughTheLoggerToLogcat() {
        // A warning logs exactly one line under its own tag, at WARN, with the message unchanged.
        HMSLog.w("HmsLogTag", "hello");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("HmsLogTag");
        assertEquals(1, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("hello", items.get(0).msg);
    }

    @Test
    public void loggerFiltersByLevelAndFormatsEntries() {
        HmsLogger logger = new HmsLogger();
        // Level WARN drops the INFO entry and lets the ERROR entry through, and "app" becomes part
        // of each formatted header.
        logger.init(RuntimeEnvironment.getApplication(), Log.WARN, "app");
        logger.print(Log.INFO, "HmsLevelTag", "dropped");
        logger.printThrowable(Log.ERROR, "HmsLevelTag", "boom", new IllegalStateException("bad"));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("HmsLevelTag");
        assertEquals(1, items.size());
        // The throwable's class and message follow the text on a new line.
        assertTrue(items.get(0).msg.startsWith("boom\njava.lang.IllegalStateException: bad"));

        LogEntry entry = logger.buildRecord(Log.INFO, "Tag", "message", null);
        assertEquals("no throwable, no trailing line", " message", entry.formatMessage());
        assertTrue(entry.formatHeader(), entry.formatHeader().contains("/Tag/app " + android.os.Process.myPid() + ":"));
    }
}
