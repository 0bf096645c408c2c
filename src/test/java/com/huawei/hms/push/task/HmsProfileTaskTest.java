package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.constant.ErrorEnum;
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
    private static int finish(int code, String reason) throws Exception {
        CompletionSink<Void> sink = new CompletionSink<>();
        new ProfileTask("push.profile", "{}", "app").doExecute(new PushClient(RuntimeEnvironment.getApplication()),
                new ResponseErrorCode(code, reason), "", sink);
        assertTrue(sink.isDone());
        try {
            assertNull(sink.get());
            return 0;
        } catch (ExecutionException e) {
            return ((ApiException) e.getCause()).getStatusCode();
        }
    }

    @Test
    public void profileCallFinishesTheSink() throws Exception {
        assertEquals(0, finish(0, "ok"));
        assertEquals(ErrorEnum.ERROR_NO_NETWORK.toApiException().getStatusCode(),
                finish(ErrorEnum.ERROR_NO_NETWORK.toApiException().getStatusCode(), "x"));
        assertEquals("an unknown code keeps its own value", 12345, finish(12345, "other"));
    }
}
