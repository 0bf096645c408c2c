/*
 * Checks DebugLog.log against the shared BatchWriter's buffers. With the static enable flag on,
 * the formatted message must end some pending line; with it off, no line may end with the message.
 * tearDown turns the flag off again so the order of the tests does not matter.
 */
package com.igexin.base.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.util.log.DebugLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    private static boolean kept(String end) {
        // Scans the pending lines of every buffer the writer holds. endsWith allows for any prefix
        // the logger puts before the message.
        for (LogBuffer buffer : BatchWriter.getInstance().buffers) {
            for (String line : buffer.pendingLines) {
                if (line.endsWith(end)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        DebugLog.enable = false;
    }

    @Test
    public void enabledLogKeepsTheFormattedLineForTheFile() {
        DebugLog.enable = true;
        DebugLog.log("debug %d", 41);
        assertTrue(kept("debug 41"));
    }

    @Test
    public void disabledLogKeepsNothing() {
        DebugLog.log("debug off");
        assertFalse(kept("debug off"));
    }
}
