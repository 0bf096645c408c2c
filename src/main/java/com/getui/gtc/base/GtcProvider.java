/*
 * Keeps the application Context in a static field when the process starts, so code with no Context
 * of its own can reach it through context(). Android creates manifest-declared providers before
 * Application.onCreate, which makes the field usable early. The data methods answer nothing: they
 * return null or 0.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Captures the application context when the app process starts (declared in the manifest).
 */
public class GtcProvider extends ContentProvider {

    /**
     * Null until onCreate or setContext runs.
     */
    private static Context context;

    public static Context context() {
        return context;
    }

    /**
     * A null argument leaves the stored value as it was. The application context is preferred, so
     * an Activity passed in is not the one kept.
     */
    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        return true;
    }

    /**
     * Every data operation here is empty, so a query through this provider gets null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
