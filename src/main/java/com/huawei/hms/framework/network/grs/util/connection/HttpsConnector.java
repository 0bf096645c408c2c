/*
 * Opens a URL and, if the result is an HTTPS connection, gives it the socket factory and hostname
 * verifier from SslConfig, ten-second timeouts and a request header holding a user-agent string
 * built from the context and country code. An empty spec or a non-HTTPS connection returns null,
 * so callers must check for null.
 */
package com.huawei.hms.framework.network.grs.util.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;
import com.huawei.hms.framework.network.grs.util.ssl.SslConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector {
    public static HttpsURLConnection openConnection(String spec, Context context, String countryCode) throws IOException {
        if (TextUtils.isEmpty(spec)) {
            return null;
        }
        // Opening does not connect yet, so the settings below still take effect before any request
        // is sent.
        URLConnection conn = new URL(spec).openConnection();
        String tag = StringDecryptor._se_v1("").intern();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) conn;
            try {
                connection.setSSLSocketFactory(SslConfig.createSslSocketFactory(context));
                connection.setHostnameVerifier(SslConfig.createHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecryptor._se_v1("").intern());
            }
            // 10 * 1000 is 10,000 milliseconds for both connect and read.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            String uAgent = UserAgentUtils.getUserAgent(context, StringDecryptor._se_v1("").intern(), countryCode);
            // The full user-agent value is written to the debug log before it is set as a header.
            Logger.d(tag, StringDecryptor._se_v1("").intern() + uAgent);
            connection.setRequestProperty(StringDecryptor._se_v1("").intern(), uAgent);
            return connection;
        } else {
            Logger.w(tag,
                    StringDecryptor._se_v1("").intern());
            return null;
        }
    }
}
