/*
 * Wraps another Downloader so downloads run off the calling thread and their callbacks return on
 * the main thread. download queues work on one static single-thread executor shared by every
 * instance, so downloads run one after another. cancel goes straight to the wrapped downloader.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncDownloadDelegate implements Downloader {
    /**
     * Static, so all delegates share one worker thread, and a second download waits until the
     * first one returns.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    public final Downloader delegate;

    public AsyncDownloadDelegate(Downloader delegate) {
        Checker.checkNonNull(delegate, Hb3d0e95d._se_v1("").intern());
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        // Not queued on EXECUTOR, so a cancel does not wait behind a download that is already
        // running there.
        this.delegate.cancel();
    }

    @Override
    public void download(final DownloadListener listener, final DownloadRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The wrapped downloader runs on the worker thread, and the wrapper moves each of
                // its callbacks back to the main thread.
                AsyncDownloadDelegate.this.delegate.download(AsyncDownloadDelegate.wrapOnMainThread(listener), request);
            }
        });
    }

    // Forwards listener callbacks to the main thread
    public static DownloadListener wrapOnMainThread(final DownloadListener listener) {
        return new DownloadListener() {
            @Override
            public void onStatus(final int status, final int rx, final int total, final File file) {
                // A new main-looper Handler is made for each callback. The arguments are captured
                // as finals, so each posted runnable delivers the values from its own call, in
                // posting order.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatus(status, rx, total, file);
                    }
                });
            }

            @Override
            public void onComplete(final int status, final DownloadRequest request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(status, request);
                    }
                });
            }
        };
    }
}
