/*
 * Downloads one file over HTTPS on a background thread into a cache subdirectory, checks its
 * length and hash, and reports the outcome to EventDispatcher through a Handler. doInBackground
 * registers the task and calls downloadFile, which opens the output file; transferContent then
 * streams the body and posts code 2 for progress, 4 for success, 3 for cancelled or 5 for failure.
 * ProgressHandler turns code 2 into a start event and codes 3, 4 and 5 into a finish event,
 * installing the file first on 4. cancelDownload and detachHandler can run on other threads and
 * share the connection, cancelled flag and handler fields with the running transfer.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.lookup.FileUtils;
import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.tasks.AsyncTaskRegistry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private HttpsURLConnection connection;
    private DownloadInfo downloadInfo;
    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that constructs the
     * task, and messages are handled on that thread.
     */
    private Handler handler = new ProgressHandler();
    /**
     * Set by cancelDownload just before it disconnects, so the final report in transferContent
     * sends code 3 instead of 5.
     */
    private boolean cancelled = false;
    private String url;

    public static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            if (object instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) object;
                Intent intent = new Intent();
                IntentWrapper intentWrapper = IntentWrapper.of(intent);
                // Messages whose obj is not a DownloadInfo are ignored entirely.
                int i = msg.what;
                if (i == 2) {
                    long fileSize = info.getFileSize();
                    intent.putExtra(Hb3d0e95d._se_v1("").intern(), fileSize);
                    long progress = info.getProgress();
                    intent.putExtra(Hb3d0e95d._se_v1("").intern(), progress);
                    EventDispatcher.getInstance().notifyStart(intentWrapper);
                    return;
                }
                // Codes 3 and 5 skip the install, code 4 installs first, and any other code
                // returns; all three listed codes then reach the finish notification below.
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return;
                        }
                    } else {
                        com.huawei.updatesdk.b.d.InstallHelper.install(ContextHolder.getInstance().getContext(), DownloadTask.getDownloadPath() + Hb3d0e95d._se_v1("").intern(), info.getPackageName());
                    }
                }
                Bundle bundle = new Bundle();
                // The finish intent carries the message code, so listeners can tell success,
                // cancellation and failure apart.
                bundle.putInt(Hb3d0e95d._se_v1("").intern(), msg.what);
                intent.putExtras(bundle);
                EventDispatcher.getInstance().notifyFinish(intentWrapper);
            }
        }
    }

    public DownloadTask(DownloadInfo info) {
        this.downloadInfo = info;
        // The identifier sent with every progress message comes from the package name; when that
        // is empty the field stays null and null is passed on.
        if (!TextUtils.isEmpty(info.getPackageName())) {
            this.url = info.getPackageName();
        }
    }

    private void downloadFile(DownloadInfo info, String downloadFilePath) {
        // Does nothing, and reports nothing, when info is null or has no download URL.
        if (info != null && !TextUtils.isEmpty(info.getDownloadUrl())) {
            String destFilePath = downloadFilePath + Hb3d0e95d._se_v1("").intern();
            File file = new File(destFilePath);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // A false result means transferContent has already posted its failure or cancel
                // message. Deleting the whole download directory also removes the partial file.
                if (!transferContent(info, outputStream, destFilePath)) {
                    FileUtils.deleteRecursively(new File(createDownloadDir()));
                }
            } catch (FileNotFoundException e) {
                UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
                // This path reports failure itself because transferContent never ran, so its
                // finally block could not send code 5.
                sendProgress(0, info.getFileSize(), this.url, 5);
            } catch (Exception e) {
                UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                    }
                }
            }
        }
    }

    /**
     * Each stream is closed in its own try, so an error closing the input still lets the output be
     * closed.
     */
    private void closeStreams(InputStream is, OutputStream os) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
            }
        }
    }

    /**
     * Returns true only when the byte count matches the expected size and the file hash matches.
     * Example: fileSize 20000 with reads of 8192, 8192 and 3616 gives progress 20000, which equals
     * totalLength and passes the size check.
     */
    private boolean transferContent(DownloadInfo info, OutputStream outputStream, String destFile) {
        long totalLength = -1;
        int progress = 0;
        boolean result = false;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            this.connection = ConnectionFactory.getInstance().createConnection(info.getDownloadUrl());
            if (this.connection == null) {
                return false;
            }
            this.connection.connect();
            int responseCode = this.connection.getResponseCode();
            // Any status other than 200 or 206 returns false; the outer finally still posts code
            // 5, or 3 if cancelled.
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            // The expected length comes from info, not from response headers.
            totalLength = info.getFileSize();
            try {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream(), 8192);
                bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
                byte[] data = new byte[8192];
                progress = 0;
                // Because time starts at 0, the first chunk always passes the one-second check and
                // is reported, unless that chunk already completes the file.
                long time = 0;
                while (true) {
                    int read = bufferedInputStream.read(data);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(data, 0, read);
                    progress += read;
                    // Progress is reported at most once per second
                    if (Math.abs(System.currentTimeMillis() - time) > 1000) {
                        time = System.currentTimeMillis();
                        // A chunk that completes the file is not sent as progress; completion is
                        // reported as code 4 after verification.
                        if (progress != totalLength) {
                            sendProgress(progress, totalLength, this.url, 2);
                        }
                    }
                }
            } finally {
                closeStreams(bufferedInputStream, bufferedOutputStream);
                // Nulling the closed streams keeps the outer finally from closing them a second
                // time.
                bufferedInputStream = null;
                bufferedOutputStream = null;
            }
            // An empty hash fails the check, and so does a totalLength of 0 or -1, even when every
            // byte arrived.
            if (progress == totalLength && totalLength > 0 && !TextUtils.isEmpty(info.getHash())
                    && info.getHash().equalsIgnoreCase(FileUtils.hashFile(destFile, Hb3d0e95d._se_v1("").intern()))) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                sendProgress(progress, totalLength, this.url, 4);
            }
            return result;
        } catch (Exception e) {
            UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
            return false;
        } finally {
            // A failed or cancelled download is always reported, whatever the exit path
            if (!result) {
                // The cancelled flag picks code 3; otherwise the failure is posted as code 5.
                sendProgress(progress, totalLength, this.url, this.cancelled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            // Removal happens on every exit path and mirrors the addTask call in doInBackground.
            AsyncTaskRegistry.getTasks().remove(this);
            disconnect();
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        // The task is registered before any network work starts, so it stays in the registry for
        // the whole transfer.
        AsyncTaskRegistry.addTask(this);
        downloadFile(this.downloadInfo, createDownloadDir());
        return null;
    }

    private void disconnect() {
        HttpsURLConnection httpsURLConnection = this.connection;
        if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
        }
    }

    public static String getDownloadPath() {
        return createDownloadDir();
    }

    /**
     * Repeats the steps of ConnectionFactory.getCacheDir: it returns an empty string when there is
     * no cache directory or the subdirectory cannot be created.
     */
    private static String createDownloadDir() {
        String cacheDir = ContextHolder.getInstance().getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String downloadDir = cacheDir + Hb3d0e95d._se_v1("").intern();
        File cacheDirFile = new File(downloadDir);
        if (cacheDirFile.exists() || cacheDirFile.mkdirs()) {
            return downloadDir;
        }
        return "";
    }

    public void cancelDownload() {
        // The work runs on a new thread so that disconnecting and deleting files do not block the
        // caller. Disconnecting makes a blocked read throw, which sends transferContent into its
        // catch and finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When no connection exists yet, cancelled stays false; the directory is still
                // deleted.
                if (DownloadTask.this.connection != null) {
                    DownloadTask.this.cancelled = true;
                    DownloadTask.this.connection.disconnect();
                }
                // Removes the whole download directory, including any partially written file.
                FileUtils.deleteRecursively(new File(DownloadTask.getDownloadPath()));
            }
        }).start();
    }

    public void detachHandler() {
        // From now on, sendProgress silently drops every progress and result message.
        this.handler = null;
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this after cancel(); it forwards to cancelDownload so the network
        // transfer actually stops.
        super.onCancelled();
        cancelDownload();
    }

    private void sendProgress(int progress, long maxSize, String packageName, int what) {
        // A fresh DownloadInfo carries only progress, size and package name, which is all
        // ProgressHandler reads from it.
        DownloadInfo info = new DownloadInfo();
        info.setProgress(progress);
        info.setFileSize(maxSize);
        info.setPackageName(packageName);
        // Reading the field once into a local prevents a concurrent detachHandler from nulling it
        // between the check and the send.
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.sendMessage(currentHandler.obtainMessage(what, info));
        }
    }
}
