/*
 * Runs ProfileTask.doExecute directly with a chosen response code and a CompletionSink, then
 * checks how the sink was finished. A null result becomes "done". A failure arrives as an
 * ApiException, and the test compares its message.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CompletionSink;

@RunWith(RobolectricTestRunner.class)
public class HmsProfileTaskTest {
    /**
     * Returns "done" when the sink holds a null value, otherwise the message of the ApiException
     * that is the ExecutionException's cause. The isDone assertion comes first, so doExecute must
     * finish the sink before it returns.
     */
    private static String finish(int code, String reason) throws Exception {
        CompletionSink<Void> sink = new CompletionSink<>();
        new ProfileTask("push.profile", "{}", "app").doExecute(new PushClient(RuntimeEnvironment.getApplication()),
                new ResponseErrorCode(code, reason), "", sink);
        assertTrue(sink.isDone());
        try {
            assertNull(sink.get());
            return "done";
        } catch (ExecutionException e) {
            return ((ApiException) e.getCause()).getMessage();
        }
    }

    @Test
    public void profileCallFinishesTheSink() throws Exception {
        assertEquals("done", finish(0, "ok"));
        // a known push error gives its own table's text; any other code keeps the response's reason
        assertEquals("907122001: no network", finish(907122001, "x"));
        assertEquals("12345: other", finish(12345, "other"));
    }
}
