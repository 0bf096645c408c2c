/*
 * Tests font loading against a content provider registered under a test authority inside a test
 * package. TestFontProvider builds its rows from the query string and counts every query in a
 * static counter, so tests can show that caching or a shared fetch avoided a second query. setUp
 * installs the package and provider, serves bytes for the bold font's file, empties FontLoader's
 * typeface cache and zeroes the counter, so each test starts without cached fonts. The tests cover
 * sync and async loading, the status codes of fetchTypeface and the factory that loads a font
 * family and reports to a callback.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.FontsContract.Columns;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

    static final String AUTHORITY = "unnamed.test.fonts";
    /**
     * Static because Robolectric creates the provider instance itself, so tests reach the count
     * through the class.
     */
    static final AtomicInteger queries = new AtomicInteger();

    /** A font provider: "ok" gives one font file, "none" no rows, "bad"/"neg" a font with that result code. */
    public static class TestFontProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries.incrementAndGet();
            MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID, Columns.WEIGHT,
                    Columns.ITALIC, Columns.RESULT_CODE});
            // args[0] is the query string from the FontRequest.
            String query = args[0];
            if (!query.equals("none")) {
                // Row one is file 5 at weight 400, with result code 3 for "bad", -1 for "neg" and
                // 0 otherwise. Row two is file 6 at weight 700 with code 0. "none" leaves the
                // cursor empty.
                cursor.addRow(new Object[]{1, 5, 400, 0, query.equals("bad") ? 3 : query.equals("neg") ? -1 : 0});
                cursor.addRow(new Object[]{2, 6, 700, 0, 0});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<FontLoader.TypefaceResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "unnamed.test.fontpkg";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = info.packageName;
        provider.name = TestFontProvider.class.getName();
        info.providers = new ProviderInfo[]{provider};
        // The package holding the provider is registered so the authority can be matched to a
        // package, then setupContentProvider creates the provider.
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(TestFontProvider.class, AUTHORITY);
        // the bold font's file (the loader reads it as a stream)
        Shadows.shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://" + AUTHORITY + "/file/6"), () -> new ByteArrayInputStream(new byte[]{0, 1, 0, 0}));
        // The typeface cache is static, so it is emptied to keep tests independent.
        FontLoader.typefaceCache.evictAll();
        queries.set(0);
    }

    private static FontRequest request(String query) {
        return new FontRequest(AUTHORITY, "unnamed.test.fontpkg", query);
    }

    @Test
    public void loadSyncFetchesTheBoldFontOnceThenHitsTheCache() {
        Typeface first = FontLoader.loadSync(context, request("ok"), results::add, Typeface.BOLD, -1);
        assertNotNull(first);
        assertTrue(results.get(0).isSuccess());
        // The second call, with a 5000 timeout instead of -1, is served from the cache: the
        // callback gets the same typeface and the query count stays 1.
        assertSame(first, FontLoader.loadSync(context, request("ok"), results::add, Typeface.BOLD, 5000));
        assertSame(first, results.get(1).typeface);
        assertEquals(1, queries.get());
    }

    @Test
    public void loadAsyncSharesOneFetchBetweenRequestsForTheSameKey() {
        List<Runnable> tasks = new ArrayList<>();
        // With nothing cached, loadAsync returns null and hands one task to the executor. The
        // second request for the same key joins it and adds no task.
        assertNull(FontLoader.loadAsync(context, request("ok"), Typeface.BOLD, tasks::add, results::add));
        assertNull(FontLoader.loadAsync(context, request("ok"), Typeface.BOLD, tasks::add, results::add));
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        // The task runs on the test thread, and the callbacks go through the main looper, so it is
        // idled; both requests get the same result object.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertNotNull(results.get(0).typeface);
        assertSame(results.get(0), results.get(1));
        assertEquals(1, queries.get());
        // Once cached, the typeface comes back directly and the null executor is never used.
        assertSame(results.get(0).typeface, FontLoader.loadAsync(context, request("ok"), Typeface.BOLD, null, results::add));
    }

    @Test
    public void failureCodes() {
        // The statuses are -1 for an unknown authority, 1 for no rows and 3 for a row with code 3.
        // A row with code -1 gives -3, a package that does not own the authority gives -2, and a
        // FetchResult with status 2 maps to -3.
        assertEquals(-1, FontLoader.fetchTypeface("k1", context, new FontRequest("no.such", "x", "ok"), 0).statusCode);
        assertEquals(1, FontLoader.fetchTypeface("k2", context, request("none"), 0).statusCode);
        assertEquals(3, FontLoader.fetchTypeface("k3", context, request("bad"), 0).statusCode);
        assertEquals(-3, FontLoader.fetchTypeface("k4", context, request("neg"), 0).statusCode);
        assertEquals(-2, FontLoader.fetchTypeface("k5", context, new FontRequest(AUTHORITY, "other.pkg", "ok"), 0).statusCode);
        assertEquals(-3, FontLoader.resultCodeFrom(new FontProvider.FetchResult(2, null)));
    }

    @Test
    public void typefaceFactoryLoadsAFamilyFromTheProviderAndCachesIt() {
        final List<Object> told = new ArrayList<>();
        ResourceFontHelper.FontCallback callback = new ResourceFontHelper.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                told.add(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                told.add(reason);
            }
        };
        int id = android.R.string.ok;
        FontRequests.FontFamilyEntry entry = new FontRequests.FontFamilyEntry(request("ok"), 0, 500, null);
        // The family loads synchronously and returns the typeface, while the callback is posted to
        // the handler's main looper.
        Typeface typeface = FontTypefaceFactory.createFromFontSpec(context, entry, context.getResources(), id, "f",
                700, Typeface.BOLD, callback, new Handler(Looper.getMainLooper()), true);
        assertNotNull(typeface);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(typeface, told.get(0));
        // The cache key is built from resources, resource id, name "f", style and weight 700, so
        // the same values find the same typeface.
        assertSame(typeface, FontTypefaceFactory.getCachedTypeface(context.getResources(), id, "f", Typeface.BOLD, 700));

        FontRequests.FontFamilyEntry missing = new FontRequests.FontFamilyEntry(request("none"), 0, 500, null);
        // With no rows the factory returns null, and the callback reports reason 1, the same as
        // the status for no rows.
        assertNull(FontTypefaceFactory.createFromFontSpec(context, missing, context.getResources(), id, "g",
                400, Typeface.NORMAL, callback, null, true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.get(1));
    }
}
