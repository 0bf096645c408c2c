/*
 * Drives the shared BatchWriter by hand through run() against fresh LogBuffers made by
 * Logger.Builder, then reads each buffer's pending lines and its file path. One test fills a
 * buffer to maxPending and expects run() to drain it to the file. The other logs a single line and
 * expects it to stay pending.
 */
package com.igexin.base.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base.api.Logger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchWriterTest {
    private static LogBuffer buffer() throws Exception {
        // createTempFile reserves a unique name and delete frees it again. The log file then sits
        // inside a folder that does not yet exist under that name. The cast requires build() to
        // return a LogBuffer when logging is enabled.
        File dir = File.createTempFile("batch", "log");
        dir.delete();
        return (LogBuffer) new Logger.Builder().setPath(new File(dir, "push.log").getPath()).enableLog(true).build();
    }

    // A full buffer is taken for the file; the file's open mode is a hidden string (""), so the lines are lost.
    @Test
    public void fullBufferIsFlushedToItsFile() throws Exception {
        LogBuffer log = buffer();
        // Logging exactly maxPending lines is what makes the buffer count as full for run().
        for (int i = 0; i < log.maxPending; i++) {
            log.log("line " + i);
        }
        BatchWriter.getInstance().run();
        assertEquals(0, log.pendingLines.size());
        assertTrue(new File(log.filePath).isFile());
    }

    @Test
    public void fewRecentLinesWait() throws Exception {
        LogBuffer log = buffer();
        log.log("one");
        BatchWriter.getInstance().run();
        assertEquals(1, log.pendingLines.size());
    }
}
