/*
 * Wraps a Flutter method-channel result so that success, error and notImplemented run on the main
 * looper. The call returns at once, and the reply is delivered later in posting order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** A MethodChannel.Result that answers on the main thread, whatever thread replies. */
public class ChannelResultWrapper implements MethodChannel.Result {
    private final MethodChannel.Result result;
    /**
     * Bound to the main looper, so replies from any background thread still reach the channel on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChannelResultWrapper(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(final Object value) {
        // The value is captured when posted, and the wrapped result sees it only when the main
        // thread runs the task.
        handler.post(() -> result.success(value));
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        handler.post(() -> result.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(result::notImplemented);
    }
}
