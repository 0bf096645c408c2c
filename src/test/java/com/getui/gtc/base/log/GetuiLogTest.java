/*
 * Robolectric test that switches a PropertyLogController from off to on by writing its property
 * file. It then checks priority filtering, JSON pretty-printing and throwable appending through a
 * SimpleLogFormatter sink. Finally it checks that a FileLogDestination creates its file.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.log.controller.PropertyLogController;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetuiLogTest {

    /** The property file switches file logging; the formatter pretty-prints JSON; the file destination creates its file. */
    @Test
    public void propertySwitchFormatterAndFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Collects each line the formatter emits as "priority tag message", so later assertions
        // can index the lines in order.
        final List<String> lines = new ArrayList<>();
        SimpleLogFormatter formatter = new SimpleLogFormatter((priority, tag, msg) -> lines.add(priority + " " + tag + " " + msg));

        // Built before the property file exists, so logging is off even at priority 3.
        PropertyLogController off = new PropertyLogController(app, formatter);
        assertFalse(off.isLoggable(3, null));
        // the property key, folder and suffix are hidden (""), so the file is <filesDir><package> with key ""
        Files.write(new File(app.getFilesDir().getAbsolutePath() + app.getPackageName()).toPath(), "=true\n".getBytes());
        // Built after the file is written, and expected to report logging as on.
        PropertyLogController on = new PropertyLogController(app, formatter);
        assertTrue(on.isLoggable(3, null));
        // 0x23 is accepted but 0x13 is not, although both end in 3; the log call below prints 0x23
        // as priority 3.
        assertTrue(on.isLoggable(0x23, null));
        assertFalse(on.isLoggable(0x13, null));

        on.log(0x23, "T", "{\"a\":1}", null);
        // The one-line JSON message comes out pretty-printed, with two-space indentation and a
        // space after the colon.
        assertEquals("3 T {\n  \"a\": 1\n}", lines.get(0));
        on.log(6, "T", "boom", new IllegalStateException("x"));
        // The throwable's toString follows the message with no separator; passing the line as the
        // assertion message shows the actual text on failure.
        assertTrue(lines.get(1), lines.get(1).startsWith("6 T boomjava.lang.IllegalStateException: x"));

        FileLogDestination file = new FileLogDestination(app);
        file.log(3, "T", "hello");
        // Reads the destination's logFile field directly to confirm that one log call created the
        // file.
        assertTrue(file.logFile.exists());
    }
}
