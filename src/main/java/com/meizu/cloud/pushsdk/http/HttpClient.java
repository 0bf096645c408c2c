/*
 * Sends one encrypted request to a fixed URL through a single shared client and returns its status
 * and body. `request` first adds a stored header through `addStoredData`, then `sendRequest`
 * encrypts the body with `CryptoKeyManager`, Base64-encodes it, gzips it and writes it to the
 * connection. While reading the reply, `processResponseHeader` stores one response header back
 * into `CryptoKeyManager` as cached data. Later calls to `addStoredData` then send that cached
 * value in place of the encoded encrypted AES key, so the shared `CryptoKeyManager` state links
 * one request to the next.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {


    /**
     * Tag passed to every DebugLogger call in this class.
     */
    private static final String TAG = "";
    private static HttpClient instance;
    private final static Object lock = new Object();

    /**
     * `CryptoKeyManager.init` must run here, because every other method calls
     * `CryptoKeyManager.getInstance()`. A failure to set the system property is only printed, and
     * construction still goes on.
     */
    private HttpClient(Context context) {
        try {
            System.setProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }


        CryptoKeyManager.init(context);
    }

    /**
     * The context is used only by the first call that creates the instance; later calls return
     * that instance whatever context they pass.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * A non-null map from the caller is changed in place and returned. Cached data from an earlier
     * response takes priority over the encoded encrypted AES key. If both are null or empty, no
     * header is added.
     */
    private Map<String, String> addStoredData(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<String, String>(2);
        }
        byte[] cachedData = CryptoKeyManager.getInstance().getCachedData();
        if (cachedData != null && cachedData.length > 0) {
            String value = new String(cachedData);
            DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + value);
            headers.put(Hb3d0e95d._se_v1("").intern(), value);
        }
        else {
            byte[] value = CryptoKeyManager.getInstance().getEncodedEncryptedAesKey();
            if (value != null && value.length > 0) {
                String data = new String(CryptoKeyManager.getInstance().getEncodedEncryptedAesKey());
                DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + data);
                headers.put(Hb3d0e95d._se_v1("").intern(), data);
            }
        }
        return headers;
    }

    /**
     * Closing the `GZIPOutputStream` in `finally` writes the gzip trailer; any exception from
     * close is swallowed.
     */
    private void writeGzipBody(HttpURLConnection urlConnection, byte[] bytes) throws IOException {
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(urlConnection.getOutputStream());
            out.write(bytes);
            out.flush();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Only a non-empty header value is stored, so a response without that header keeps the
     * previously cached value.
     */
    private void processResponseHeader(URLConnection urlConnection) {
        try {
            String m_dev_id = urlConnection.getHeaderField(Hb3d0e95d._se_v1("").intern());
            DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + m_dev_id);
            if (!TextUtils.isEmpty(m_dev_id)) {
                CryptoKeyManager.getInstance().setCachedData(m_dev_id);
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Reads one byte at a time until end of stream; an empty stream gives an empty array, never
     * null.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            int buf;
            while ((buf = inputStream.read()) != -1) {
                data.write(buf);
            }
        } finally {
            try {
                data.close();
            } catch (IOException ignored) {
            }
        }
        return data.toByteArray();
    }

    /**
     * A null body returns null before any connection is opened. If `encrypt` returns null, the
     * request is still sent, but with no body.
     */
    private HttpResponse sendRequest(String method, Map<String, String> headers, String body) throws Exception {

        if (body == null) {
            return null;
        }

        byte[] data = CryptoKeyManager.getInstance().encrypt(body.getBytes());
        String base64EncodeData = data != null ? new String(Base64.encode(data, Base64.NO_WRAP)) : null;
        URL url = null;
        try {
            url = new URL(Hb3d0e95d._se_v1("").intern());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        // Both timeouts are 30 * 1000 = 30000 ms.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        urlConnection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        urlConnection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        urlConnection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        urlConnection.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        // Caller headers are set after the fixed ones, so a caller entry with the same name
        // replaces the fixed value.
        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> headerSet = headers.entrySet();
            for (Map.Entry<String, String> header : headerSet) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        InputStream inputStream = null;
        try {
            if (base64EncodeData != null) {
                writeGzipBody(urlConnection, base64EncodeData.getBytes());
            }
            // `getResponseCode` sends the request and waits for the reply; the response headers
            // are handled before the body is read.
            int statusCode = urlConnection.getResponseCode();
            DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + statusCode);
            processResponseHeader(urlConnection);
            logResponseHeader(urlConnection);
            // `HttpURLConnection.getInputStream` throws `IOException` for error status codes. The
            // catch below handles it, and the method then returns null.
            inputStream = urlConnection.getInputStream();
            byte[] responseData = null;
            if (inputStream != null) {
                responseData = readStream(inputStream);
                if (responseData != null) {
                    String responseRawData = new String(responseData);
                    DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + responseRawData);
                    // The parsed int is discarded. A body that is not JSON, or lacks the field, is
                    // only printed, and the response is still returned.
                    try {
                        JSONObject jsonRawObject = new JSONObject(responseRawData);
                        jsonRawObject.getInt(Hb3d0e95d._se_v1("").intern());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // `readStream` never returns null, so the null-body branch is reached only when the
            // input stream itself is null.
            HttpResponse httpResponse = null;
            if (responseData != null) {
                httpResponse = new HttpResponse(statusCode, new String(responseData));
            } else {
                httpResponse = new HttpResponse(statusCode, null);
            }
            return httpResponse;
        } catch (Exception e) {
            DebugLogger.e(TAG, Hb3d0e95d._se_v1("").intern() + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            urlConnection.disconnect();
        }
        return null;
    }

    /**
     * Reads and logs a response header without storing it.
     */
    private void logResponseHeader(URLConnection urlConnection) {
        try {
            String m_dev_id = urlConnection.getHeaderField(Hb3d0e95d._se_v1("").intern());
            DebugLogger.d(TAG, Hb3d0e95d._se_v1("").intern() + m_dev_id);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Returns null for a null body, a malformed URL, or any exception during sending.
     */
    public HttpResponse request(final String method, Map<String, String> headers, final String body) {
        HttpResponse httpResponse = null;
        headers = addStoredData(headers);
        try {
            httpResponse = sendRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return httpResponse;
    }
}
