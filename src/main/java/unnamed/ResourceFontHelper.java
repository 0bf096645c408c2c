package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public final class ResourceFontHelper {

    /** Told when a font resource's typeface is ready or failed; the notify calls post to a handler. */
    public abstract static class FontCallback {

        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);

        public final void notifyFontRetrieved(final Typeface typeface, Handler handler) {
            getHandler(handler).post(() -> onFontRetrieved(typeface));
        }

        public final void notifyFontRetrievalFailed(final int reason, Handler handler) {
            getHandler(handler).post(() -> onFontRetrievalFailed(reason));
        }

        public static Handler getHandler(Handler handler) {
            return handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }
    }
}
