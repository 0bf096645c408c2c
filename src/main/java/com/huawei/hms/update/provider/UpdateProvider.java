package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CacheFileResolver;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the downloaded update packages from the app's cache directory as content:// URIs
 * (read only), so that an installer can open them.
 */
public class UpdateProvider extends ContentProvider {
    private static final CacheFileResolver RESOLVER = new CacheFileResolver();

    private static volatile String authority;

    private static CacheFileResolver resolver(Context context) {
        RESOLVER.setContext(context.getApplicationContext());
        return RESOLVER;
    }

    /** The cache file of the given name, or null when the cache directory is unknown. */
    public static File getLocalFile(Context context, String name) {
        return resolver(context).getCacheFile(name);
    }

    /** The content URI of a cache file under this provider's authority, or null outside the cache. */
    public static Uri getUri(Context context, File file) {
        return resolver(context).buildUri(file, authority);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        authority = info.authority;
    }

    @Override
    public boolean onCreate() {
        resolver(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = RESOLVER.uriToFile(uri);
        if (file == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
