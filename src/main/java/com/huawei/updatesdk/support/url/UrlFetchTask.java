/*
 * Queries a content provider in a background task for a URL. When a row is found, it publishes the
 * URL to OtaUpdateManager and caches it with the current time under the key given at construction.
 * doInBackground returns the URL found, or null when the input is empty, the cursor is null or has
 * no rows, or the query throws.
 */
package com.huawei.updatesdk.support.url;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.cache.CacheManager;

public class UrlFetchTask extends AsyncTask<Void, Void, String> {

    private String url;

    private String cacheKey;

    public UrlFetchTask(String url,String cacheKey) {
        this.url = url;
        this.cacheKey=cacheKey;
    }

    @Override
    public String doInBackground(Void... voids) {
        String closeError = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Null or empty input returns before any query, so nothing is published or cached.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String contentUrl=null;
        Cursor cursor=null;
        try{
            cursor=
                    ContextHolder.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
          if(cursor!=null){
            if(cursor.moveToFirst()){
                // Only the first row is read.
                contentUrl=cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                OtaUpdateManager.getInstance().setContentUrl(contentUrl);
                // The same cache key holds both the fetch time and the URL, with the time written
                // first.
                CacheManager.getInstance().putTimestamp(cacheKey,System.currentTimeMillis());
                CacheManager.getInstance().putValue(cacheKey,contentUrl);
            }else{
                UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
            }
          }else{
              UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
          }
        }catch (Exception ex){
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + ex.toString());
        }finally {
          // The cursor is closed whether the read succeeded or threw, and a failure to close is
          // only logged and does not change the result.
          try{
              if(cursor!=null) {
                  cursor.close();
              }
          }catch (Exception ex){
              UpdateLog.logError(tag, closeError);
          }
        }
        // contentUrl stays null unless the first row was read. If publishing or caching throws
        // after the read, the URL already read is still returned.
        return contentUrl;
    }
}
