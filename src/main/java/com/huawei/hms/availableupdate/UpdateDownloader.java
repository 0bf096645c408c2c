/*
 * Downloads an app's update package into a local file and reports each outcome to a listener as an
 * integer status code. download checks the request, external storage, target directory and free
 * space, then hands off to performDownload. performDownload reads the app's UpdateRecord to choose
 * between reusing an already verified file, resuming at a saved byte offset, or starting over. The
 * stream from openProgressStream counts bytes, saves them into the record and sends throttled
 * progress. cancel shares the listener field with every status call through synchronized methods,
 * so after cancel no further status is delivered.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class UpdateDownloader implements Downloader {

    /**
     * Per-app state loaded in performDownload; its getRetryCount value acts as the byte offset
     * already written and is updated as bytes arrive.
     */
    public final UpdateRecord record = new UpdateRecord();
    public final Context context;
    /**
     * One connection object for this downloader; it is closed in performDownload's finally block
     * and interrupted by cancel.
     */
    public final DownloadConnection transport = new HttpDownloader();
    public DownloadListener listener;
    /**
     * Set in download before performDownload runs and passed to every status callback, so early
     * failures may report it as null.
     */
    public File targetFile;

    public UpdateDownloader(Context context) {
        // Keeps the application context, so a short-lived component passed in is not held for the
        // length of the download.
        this.context = context.getApplicationContext();
    }

    @Override
    public void download(DownloadListener listener, DownloadRequest request) {
        // A null listener fails here, before any status could be reported.
        Checker.checkNonNull(listener, Hb3d0e95d._se_v1("")
                .intern());
        String tag = Hb3d0e95d._se_v1("")
                .intern();
        HMSLog.i(tag, Hb3d0e95d._se_v1("")
                .intern());

        // The listener is stored first so that every check below can report its failure through
        // notifyStatus.
        this.setListener(listener);

        if (request == null || !request.isValid()) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2201, 0, 0);
            return;
        }

        String state = Environment.getExternalStorageState();

        // Any storage state other than the expected one stops with 2204 before a file path is
        // resolved.
        if (!(Hb3d0e95d._se_v1("")
                .intern()).equals(state)) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2204, 0, 0);
            return;
        }

        String appId = request.appId;
        if (TextUtils.isEmpty(appId)) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2201, 0, 0);
            return;
        }

        // The local file name is the app id plus a fixed suffix, resolved by UpdateProvider.
        this.targetFile = UpdateProvider.getLocalFile(this.context, appId + Hb3d0e95d._se_v1("")
                .intern());

        if (this.targetFile == null) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2204, 0, 0);
            return;
        }

        File fileCategoryPath = this.targetFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory decides whether
        // the path is usable.
        if (fileCategoryPath == null || (!fileCategoryPath.mkdirs() && !fileCategoryPath.isDirectory())) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2201, 0, 0);
            return;
        }

        // requires three times the package size of free space
        long freeSpace = fileCategoryPath.getUsableSpace();
        // For example, a 50 MB package needs at least 150 MB usable; 120 MB fails with 2203.
        if (freeSpace < request.size * 3) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2203, 0, 0);
            return;
        }

        // IOException is handled inside performDownload, so only a DownloadException reaches here,
        // reported as 2101.
        try {
            this.performDownload(request);
        } catch (DownloadException e) {
            HMSLog.w(tag, Hb3d0e95d._se_v1("")
                    .intern());
            this.notifyStatus(2101, 0, 0);
        }
    }

    /**
     * The app id check from download is repeated because this method is public and can be called
     * directly.
     */
    public void performDownload(DownloadRequest request) throws DownloadException {
        int status;
        String tag = Hb3d0e95d._se_v1("")
                .intern();
        HMSLog.i(tag, Hb3d0e95d._se_v1("")
                .intern());

        PreallocatedFileOutputStream out = null;

        try {
            String appId = request.appId;

            if (TextUtils.isEmpty(appId)) {
                HMSLog.e(tag, Hb3d0e95d._se_v1("")
                        .intern());
                this.notifyStatus(2201, 0, 0);
                return;
            }

            // load must come before matches, since the comparison uses the stored url, size and
            // hash.
            this.record.load(this.getContext(), appId);

            if (this.record.matches(request.url, request.size, request.hash)) {
                // Equal values mark an earlier complete download: if the file still passes the
                // hash check, 2000 is sent with no transfer; otherwise the record takes the
                // request's values again and writing starts over.
                if (this.record.getRetryCount() == this.record.getVersionCode()) {
                    if (FileUtil.verifyHash(request.hash, this.targetFile)) {
                        this.notifyStatus(2000, 0, 0);
                        return;
                    }

                    this.record.assign(request.url, request.size, request.hash);
                    out = this.openProgressStream(this.targetFile, request.size, appId);
                } else {
                    // resume a partial download from the recorded position
                    out = this.openProgressStream(this.targetFile, request.size, appId);
                    // The stream's byte counter starts from the same saved offset, so progress
                    // stays consistent after the seek.
                    out.seek(this.record.getRetryCount());
                }
            } else {
                // A record for a different url, size or hash is replaced, so nothing from an older
                // package is reused.
                this.record.assign(request.url, request.size, request.hash);
                out = this.openProgressStream(this.targetFile, request.size, appId);
            }

            status = this.transport.download(request.url, out, this.record.getRetryCount(),
                    this.record.getVersionCode(), this.context);
            // Both 200 and 206 count as a finished transfer. The file is then hashed, giving 2000
            // on a match and 2202 otherwise; any other status is logged and reported as 2201.
            if (status == 200 || status == 206) {
                if (FileUtil.verifyHash(request.hash, this.targetFile)) {
                    this.notifyStatus(2000, 0, 0);
                } else {
                    this.notifyStatus(2202, 0, 0);
                }

                return;
            }
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern() + status);
            this.notifyStatus(2201, 0, 0);
        } catch (IOException e) {
            HMSLog.e(tag, Hb3d0e95d._se_v1("")
                    .intern() + e.getMessage());
            this.notifyStatus(2201, 0, 0);
        } finally {
            // Runs on every exit, including the early returns above, so the connection and stream
            // are closed in each case.
            this.transport.close();
            IOUtils.closeQuietly(out);
        }

    }

    @Override
    public void cancel() {
        HMSLog.i(Hb3d0e95d._se_v1("")
                .intern(), Hb3d0e95d._se_v1("")
                .intern());
        // The listener is cleared before the transfer is cancelled, so status from a download
        // still unwinding is dropped.
        this.setListener(null);
        this.transport.cancel();
    }

    /**
     * Synchronized with setListener, so the listener cannot be swapped during a callback; with no
     * listener, the status is discarded.
     */
    public final synchronized void notifyStatus(int statusCode, int value, int max) {
        if (this.listener != null) {
            this.listener.onStatus(statusCode, value, max, this.targetFile);
        }

    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Every write adds to a running count that starts at the record's saved offset, which keeps
     * progress right after a resume.
     */
    public final PreallocatedFileOutputStream openProgressStream(File file, int size, final String appId) throws IOException {
        return new PreallocatedFileOutputStream(file, size) {
            public int written = UpdateDownloader.this.record.getRetryCount();
            public long lastUpdate = 0L;

            @Override
            public void write(byte[] bytes, int off, int len) throws IOException {
                super.write(bytes, off, len);
                this.written += len;
                // no progress is reported beyond 200 MB
                if (this.written <= 209715200) {
                    long now = System.currentTimeMillis();
                    // Throttles progress to at most one report per second; Math.abs also lets a
                    // backwards clock change trigger a report.
                    if (Math.abs(now - this.lastUpdate) > 1000L) {
                        this.lastUpdate = now;
                        this.reportProgress(this.written);
                    }

                    // The last write is always reported even inside the one-second window; for
                    // size 1000, the write that brings the count to 1000 saves and sends 1000.
                    if (this.written == size) {
                        this.reportProgress(this.written);
                    }

                }
            }

            public final void reportProgress(int progress) {
                // Saving the offset before notifying lets a later call resume from exactly the
                // reported position.
                UpdateDownloader.this.record.setRetryCount(UpdateDownloader.this.getContext(), progress, appId);
                UpdateDownloader.this.notifyStatus(2100, progress, size);
            }
        };
    }

    /**
     * Used when loading the record and when saving progress; returns the application context
     * stored by the constructor.
     */
    public Context getContext() {
        return this.context;
    }
}
