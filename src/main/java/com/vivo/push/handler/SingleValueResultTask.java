/*
 * Captures a TagsHandler's result code, the succeeded and failed lists, and the request id. When
 * run, it passes them unchanged to onSingleValueResult together with the handler's context. The
 * lists are kept by reference, so later changes to them show up in the callback.
 */
package com.vivo.push.handler;

import java.util.List;

/** Hands the result of an alias request (one value) to the app's callback. */
final class SingleValueResultTask implements Runnable {
    private final TagsHandler owner;
    private final int code;
    private final List<String> succeeded;
    private final List<String> failed;
    private final String requestId;

    SingleValueResultTask(TagsHandler owner, int code, List<String> succeeded, List<String> failed, String requestId) {
        this.owner = owner;
        this.code = code;
        this.succeeded = succeeded;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        this.owner.callback.onSingleValueResult(TagsHandler.contextFrom(this.owner), this.code, this.succeeded,
                this.failed, this.requestId);
    }
}
