package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The font loader's worker thread and its timed and callback calls. */
public class ExecutorUtils {

    /** One worker thread of the given name and priority, stopped after keepAliveMs idle. */
    public static ExecutorService createExecutor(final String name, final int priority, int keepAliveMs) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMs, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), runnable -> new Thread(() -> {
                    Process.setThreadPriority(priority);
                    runnable.run();
                }, name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** Runs the call on the executor and waits at most timeoutMs; a timeout is an InterruptedException. */
    public static <T> T callWithTimeout(ExecutorService executor, Callable<T> callable, int timeoutMs)
            throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new InterruptedException("timeout");
        }
    }

    /** Runs the call on the executor and hands its result to the consumer on the caller's looper, if any. */
    public static <T> void execute(Executor executor, final Callable<T> callable, final ResultConsumer<T> consumer) {
        Looper looper = Looper.myLooper();
        final Handler handler = looper == null ? null : new Handler(looper);
        executor.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                result = null;
            }
            final T value = result;
            if (handler == null) {
                consumer.accept(value);
            } else {
                handler.post(() -> consumer.accept(value));
            }
        });
    }
}
