/*
 * Runs one HttpRequest on the executor as a Frame, with signing. execute() checks the body and
 * compresses it once, then makes up to three tries through get() or post(), each over a new
 * HttpURLConnection held in the connection field until disconnect(). Every request gets headers
 * from addSignHeaders, and a body is also encrypted by encryptBody. Each 200 reply passes through
 * toResponse, which decrypts it and checks its signature when shouldSign() holds. The first try
 * that is not failed and has a body goes to onSuccess; after three misses the request gets
 * onFailure.
 */
package com.igexin.push.net.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.util.compress.CompressUtil;
import com.igexin.util.log.DebugLog;
import com.igexin.base.core.task.Frame;
import com.igexin.push.check.ByteCodec;
import com.igexin.push.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkTask extends Frame {

    public static final int EVENT_TYPE = -2147483638;
    private static final String c = "";
    private static final int TIMEOUT_MS = 20000;
    /**
     * execute's last-try test uses the literal 2, the final index for three tries, so the two must
     * change together.
     */
    private static final int MAX_TRIES = 3;
    private HttpURLConnection connection;
    public HttpRequest request;

    /**
     * failed means the reply was refused or unusable, such as no encrypted body or a failed
     * signature check. failed false with a null body means a transport error or a non-200 status,
     * and execute treats both as a miss.
     */
    public final class Response {

        public boolean failed;
        public byte[] body;

        public Response(boolean failed, byte[] data) {
            this.failed = failed;
            this.body = data;
        }
    }

    public NetworkTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * Signs an empty array, since there is no body, before reading the reply. Any exception
     * becomes an unfailed empty Response, and the connection is closed before returning.
     */
    private Response get(String url) {
        Response r;
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            addSignHeaders(this.connection, null);
            byte[] d = readBody(this.connection);
            if (d != null) {
                r = toResponse(this.connection, d);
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
     * data is already compressed by execute, and the sign headers are computed over it before
     * encryption. encryptBody reads a header off the connection, so addSignHeaders must run first,
     * and both must run before connect(), after which HttpURLConnection refuses new request
     * properties.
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
            addSignHeaders(this.connection, data);
            byte[] d = encryptBody(data, this.connection);
            if (d != null) {
                this.connection.connect();
                dos = new DataOutputStream(this.connection.getOutputStream());
                dos.write(d, 0, d.length);
                dos.flush();
                byte[] t = readBody(this.connection);
                if (t != null) {
                    r = toResponse(this.connection, t);
                } else {
                    r = new Response(false, null);
                }
            } else {
                // Without an encrypted body nothing is sent and the try is marked failed.
                r = new Response(true, null);
            }
        } catch (Throwable e) {
            r = new Response(false, null);
        } finally {
            IOUtils.close(dos);
        }
        disconnect();
        return r;
    }

    /**
     * Adds five headers: a fixed pair, the extra key as text, ByteCodec's key string, the current
     * time in milliseconds, and a signature over that time and the body. A null body is signed as
     * zero bytes, so a bodiless request and an empty body are signed alike.
     */
    private static void addSignHeaders(HttpURLConnection con, byte[] sendData) {
        if (con != null) {
            byte[] byteData;
            if (sendData == null) {
                byteData = new byte[0];
            } else {
                byteData = sendData;
            }
            con.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            con.addRequestProperty(StringDecoder._se_v1("").intern(), new String(ByteCodec.getExtraKey()));
            con.addRequestProperty(StringDecoder._se_v1("").intern(), ByteCodec.buildKeyString());
            // One timestamp string feeds both the signature and its header, so the two always
            // agree.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sn = ByteCodec.encodeString(timestamp, byteData);
            con.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
            con.addRequestProperty(StringDecoder._se_v1("").intern(), sn);
        }
    }

    /**
     * An exception thrown by onSuccess goes to onFailure, and execute returns right after, so it
     * is not retried.
     */
    private void deliver(byte[] result) {
        try {
            this.request.onSuccess(result);
        } catch (Exception e) {
            this.request.onFailure(e);
        }
    }

    /**
     * getInputStream throws on HTTP error statuses and lands in the catch, so any status other
     * than 200, or any read error, returns null. A 200 body is copied in 1024-byte chunks.
     */
    private static byte[] readBody(HttpURLConnection connection) {
        byte[] buffer;
        InputStream inStream = null;
        try {
            inStream = connection.getInputStream();
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            if (connection.getResponseCode() == 200) {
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
                buffer = null;
            }
        } catch (Exception e) {
            buffer = null;
        } finally {
            IOUtils.close(inStream);
        }
        return buffer;
    }

    /**
     * Looks up a request header already set on con, hashes its bytes into a key and seals data
     * with that key. A missing header, a null value or any error gives null, which post turns into
     * a failed Response.
     */
    private static byte[] encryptBody(byte[] data, HttpURLConnection con) {
        byte[] enc = null;
        String keyName = StringDecoder._se_v1("").intern();
        try {
            if (con.getRequestProperties().containsKey(keyName)) {
                String sk = con.getRequestProperty(keyName);
                if (sk != null) {
                    enc = ByteCodec.sealKeyTwo(data, ByteCodec.hash(sk.getBytes()));
                }
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }
        return enc;
    }

    /**
     * When shouldSign() holds, the reply must pass four checks in order: a state header equal to
     * an expected value, a present srn header, a present ssn header, and a signature recomputed
     * from srn and the decrypted body that equals ssn. Any miss or exception marks the Response
     * failed, and only a full pass returns the decrypted bytes. Without signing, the raw bytes are
     * returned as they came.
     */
    private Response toResponse(HttpURLConnection con, byte[] data) {
        Response r;
        try {
            if (shouldSign()) {
                String state = con.getHeaderField(StringDecoder._se_v1("").intern());
                if (state != null && state.equals(StringDecoder._se_v1("").intern())) {
                    String srn = con.getHeaderField(StringDecoder._se_v1("").intern());
                    if (srn == null) {
                        DebugLog.log(StringDecoder._se_v1("").intern());
                        r = new Response(true, null);
                    } else {
                        String ssn = con.getHeaderField(StringDecoder._se_v1("").intern());
                        if (ssn == null) {
                            DebugLog.log(StringDecoder._se_v1("").intern());
                            r = new Response(true, null);
                        } else {
                            // The key is hashed from srn, the same way encryptBody hashes its key
                            // from a header.
                            byte[] dec = ByteCodec.openKeyTwo(data, ByteCodec.hash(srn.getBytes()));
                            String mysn = ByteCodec.encodeString(srn, dec);
                            if (mysn == null || !mysn.equals(ssn)) {
                                DebugLog.log(StringDecoder._se_v1("").intern());
                                r = new Response(true, null);
                            } else {
                                r = new Response(false, dec);
                            }
                        }
                    }
                } else {
                    DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(state));
                    r = new Response(true, null);
                }
            } else {
                r = new Response(false, data);
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
            r = new Response(true, null);
        }
        return r;
    }

    private HttpURLConnection openGet(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        addSignHeaders(this.connection, null);
        return this.connection;
    }

    private HttpURLConnection openPost(String url, byte[] data) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        addSignHeaders(this.connection, data);
        return this.connection;
    }

    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies only to checking replies; get and post add sign headers, and post encrypts,
     * regardless.
     */
    private boolean shouldSign() {
        return this.request.sign && com.igexin.push.f.BodySigning.isAvailable();
    }

    @Override
    public final void execute() {
        Response response;
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        // the payload limit from the config is given in kilobytes
        if (this.request != null && this.request.url != null
                && (this.request.requestBody == null || this.request.requestBody.length <= com.igexin.push.config.PushConfig.maxBodyKb * 1024)) {
            // Compressed once, before the tries, and written back into the request, so every try
            // posts the same bytes. An empty array is left as it is and still posted, since only
            // null selects get.
            if (this.request.requestBody != null && this.request.requestBody.length > 0) {
                this.request.requestBody = CompressUtil.compress(this.request.requestBody);
            }
            for (int i = 0; i < MAX_TRIES; i++) {
                if (this.request.requestBody == null) {
                    response = get(this.request.url);
                } else {
                    response = post(this.request.url, this.request.requestBody);
                }
                // Example: a transport error, then a reply that fails the signature check, then a
                // good reply; the third try delivers and onFailure is never called. Three misses
                // call onFailure once, at i == 2, and the loop ends.
                if (!(response.failed || response.body == null)) {
                    deliver(response.body);
                    return;
                } else if (i == 2) {
                    this.request.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
            }
        } else {
            // Reached for a null request or url, or a body over maxBodyKb * 1024 bytes measured
            // before compression (with maxBodyKb = 64, a 65537-byte body). It only logs, with no
            // onFailure call.
            disconnect();
            DebugLog.log(StringDecoder._se_v1("").intern());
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
