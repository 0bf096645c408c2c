/*
 * Downloads one URL to a file on a pooled worker thread and tracks progress in a volatile status
 * field that other threads read and change. download() marks the task running and queues fetch().
 * stop() only turns running into stopped, and fetch() notices this between buffer reads and
 * returns, leaving a partial file. Otherwise fetch() ends with done on success or failed on any
 * exception.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.proguard.WorkerThreads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on bugly's worker thread. Status: 0 new, 1 done, 2 running,
 * 3 stopped, 4 failed.
 */
public class DownloadTask {
    private final String downloadUrl;
    private final File saveFile;
    private final String md5;
    /**
     * Volatile because stop() may run on the UI thread while fetch() reads the field on a worker
     * thread. It starts at 0.
     */
    private volatile int status;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public File getSaveFile() {
        return this.saveFile;
    }

    public String getMD5() {
        return this.md5;
    }

    public int getStatus() {
        return this.status;
    }

    public void stop() {
        if (this.status == 2) {
            this.status = 3;
        }
    }

    public void download() {
        // A running task is not queued twice. A stopped, failed or done task starts over from the
        // first byte, because FileOutputStream reopens the file without append.
        if (this.status == 2) {
            return;
        }
        this.status = 2;
        WorkerThreads.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    private void fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(this.saveFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked before each write, so a stop takes effect after at most one more
                    // read and nothing further is written.
                    if (this.status != 2) {
                        // Returning here skips status = 1, so a stopped task keeps status 3
                        // instead of being marked done.
                        return;
                    }
                    out.write(buffer, 0, n);
                }
            }
            this.status = 1;
        } catch (Exception e) {
            this.status = 4;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
