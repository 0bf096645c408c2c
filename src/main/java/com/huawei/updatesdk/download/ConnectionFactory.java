/*
 * Supplies the HTTPS connections used for downloads and a cache subdirectory path for the
 * downloaded file. A single shared instance is created on first use under the class lock. Each
 * connection is built by HttpClient with the application context, then gets fixed timeouts, no
 * caching, input enabled, one request header and redirect following. getCacheDir appends a fixed
 * suffix to the context holder's cache directory and creates that directory when it is absent.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.net.HttpClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
    private static volatile ConnectionFactory INSTANCE;

    public static synchronized ConnectionFactory getInstance() {
        ConnectionFactory connectionFactory;
        synchronized (ConnectionFactory.class) {
            if (INSTANCE == null) {
                INSTANCE = new ConnectionFactory();
            }
            connectionFactory = INSTANCE;
        }
        return connectionFactory;
    }

    /**
     * An empty string means there is no usable location: either the cache directory is unknown or
     * the subdirectory neither exists nor could be created.
     */
    public static String getCacheDir() {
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

    public HttpsURLConnection createConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection connection = HttpClient.createConnection(url, ContextHolder.getInstance().getContext());
        // Connecting may take up to 7 seconds, and each read may wait up to 10 seconds for data.
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
