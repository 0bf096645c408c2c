/*
 * Loads a notification's icon and picture on a background thread, posts the display to the main
 * thread, and then reports onSuccess or onFailure to the handler's callback. execute is the only
 * entry; download and show run in that order for each call. A picture that is disallowed, missing
 * or fails to load becomes null, and the notification is still shown without it.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.push.handler.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a notification's icon and picture off the main thread (when the app allows the
 * network), then shows the notification and tells the callback how it went.
 */
public final class BigPictureTask {
    /**
     * One worker thread for all tasks, so downloads from different notifications run one at a time
     * in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationHandler.ResultCallback callback;

    public BigPictureTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationHandler.ResultCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    public void execute(final String iconUrl, final String pictureUrl) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The icon is fetched before the picture, one after the other; either may be null.
                final Bitmap icon = download(iconUrl);
                final Bitmap picture = download(pictureUrl);
                // Display happens on the main thread, after both downloads have finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(icon, picture);
                    }
                });
            }
        });
    }

    private void show(Bitmap icon, Bitmap picture) {
        try {
            NotifyAdapterUtil.show(this.context, this.item, this.msgId, icon, picture);
        } catch (Exception e) {
            LogUtil.error("BigPictureTask", "show failed", e);
            // Only a failure inside NotifyAdapterUtil.show is reported as a failure; onSuccess is
            // called outside the try, so an exception it throws is not turned into onFailure.
            this.callback.onFailure();
            return;
        }
        this.callback.onSuccess();
    }

    private Bitmap download(String url) {
        // No network call is made when the app denies network access or the URL is null or empty.
        if (!this.allowNet || TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10,000 ms each for connecting and reading, so a stalled server can hold the shared
            // worker for about 20 s per picture and delay every later task.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image; that is
                // treated the same as a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.logWarn("BigPictureTask", "download failed: " + url);
            return null;
        } finally {
            // The connection is released on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
