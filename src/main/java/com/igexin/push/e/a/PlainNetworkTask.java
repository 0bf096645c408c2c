/*
 * Runs one HttpRequest on the executor as a Frame, with no signing headers and no encryption. A
 * request with no body goes through get(), and one with a body goes through post(), which
 * compresses it. Each try uses a new HttpURLConnection, held in the connection field until
 * disconnect(). execute() makes up to three tries: the first reply with bytes goes to the
 * request's onSuccess, and onFailure is called only after the third try also brings none. Response
 * pairs a failed flag with those bytes, but only the bytes decide success here.
 */
package com.igexin.push.e.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.http.HttpRequest;
import com.igexin.util.compress.CompressUtil;
import com.igexin.util.log.DebugLog;
import com.igexin.base.core.task.Frame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainNetworkTask extends Frame {

    public static final int EVENT_TYPE = -2147483638;
    private static final String c = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_TRIES = 3;
    private HttpURLConnection connection;
    public HttpRequest request;

    /**
     * body carries the reply bytes, and failed is set only when post gets no data or toResponse
     * throws.
     */
    public final class Response {

        public boolean failed;
        public byte[] body;

        public Response(boolean failed, byte[] data) {
            this.failed = failed;
            this.body = data;
        }
    }

    private PlainNetworkTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Fetches url without a body, with 20-second connect and read timeouts. A missing body or any
     * exception yields an empty Response, and the connection is closed before returning so execute
     * can try again.
     */
    private Response get(String url) {
        Response r;
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            byte[] d = readBody(this.connection);
            if (d != null) {
                r = toResponse(d);
            } else {
                r = new Response(false, null);
            }
        } catch (Throwable e) {
            r = new Response(false, null);
        }
        disconnect();
        return r;
    }

    /**
     * Compresses data on every call, so each retry compresses the request body again, and writes
     * it only after connect(). All request properties must be set before connect, since
     * HttpURLConnection refuses new ones once connected.
     */
    private Response post(String url, byte[] data) {
        Response r;
        DataOutputStream dos = null;
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            if (data != null) {
                byte[] d = CompressUtil.compress(data);
                this.connection.connect();
                dos = new DataOutputStream(this.connection.getOutputStream());
                dos.write(d, 0, d.length);
                dos.flush();
                byte[] t = readBody(this.connection);
                if (t != null) {
                    r = toResponse(t);
                } else {
                    r = new Response(false, null);
                }
            } else {
                // A null body is marked failed without opening the stream; execute calls post only
                // with a non-null body.
                r = new Response(true, null);
            }
        } catch (Throwable e) {
            r = new Response(false, null);
        } finally {
            // The output stream is closed here even when writing throws, and the connection itself
            // is dropped after that.
            IOUtils.close(dos);
        }
        disconnect();
        return r;
    }

    /**
     * An exception thrown by onSuccess is handed to onFailure instead, and execute returns right
     * after, so it is not retried.
     */
    private void deliver(byte[] result) {
        try {
            this.request.onSuccess(result);
        } catch (Exception e) {
            this.request.onFailure(e);
        }
    }

    /**
     * Reads the whole reply into memory in 1024-byte chunks, only for status 200. Any other
     * status, or any exception, returns null.
     */
    private static byte[] readBody(HttpURLConnection connection) {
        byte[] buffer = null;
        InputStream inStream = null;
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
                byte[] buffer2 = new byte[1024];
                while (true) {
                    int l = inStream.read(buffer2);
                    if (l == -1) {
                        break;
                    }
                    byteOutputStream.write(buffer2, 0, l);
                }
                buffer = byteOutputStream.toByteArray();
            } else {
                // the error stream is only opened so that it gets closed below
                inStream = connection.getErrorStream();
            }
        } catch (Exception e) {
            buffer = null;
        } finally {
            IOUtils.close(inStream);
        }
        return buffer;
    }

    /**
     * Wraps the bytes unchecked as a successful Response; the catch only guards the construction.
     */
    private Response toResponse(byte[] data) {
        Response r;
        try {
            r = new Response(false, data);
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
            r = new Response(true, null);
        }
        return r;
    }

    private HttpURLConnection openPost(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        return this.connection;
    }

    private HttpURLConnection openGet(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        return this.connection;
    }

    /**
     * Clears the field after closing, so a second call, for example from onError, does nothing.
     */
    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
            }
        }
    }

    private boolean shouldSign() {
        return this.request.sign && com.igexin.push.f.BodySigning.isAvailable();
    }

    /**
     * Returns after the first delivery. A null request or url only logs, with no onFailure call.
     */
    @Override
    public final void execute() {
        Response response;
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        if (this.request == null || this.request.url == null) {
            disconnect();
            DebugLog.log(StringDecoder._se_v1("").intern());
        } else {
            for (int i = 0; i < MAX_TRIES; i++) {
                if (this.request.requestBody == null) {
                    response = get(this.request.url);
                } else {
                    response = post(this.request.url, this.request.requestBody);
                }
                // Only the presence of bytes counts, and the failed flag is not read. The check i
                // == 2 matches the last of MAX_TRIES = 3, so three empty replies call onFailure
                // once, after the third try.
                if (!(response.body == null)) {
                    deliver(response.body);
                    return;
                } else if (i == 2) {
                    this.request.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
            }
        }
    }

    @Override
    public final int getEventType() {
        return EVENT_TYPE;
    }

    /**
     * Drops the open connection if the frame fails mid-request.
     */
    @Override
    public final void onError() {
        disconnect();
    }

    @Override
    public final void afterExecute() {
    }
}
