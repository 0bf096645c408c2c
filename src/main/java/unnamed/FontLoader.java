/*
 * Loads a Typeface for a font request and style through a shared LRU cache keyed by request
 * identifier and style. loadSync fetches on the caller's thread, or on the shared executor with a
 * timeout. loadAsync merges concurrent requests for one key into a single background fetch, and
 * that fetch's result goes to every waiting callback. On a miss the fetch runs through
 * fetchTypeface, which queries the provider, folds its statuses through resultCodeFrom and caches
 * the Typeface it builds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.LruCache;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class FontLoader {
	
	public final static LruCache<String, Typeface> typefaceCache = new LruCache<>(16);

	public final static ExecutorService executor = ExecutorUtils.createExecutor(Hb3d0e95d._se_v1("").intern(), 10, 10000);
	public final static Object lock = new Object();
    /**
     * Maps a key to the callbacks waiting on that key's fetch; an entry exists only while a fetch
     * is in flight, and it is read and changed only under lock.
     */
    public static final PendingCallbackMap<String, ArrayList<ResultConsumer<TypefaceResult>>> pendingCallbacks = new PendingCallbackMap<>();

	/**
	 * Status 0 carries a typeface; any other status carries null.
	 */
	public static final class TypefaceResult {
		public final Typeface typeface;
		public final int statusCode;

		@SuppressLint("WrongConstant")
		public boolean isSuccess() {
			return this.statusCode == 0;
		}

		@SuppressLint("WrongConstant")
		public TypefaceResult(Typeface tf) {
			super();
			this.typeface = tf;
			this.statusCode = 0;
		}

		public TypefaceResult(int status) {
			super();
			this.typeface = null;
			this.statusCode = status;
		}
	}


	/**
	 * Status 0 with fonts yields the first non-zero font code, with negative codes mapped to -3,
	 * or 0 if every code is 0; status 1 yields -2; any other status yields -3. For example, font
	 * codes 0, 2, 5 give 2, and 0, -7 give -3.
	 */
	@SuppressLint("WrongConstant")
	public static int resultCodeFrom(FontProvider.FetchResult fetchResult) {

		if (fetchResult.getStatusCode() == 0) {
			FontProvider.FontInfo[] fontInfos = fetchResult.getFontInfos();

			// no fonts returned
			if (fontInfos == null || fontInfos.length == 0) {
				return 1;
			}

			int result = 0;

			for (FontProvider.FontInfo fontInfo : fontInfos) {

				int resultCode = fontInfo.getResultCode();

				if (resultCode != 0) {
					if (resultCode >= 0) {
						result = resultCode;
						break;
					} else {
						result = -3;
						break;
					}
				}
			}

			return result;
		}

		if (fetchResult.getStatusCode() != 1) {
			return -3;
		}

		return -2;
	}

	/**
	 * Every outcome is reported to resultCallback on the calling thread before returning,
	 * including the cache hit.
	 */
	public static Typeface loadSync(final Context context, final FontRequest fontRequest, final ResultCallback resultCallback, int style, int timeoutMs) {

		final String typefaceCacheKey = buildCacheKey(fontRequest, style);

		Typeface cachedTypeface = typefaceCache.get(typefaceCacheKey);

		if (cachedTypeface != null) {
			resultCallback.onResult(new TypefaceResult(cachedTypeface));
			return cachedTypeface;
		}

		// -1 means load on the calling thread without a timeout
		if (timeoutMs == -1) {
			TypefaceResult result = fetchTypeface(typefaceCacheKey, context, fontRequest, style);
			resultCallback.onResult(result);
			return result.typeface;
		}

		Callable<TypefaceResult> callable = new Callable<TypefaceResult>() {
			@Override
			public TypefaceResult call() {
				return fetchTypeface(typefaceCacheKey, context, fontRequest, style);
			}
		};

		try {
			TypefaceResult result = ExecutorUtils.callWithTimeout(executor, callable, timeoutMs);
			resultCallback.onResult(result);
			return result.typeface;
		} catch (InterruptedException e) {
			// Only interruption is caught here; it is reported as status -3.
			resultCallback.onResult(new TypefaceResult(-3));
			return null;
		}
	}

	/**
	 * Rechecks the cache because a queued fetch may start after another fetch has already stored
	 * this key. A missing provider package gives -1, and only a non-null Typeface is cached, so
	 * failures are retried on the next call.
	 */
	public static TypefaceResult fetchTypeface(String cacheKey, Context context, FontRequest request, int style) {

		Typeface cachedTypeface = typefaceCache.get(cacheKey);

		if (cachedTypeface != null) {
			return new TypefaceResult(cachedTypeface);
		}

		FontProvider.FetchResult fetchResult;

		try {
			fetchResult = FontProviderHelper.fetchFonts(context, request, null);
		} catch (PackageManager.NameNotFoundException e) {
			return new TypefaceResult(-1);
		}

		int resultCode = resultCodeFrom(fetchResult);

		if (resultCode != 0) {
			return new TypefaceResult(resultCode);
		}

		Typeface typeface = FontTypefaceFactory.createFromFontInfo(context, null, fetchResult.getFontInfos(), style);

		if (typeface != null) {
			typefaceCache.put(cacheKey, typeface);
			return new TypefaceResult(typeface);
		}

		return new TypefaceResult(-3);
	}

	/**
	 * One request at two styles thus occupies two cache entries.
	 */
	public static String buildCacheKey(FontRequest fontRequest, int style) {
		return fontRequest.getIdentifier() + Hb3d0e95d._se_v1("").intern() + style;
	}

	/**
	 * Returns a typeface only on a cache hit; otherwise it returns null and delivers the result
	 * later through the executor.
	 */
	public static Typeface loadAsync(final Context context, final FontRequest fontRequest, int style, final Executor executor, final ResultCallback resultCallback) {

        final String typefaceCacheKey = buildCacheKey(fontRequest, style);
		Typeface cachedTypeface = typefaceCache.get(typefaceCacheKey);

		if (cachedTypeface != null) {
			resultCallback.onResult(new TypefaceResult(cachedTypeface));
			return cachedTypeface;
		}

		// A null result still reaches the caller, as status -3.
		ResultConsumer<TypefaceResult> pendingCallback = new ResultConsumer<TypefaceResult>() {
			@Override
			public void accept(TypefaceResult result) {
				if (result == null) {
					result = new TypefaceResult(-3);
				}
				resultCallback.onResult(result);
			}
		};

		// requests for the same key share a single fetch
		synchronized (lock) {
			ArrayList<ResultConsumer<TypefaceResult>> pending = pendingCallbacks.get(typefaceCacheKey);

			// Joins the fetch already running for this key and starts nothing.
			if (pending != null) {
				pending.add(pendingCallback);
				return null;
			}

			ArrayList<ResultConsumer<TypefaceResult>> newPending = new ArrayList<>();
			newPending.add(pendingCallback);

			pendingCallbacks.put(typefaceCacheKey, newPending);
		}

		Callable<TypefaceResult> callable = new Callable<TypefaceResult>() {
			@Override
			public TypefaceResult call() {
                try {
					// Any throw becomes status -3, so the waiting callbacks still get a result.
					return fetchTypeface(typefaceCacheKey, context, fontRequest, style);
                } catch (Throwable tr) {
                    return new TypefaceResult(-3);
                }
			}
		};

		Executor theExecutor = executor == null ? FontLoader.executor : executor;

		// Detaches the whole list under the lock and calls each callback outside it, so a request
		// arriving after removal starts a fresh fetch rather than joining a list that is being
		// drained.
		ResultConsumer<TypefaceResult> reply = new ResultConsumer<TypefaceResult>() {
			@Override
			public void accept(TypefaceResult result) {
				ArrayList<ResultConsumer<TypefaceResult>> pending;
				synchronized (lock) {
					pending = pendingCallbacks.get(typefaceCacheKey);

					if (pending == null) {
						return;
					}

					pendingCallbacks.remove(typefaceCacheKey);
				}

				for (int i = 0; i < pending.size(); i++) {
					pending.get(i).accept(result);
				}
			}
		};

		ExecutorUtils.execute(theExecutor, callable, reply);

		return null;
	}
}
