/*
 * Downloads an HTTPS URL into an OutputStream over one HttpsURLConnection, optionally asking for a
 * byte range that starts at an offset. openConnection prepares the connection with a TLS socket
 * factory and fixed timeouts, download sends the request and copies the body only on the expected
 * status, and copyStream copies in chunks. The volatile state field is shared between threads:
 * cancel sets it so the running copy stops, and close resets it and disconnects.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.TlsSocketFactory;

public class HttpDownloader implements DownloadConnection {
    public HttpsURLConnection connection;
    // -1: closed, 0: connection prepared, 1: cancelled
    public volatile int state;

    @Override // com.huawei.hms.availableupdate.DownloadConnection
    public void close() {
        this.state = -1;
        HttpsURLConnection httpsURLConnection = this.connection;
        if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
        }
    }

    public HttpDownloader() {
        this.state = -1;
    }

    @Override // com.huawei.hms.availableupdate.DownloadConnection
    public int download(String url, OutputStream out, int start, int end, Context context) throws IOException, DownloadException {
        InputStream inputStream = null;
        try {
            openConnection(url, context);
            if (this.connection == null) {
                HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                return -1;
            }
            this.connection.setRequestMethod(Hb3d0e95d._se_v1("").intern());
            // A range header built from start and end is sent only for a resumed download, with
            // start greater than 0.
            if (start > 0) {
                this.connection.addRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + start + Hb3d0e95d._se_v1("").intern() + end);
            }
            int responseCode = this.connection.getResponseCode();
            // A ranged request must answer 206 (partial content) and a full request must answer
            // 200. Any other code skips the copy and is just returned.
            if ((start > 0 && responseCode == 206) || (start <= 0 && responseCode == 200)) {
                inputStream = this.connection.getInputStream();
                copyStream(new BufferedInputStream(inputStream, 4096), out);
                out.flush();
            }
            return responseCode;
        } finally {
            // Runs on every exit path, including the early return and any exception.
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override // com.huawei.hms.availableupdate.DownloadConnection
    public void cancel() {
        this.state = 1;
    }

    /**
     * Cancellation is checked only after each chunk is written, so up to 4096 more bytes may reach
     * the output before DownloadException is thrown.
     */
    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException, DownloadException {
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 != read) {
                outputStream.write(buffer, 0, read);
                if (this.state == 1) {
                    throw new DownloadException(Hb3d0e95d._se_v1("").intern());
                }
            } else {
                return;
            }
        }
    }

    public final void openConnection(String url, Context context) throws IOException {
        if (this.state == 0) {
            HMSLog.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        }
        URLConnection openConnection = new URL(url).openConnection();
        if (openConnection == null) {
            HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        } else if (openConnection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection) openConnection;
            // Any failure to build the TLS factory is logged and rethrown as an IOException, so
            // callers handle one exception type.
            try {
                TlsSocketFactory instance = TlsSocketFactory.getInstance(context);
                if (instance != null) {
                    this.connection.setSSLSocketFactory(instance);
                }
            } catch (IllegalAccessException | IllegalArgumentException | KeyManagementException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
                HMSLog.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
                throw new IOException(Hb3d0e95d._se_v1("").intern());
            }
            // Timeouts are in milliseconds, here 30 seconds for both connecting and reading.
            this.connection.setConnectTimeout(30000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            // Marks the connection as prepared. A cancel set before this line is overwritten.
            this.state = 0;
        } else {
            HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            // A connection that is not HTTPS is dropped, which makes download return -1.
            this.connection = null;
        }
    }
}
