package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * The completing side of an asynchronous call's result: a task sets its value or its failure once.
 */
public class CompletionSink<T> extends CompletableFuture<T> {
    public void setResult(T result) {
        complete(result);
    }

    public void setException(Exception exception) {
        completeExceptionally(exception);
    }
}
