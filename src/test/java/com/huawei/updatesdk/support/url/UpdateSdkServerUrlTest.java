/*
 * Tests how the update SDK finds its server address. It covers a content provider answer cached
 * per country, ServerUrlProvider instances from PreferenceStore refreshing from that cache, the
 * asset-based provider, the GRS fallback and the ServiceVerifyKit lookup over installed apps.
 * CheckRequest.getUrl is read after each step to show which address requests would use. tearDown
 * clears the content URL on the OtaUpdateManager singleton, since tests set it and it would
 * otherwise carry over.
 */
package com.huawei.updatesdk.support.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import com.huawei.updatesdk.b.e.AssetServerUrlProvider;
import com.huawei.updatesdk.b.e.ServerUrlProvider;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.cache.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkServerUrlTest {
    static final String URL = "https://127.0.0.1:1/update";

    /** The other app's provider: one row, its column named by the SDK's hidden string (""). */
    public static class UrlProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query ignores its arguments and returns the same single row, so any URI under
            // the registered authority yields URL.
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            cursor.addRow(new Object[] {URL});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        OtaUpdateManager.getInstance().setContentUrl(null);
    }

    /**
     * A fresh request with no country reads whichever address the SDK currently holds, showing the
     * effect of the step before it.
     */
    private static String requestUrl() {
        return new CheckRequest(null).getUrl();
    }

    @Test
    public void providerUrlIsCachedPerCountryAndUsedByRequests() {
        // Registering the provider under updsdk.test lets the task resolve the content URI.
        // Calling doInBackground directly runs the fetch on the test thread, which both returns
        // the URL and stores it with a timestamp under DE.
        Robolectric.setupContentProvider(UrlProvider.class, "updsdk.test");
        String found = new UrlFetchTask("content://updsdk.test/url", "DE").doInBackground();
        assertEquals(URL, found);
        assertEquals(URL, CacheManager.getInstance().getValue("DE"));
        assertTrue(System.currentTimeMillis() - CacheManager.getInstance().getTimestamp("DE") < 60_000);
        assertEquals(URL, requestUrl());
    }

    @Test
    public void refreshUsesTheServiceCountrysCacheForADay() {
        // The cache is seeded under the manager's service country rather than DE. The provider
        // made for DE reports that country, so its refresh finds the fresh entry.
        String country = OtaUpdateManager.getInstance().getServiceCountry();
        CacheManager.getInstance().putValue(country, URL);
        CacheManager.getInstance().putTimestamp(country, System.currentTimeMillis());
        ServerUrlProvider provider = PreferenceStore.getProvider("DE");
        // PreferenceStore returns the same instance when the same country is asked for again.
        assertSame(provider, PreferenceStore.getProvider("DE"));
        assertEquals(country, provider.getCountry());
        provider.refreshUrl();
        assertEquals(URL, requestUrl());

        // a stale entry is fetched anew; the hidden provider URI finds nothing and keeps the address
        OtaUpdateManager.getInstance().setContentUrl("https://127.0.0.1:2/");
        // A timestamp two days old is past the one-day limit, so this refresh fetches again
        // instead of using the cached URL.
        CacheManager.getInstance().putTimestamp(country, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        provider.refreshUrl();
        assertEquals("https://127.0.0.1:2/", requestUrl());
    }

    @Test
    public void assetProviderIsNeverRefreshed() {
        ServerUrlProvider asset = new AssetServerUrlProvider();
        String country = asset.getCountry();
        CacheManager.getInstance().putValue(country, URL);
        CacheManager.getInstance().putTimestamp(country, System.currentTimeMillis());
        // Even with a fresh cache entry for its country, refreshing the asset provider leaves
        // requests with no address.
        asset.refreshUrl();
        assertNull(requestUrl());
        // its bundled asset is named by a hidden string: no URL
        assertEquals("", asset.getDefaultUrl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void grsWithoutAnswerFallsBackToTheDefaultUrl() {
        ServerUrlProvider provider = PreferenceStore.getProvider("FR");
        // With no answer for FR, getUrl falls back to the default address, which here is empty.
        assertEquals("", provider.getUrl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void emptyCountryGetsAFreshVerifyProvider() {
        // An empty country gets a ServiceVerifyUrlProvider, and null lookups build a new instance
        // each time, unlike the cached DE provider.
        assertTrue(PreferenceStore.getProvider("") instanceof ServiceVerifyUrlProvider);
        assertTrue(PreferenceStore.getProvider(null) != PreferenceStore.getProvider(null));
    }

    /** As buildUrl builds it: the hidden action (""), activities, a preferred package and a condition. */
    @Test
    public void verifyKitChecksEachAppAndTakesNoneWhileTheDigestNameIsHidden() {
        Intent intent = new Intent("");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Three installed apps resolve the same intent. The two given a signature differ from the
        // unsigned one only in that array, and every app has an empty metaData bundle.
        for (String pkg : new String[] {"a.signed", "b.signed", "c.unsigned"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.metaData = new Bundle();
            if (!pkg.startsWith("c")) {
                info.signatures = new Signature[] {new Signature("0102")};
            }
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = pkg;
            resolve.activityInfo.name = pkg + ".Main";
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            pm.installPackage(info);
            pm.addResolveInfoForIntent(intent, resolve);
        }
        // Clearing the log first lets the loop below count only the skips logged by this lookup.
        ShadowLog.clear();
        String found = new ServiceVerifyKit.Builder().c(RuntimeEnvironment.getApplication())
                .e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .d(Collections.singletonList("a.signed")).a("0", "key").b();
        assertNull(found);
        // the checker logs each app it skips: the unsigned one, and the signed ones at the digest
        List<String> skipped = new ArrayList<>();
        // Only error-level entries count, one per skipped app. The list shows that every app is
        // checked, the preferred one included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            if (item.type == Log.ERROR) {
                skipped.add(item.msg);
            }
        }
        assertEquals("[a.signed, b.signed, c.unsigned]", skipped.toString());
    }
}
