package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

/** Fonts from a font provider, loaded through FontLoader. */
public final class FontProvider {

    /**
     * Loads the requested font, blocking (up to timeout ms, -1 = on this thread) or in the
     * background; the callback is told on the handler either way.
     */
    public static Typeface getFontFromProvider(Context context, FontRequest request, int style, boolean sync,
            int timeout, final Handler handler, final FontRetrievalCallback callback) {
        ResultCallback resultCallback = result -> handler.post(() -> {
            if (result.isSuccess()) {
                callback.onFontRetrieved(result.typeface);
            } else {
                callback.onFontRetrievalFailed(result.statusCode);
            }
        });
        if (sync) {
            return FontLoader.loadSync(context, request, resultCallback, style, timeout);
        }
        return FontLoader.loadAsync(context, request, style, null, resultCallback);
    }

    /** A provider's answer: status 0 ok, 1 provider not found / wrong certificate, else error. */
    public static final class FetchResult {
        private final int statusCode;
        private final FontInfo[] fontInfos;

        public FetchResult(int statusCode, FontInfo[] fontInfos) {
            this.statusCode = statusCode;
            this.fontInfos = fontInfos;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public FontInfo[] getFontInfos() {
            return this.fontInfos;
        }
    }

    /** One font file that the provider offers. */
    public static final class FontInfo {
        public final Uri uri;
        public final int ttcIndex;
        public final int weight;
        public final boolean italic;
        private final int resultCode;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            this.uri = uri;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return this.resultCode;
        }
    }

    public abstract static class FontRetrievalCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);
    }
}
