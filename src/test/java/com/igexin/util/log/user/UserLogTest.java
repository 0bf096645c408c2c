/*
 * Drives the user-log path. Text sent through the shared LogServiceConnection waits in its
 * LogBuffer target until a logger is set and flush runs, and text logged after that reaches the
 * logger directly. The tests also show that an entry over the buffer's size cap is not kept, and
 * that a service reply message with what 2 is logged from its bundle.
 */
package com.igexin.util.log.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The line separator is a hidden string (""), so buffered text is handed on one character a line.
@RunWith(RobolectricTestRunner.class)
public class UserLogTest {
    @Test
    public void linesWaitForTheAppLoggerAndThenReachIt() {
        LogServiceConnection connection = LogServiceConnection.getInstance();
        // The connection is a singleton, so each test installs a fresh buffer to keep text from
        // earlier tests out of its lines.
        connection.target = new LogBuffer();
        connection.log("ab");
        List<String> lines = new ArrayList<>();
        // Until a logger is set, the buffered "ab" has nowhere to go; flush then hands it on and
        // empties the buffer.
        connection.target.setLogger(lines::add);
        connection.target.flush();
        assertEquals(Arrays.asList("a", "b"), lines);
        connection.log("c");
        assertEquals(Arrays.asList("a", "b", "c"), lines);
    }

    @Test
    public void bufferKeepsAtMostFiveKilobytes() {
        LogBuffer buffer = new LogBuffer();
        char[] big = new char[6000];
        Arrays.fill(big, 'x');
        // 6000 characters is more than five kilobytes, so the buffer keeps none of this entry and
        // the later flush hands on no lines.
        buffer.log(new String(big));
        List<String> lines = new ArrayList<>();
        buffer.setLogger(lines::add);
        buffer.flush();
        assertTrue(lines.isEmpty());
    }

    @Test
    public void serviceReplyIsLogged() {
        LogServiceConnection connection = LogServiceConnection.getInstance();
        connection.target = new LogBuffer();
        List<String> lines = new ArrayList<>();
        connection.target.setLogger(lines::add);
        Message reply = Message.obtain(null, 2);
        Bundle data = new Bundle();
        data.putString("", "hi");
        reply.setData(data);
        connection.handleMessage(reply);
        assertEquals(Arrays.asList("h", "i"), lines);
    }
}
