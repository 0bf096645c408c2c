/*
 * Sends a gzip-compressed POST body over HTTPS and collects the reply into a Response that holds
 * the status code and the decoded text. post opens a connection through createConnection, writes
 * the compressed body, and reads either the normal or the error stream through a pooled buffer. It
 * then disconnects and closes its streams whether it returns or throws. The last connection is
 * kept in a field so that disconnect can reach it.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.lookup.ByteBuilder;
import com.huawei.updatesdk.lookup.FileUtils;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.TlsSocketFactory;

public class HttpClient {
    /**
     * Set by post and read by disconnect. It keeps the most recent connection even after post has
     * disconnected it.
     */
    private HttpURLConnection connection = null;

    public static class Response {
        private String content;
        private int code;

        /**
         * These static setters return the value they store, so a caller can assign it and use it
         * in one expression.
         */
        public static int setCode(Response response, int code) {
            response.code = code;
            return code;
        }

        public static String setContent(Response response, String content) {
            response.content = content;
            return content;
        }

        public int getCode() {
            return this.code;
        }

        public String getContent() {
            return this.content;
        }
    }

    /**
     * Uses the socket factory supplied for the context and a strict hostname check in place of the
     * defaults. A non-https URL makes the cast throw ClassCastException.
     */
    public static HttpsURLConnection createConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(TlsSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    private byte[] gzipCompress(byte[] data) {
        String message = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = null;
        try {
            // The second argument sets the deflater buffer size to the input length. An empty
            // input gives size zero, which GZIPOutputStream rejects with an
            // IllegalArgumentException that the catch below does not handle.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            UpdateLog.logError(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    UpdateLog.logError(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public Response post(String url, String body, String charset, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response response = new Response();
        BufferedInputStream input = null;
        DataOutputStream output = null;
        try {
            this.connection = createConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(Hb3d0e95d._se_v1("").intern());
            this.connection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            this.connection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            this.connection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            this.connection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), headerValue);
            output = new DataOutputStream(this.connection.getOutputStream());
            // The body is encoded with the given charset before compression. An unsupported
            // charset name throws before anything is sent.
            output.write(gzipCompress(body.getBytes(charset)));
            output.flush();
            int responseCode = this.connection.getResponseCode();
            Response.setCode(response, responseCode);
            // Any status other than 200 is read from the error stream, which can be null. In that
            // case an empty byte stream is used, so the loop below ends at once and the content is
            // empty.
            InputStream stream = responseCode == 200 ? this.connection.getInputStream() : this.connection.getErrorStream();
            input = new BufferedInputStream(stream != null ? stream : new ByteArrayInputStream(new byte[0]));
            ByteBuilder builder = new ByteBuilder();
            // The buffer comes from the shared pool and goes back only when the loop ends, that
            // is, when read returns -1 at end of stream.
            byte[] buffer = BufferPool.getInstance().acquire();
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                builder.append(buffer, read);
            }
            BufferPool.getInstance().recycle(buffer);
            Response.setContent(response, builder.asString());
            return response;
        } finally {
            // This runs on success and on exceptions alike, so the connection is released even
            // when writing or reading fails.
            HttpURLConnection current = this.connection;
            if (current != null) {
                current.disconnect();
            }
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * Disconnects the connection last opened by post. It does nothing if post has never been
     * called.
     */
    public void disconnect() {
        HttpURLConnection current = this.connection;
        if (current != null) {
            current.disconnect();
        }
    }
}
