/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as bytes. URL-encoded
 * forms, multipart uploads and raw bodies all pass through openConnection for shared setup. Each
 * caller then overrides the timeouts, writes a body if it has one, and hands the connection to
 * readResponse. readResponse chooses between reading the success stream as bytes and reading the
 * error stream as text. GET requests put their parameters in the URL through buildUrlWithParams
 * instead of a body. Checked exceptions are rethrown undeclared through sneakyThrow, so callers
 * can get IOExceptions that their signatures do not show.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class ClassInfoUtils {
    public static final String EMPTY = "";
    public static final String BLANK = "";
    private static final String NONE = "";
    private static final String HTTP_GET_METHOD = "GET";
    /**
     * Applied to both the connect and read timeouts in openConnection; every caller shown then
     * replaces both with its own values.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    private static final String UNSET = "";

    /**
     * Reads 256 chars at a time until read returns zero or less. The finally block closes the
     * caller's stream even when the charset name is rejected or a read fails.
     */
    private static String readStreamAsString(InputStream stream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int count;
            while ((count = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns the trimmed value of the first segment that starts with the fixed marker. A null or
     * empty header, no matching segment, or a matching segment with an empty value all give the
     * fixed default.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] segments = contentType.split(StringDecoder._se_v1("").intern());
            for (String segment : segments) {
                String trimmed = segment.trim();
                if (trimmed.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 splits only at the first separator, so a value that contains
                    // the separator again is kept whole.
                    String[] pair = trimmed.split(StringDecoder._se_v1("").intern(), 2);
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                        return pair[1].trim();
                    }
                    // Only the first matching segment is examined; a later one is ignored even if
                    // this one had no value.
                    break;
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map, and callers treat that as having no query. Entries
     * with an empty key or value are skipped. Only values are URL-encoded; keys are appended as
     * given. If every entry is skipped, the result is an empty string rather than null.
     */
    private static String buildQueryString(Map<String, String> params, String charset) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(charset)) {
                charset = StringDecoder._se_v1("").intern();
            }
            StringBuilder builder = new StringBuilder();
            // Despite the name, this becomes true once a pair has been written, so the separator
            // goes before every kept pair except the first.
            boolean first = false;
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (first) {
                    builder.append(StringDecoder._se_v1("").intern());
                } else {
                    first = true;
                }
                builder.append(key);
                builder.append(StringDecoder._se_v1("").intern());
                // An unknown charset makes encode throw, and the catch below rethrows it
                // unchecked.
                builder.append(URLEncoder.encode(value, charset));
            }
            return builder.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the method, enables both input and output, applies the 30-second defaults and three
     * request headers. One header is fixed, one is the given content type, and one is host plus
     * port.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection connection = null;
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                contentType);
            // A URL without a port reports -1, so the scheme's default port is used instead; for
            // example, an http URL with no port gives the host followed by 80.
            String hostPort = url.getHost()
                + StringDecoder._se_v1("").intern() + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), hostPort);
            return connection;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses the base first, so a malformed base fails even when there is no query. With a
     * non-empty query, one of two separators is picked depending on whether the base already has a
     * query part. That separator is skipped when the base already ends with it.
     */
    private static URL buildUrl(String baseUrl, String queryString) {
        try {
            URL url = null;
            String fullUrl = baseUrl;
            url = new URL(fullUrl);
            if (!TextUtils.isEmpty(queryString)) {
                if (TextUtils.isEmpty(url.getQuery())) {
                    // The assignment inside endsWith reuses fullUrl to hold the separator, which
                    // the else branch then puts between base and query.
                    if (baseUrl.endsWith(fullUrl = StringDecoder._se_v1("").intern())) {
                        fullUrl = baseUrl + queryString;
                    } else {
                        fullUrl = baseUrl + fullUrl + queryString;
                    }
                } else if (baseUrl.endsWith(fullUrl = StringDecoder._se_v1("").intern())) {
                    fullUrl = baseUrl + queryString;
                } else {
                    fullUrl = baseUrl + fullUrl + queryString;
                }
                url = new URL(fullUrl);
            }
            return url;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * With a null or empty map no query is built, and buildUrl returns the parsed base unchanged.
     */
    private static URL buildUrlWithParams(String baseUrl, Map<String, String> params, String charset) {
        String queryString = null;
        if (params != null && !params.isEmpty()) {
            queryString = buildQueryString(params, charset);
        }
        return buildUrl(baseUrl, queryString);
    }

    /**
     * Copies in 1024-byte chunks. Any exception while reading returns null instead of throwing, so
     * a failed read reaches callers as a null body. Closing the buffered wrapper also closes the
     * given stream, and errors while closing are ignored.
     */
    private static byte[] readStreamAsBytes(InputStream stream) {
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        byte[] data = null;
        try {
            bis = new BufferedInputStream(stream);
            baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * Joins a fixed prefix, the key, a fixed separator and the value with no escaping, then
     * encodes the result in the given charset.
     */
    private static byte[] encodeKeyValue(String key, String value, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(key);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(value);
        return builder.toString().getBytes(charset);
    }

    /**
     * Overrides the 30-second defaults with the given timeouts. These must be set before
     * getOutputStream, because that call opens the connection.
     */
    private static byte[] postBytesToUrl(String urlStr, String contentType, byte[] data, int connectTimeout,
        int readTimeout) {
        try {
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            byte[] result = null;
            URL url = null;
            url = new URL(urlStr);
            connection = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            try {
                outputStream = connection.getOutputStream();
                outputStream.write(data);
                // The response is read while the connection is still open; the finally block
                // closes the output stream and disconnects only afterwards.
                result = readResponse(connection);
            } catch (Exception e) {
                throw e;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same as postForm with a fixed charset.
     */
    private static byte[] requestDefault(String url, Map<String, String> params, int connectTimeout, int readTimeout)
        throws UnsupportedEncodingException {
        return postForm(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * openGetConnection only configures the connection; the request itself goes out when
     * readResponse asks for a stream, and the connection is disconnected even if that throws.
     */
    private static byte[] getWithCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout,
        String charset) {
        byte[] response = null;
        HttpURLConnection connection = openGetConnection(url, params, connectTimeout, readTimeout, charset);
        try {
            response = readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * The content type is a fixed prefix followed by the charset. A null or empty map, or one
     * whose entries are all skipped, sends a zero-length body.
     */
    private static byte[] postForm(String url, Map<String, String> params, String charset, int connectTimeout,
        int readTimeout) throws UnsupportedEncodingException {
        String contentType = StringDecoder._se_v1("").intern()
            + charset;
        String query = buildQueryString(params, charset);
        byte[] data = new byte[0];
        if (query != null) {
            data = query.getBytes(charset);
        }
        return postBytesToUrl(url, contentType, data, connectTimeout, readTimeout);
    }

    /**
     * A null or empty file map sends a URL-encoded form; otherwise everything goes as multipart.
     * Both paths use the same fixed charset.
     */
    private static byte[] postFormOrFiles(String url, Map<String, String> params, Map<String, UploadPart> files,
        int connectTimeout, int readTimeout) throws IOException {
        if (files == null || files.isEmpty()) {
            return postForm(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        } else {
            return postMultipart(url, params, files, StringDecoder._se_v1("").intern(), connectTimeout,
                readTimeout);
        }
    }

    /**
     * params and files must both be non-null, since their entry sets are iterated without a check.
     * Each part is written as the boundary line followed by that part's header and content. A
     * closing boundary follows, and the response is read before the finally block closes and
     * disconnects.
     */
    private static byte[] postMultipart(String url, Map<String, String> params, Map<String, UploadPart> files,
        String charset, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        String boundaryPrefix = StringDecoder._se_v1("").intern();
        // The boundary is the current time in milliseconds, so two requests started in the same
        // millisecond share a boundary.
        String boundary = "" + System.currentTimeMillis();
        byte[] boundaryLine = null;
        byte[] entryData = null;
        byte[] fileData = null;
        try {
            String contentType = StringDecoder._se_v1("").intern()
                    + charset + StringDecoder._se_v1("").intern() + boundary;
            URL apiUrl = new URL(url);
            connection = openConnection(apiUrl, StringDecoder._se_v1("").intern(), contentType);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            outputStream = connection.getOutputStream();
            java.lang.StringBuilder builder = new java.lang.StringBuilder(boundaryPrefix);
            builder.append(boundary);
            builder.append(StringDecoder._se_v1("").intern());
            // Encoded once and written before every parameter part and every file part.
            boundaryLine = builder.toString().getBytes(charset);
            // Header prefix shared by every part
            String partPrefix = StringDecoder._se_v1("").intern();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                StringBuilder paramBuilder = new StringBuilder(partPrefix);
                paramBuilder.append(name);
                paramBuilder.append(StringDecoder._se_v1("").intern());
                paramBuilder.append(value);
                byte[] paramHead = paramBuilder.toString().getBytes(charset);
                outputStream.write(boundaryLine);
                outputStream.write(paramHead);
            }
            for (Map.Entry<String, UploadPart> entry : files.entrySet()) {
                byte[] headerData;
                String mimeType;
                UploadPart file = entry.getValue();
                String fieldName = entry.getKey();
                // The name is taken from the File only if it exists on disk, and it is stored back
                // on the part, so later uses see it too.
                if (file.name == null && file.file != null && file.file.exists()) {
                    file.name = file.file.getName();
                }
                String fileName = file.name;
                // Detection reads the part's data here, and getData is called again below to write
                // the body.
                if (file.mimeType == null) {
                    headerData = file.getData();
                    String typeBmp = StringDecoder._se_v1("").intern();
                    String typePng = StringDecoder._se_v1("").intern();
                    String typeGif = StringDecoder._se_v1("").intern();
                    String typeJpg = StringDecoder._se_v1("").intern();
                    String detectedType = null;
                    // Guess the image type from the file's magic bytes
                    if (headerData != null && headerData.length >= 10) {
                        if (headerData[0] == 0x47 && headerData[1] == 0x49 && headerData[2] == 0x46) { // GIF
                            detectedType = typeGif;
                        } else if (headerData[1] == 0x50 && headerData[2] == 0x4E && headerData[3] == 0x47) { // PNG
                            detectedType = typePng;
                        } else if (headerData[6] == 0x4A && headerData[7] == 0x46 && headerData[8] == 0x49
                                && headerData[9] == 0x46) { // JFIF
                            detectedType = typeJpg;
                        } else if (headerData[0] == 0x42 && headerData[1] == 0x4D) { // BM, bmp
                            detectedType = typeBmp;
                        }
                    }
                    // Maps the detected tag to its content type, or to a fixed fallback when
                    // nothing matched. The result is stored on the part, so a later upload of the
                    // same part skips detection.
                    if (typeJpg.equals(detectedType)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (typeGif.equals(detectedType)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (typePng.equals(detectedType)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else if (typeBmp.equals(detectedType)) {
                        mimeType = StringDecoder._se_v1("").intern();
                    } else {
                        mimeType = StringDecoder._se_v1("").intern();
                    }
                    file.mimeType = mimeType;
                } else {
                    mimeType = file.mimeType;
                    headerData = null;
                }
                StringBuilder fileBuilder = new StringBuilder(partPrefix);
                fileBuilder.append(StringDecoder._se_v1("").intern());
                fileBuilder.append(StringDecoder._se_v1("").intern());
                // An empty or null name is replaced by a fixed default so the header always has a
                // file name.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecoder._se_v1("").intern();
                }
                fileBuilder.append(fileName);
                fileBuilder.append(StringDecoder._se_v1("").intern());
                fileBuilder.append(mimeType);
                fileBuilder.append(StringDecoder._se_v1("").intern());
                entryData = fileBuilder.toString().getBytes(charset);
                outputStream.write(boundaryLine);
                outputStream.write(entryData);
                fileData = file.getData();
                // A part whose data is null gets its header but no content bytes.
                if (fileData != null) {
                    outputStream.write(fileData);
                }
            }
            // The closing line is the same prefix and boundary followed by a different fixed
            // suffix, marking the end of all parts.
            outputStream.write(new StringBuilder(boundaryPrefix)
                .append(boundary)
                .append(StringDecoder._se_v1("").intern())
                .toString()
                .getBytes(charset));
            byte[] responseData = readResponse(connection);
            return responseData;
        } catch (Exception e) {
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses a fixed content type and 10-second connect and read timeouts. It returns null when
     * reading the success body fails. Network and I/O errors still reach the caller unchecked
     * through sneakyThrow.
     */
    public static byte[] postRaw(String url, byte[] body) {
        return postBytesToUrl(url, StringDecoder._se_v1("").intern(),
            body, 10000, 10000);
    }

    /**
     * A null error stream means there is no error body, so the normal input stream is read as
     * bytes. Otherwise the error body is read as text and returned as bytes in the platform
     * default charset, just like a successful response.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        try {
            if (connection.getErrorStream() == null) {
                return readStreamAsBytes(connection.getInputStream());
            } else {
                return readResponseOrError(connection).getBytes();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The charset comes from the response Content-Type, with parseCharset's default when none is
     * given. An empty error body becomes an IOException holding the status code and message joined
     * by a fixed separator.
     */
    private static String readResponseOrError(HttpURLConnection connection) throws IOException {
        String response = null;
        String charset = parseCharset(connection.getContentType());
        response = readStreamAsString(connection.getErrorStream(), charset);
        if (TextUtils.isEmpty(response)) {
            throw new IOException(
                connection.getResponseCode() + StringDecoder._se_v1("").intern()
                    + connection.getResponseMessage());
        }
        return response;
    }

    /**
     * Puts the parameters into the URL. It returns a configured but unconnected connection, whose
     * timeouts are replaced by the given ones.
     */
    private static HttpURLConnection openGetConnection(String baseUrl, Map<String, String> params, int connectTimeout,
        int readTimeout, String charset) {
        String contentType = StringDecoder._se_v1("").intern()
            + charset;
        URL url = buildUrlWithParams(baseUrl, params, charset);
        HttpURLConnection connection = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
        connection.setDoOutput(false); // with output on, the platform's connection sends the GET as a POST
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Chains fixed pieces with the file name (or a fixed default when it is empty) and the content
     * type, then encodes the header text in the given charset.
     */
    private static byte[] encodeMultipartHead(String fileName, String contentType, String charset)
        throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(TextUtils.isEmpty(fileName) ? StringDecoder._se_v1("").intern() : fileName).append(StringDecoder._se_v1("").intern()).append(contentType).append(StringDecoder._se_v1("").intern());
        return builder.toString().getBytes(charset);
    }

    /**
     * Same as getWithCharset with a fixed charset.
     */
    private static byte[] getWithDefaultCharset(String url, Map<String, String> params, int connectTimeout,
        int readTimeout) {
        return getWithCharset(url, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * Same steps as getWithCharset with the charset fixed: open, read the response, then
     * disconnect whether or not the read threw.
     */
    private static byte[] fetchGet(String baseUrl, Map<String, String> params, int connectTimeout, int readTimeout) {
        byte[] response = null;
        HttpURLConnection connection = openGetConnection(baseUrl, params, connectTimeout, readTimeout,
            StringDecoder._se_v1("").intern());
        try {
            response = readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged and the
        // method never returns normally. Its RuntimeException return type only lets callers write
        // throw sneakyThrow(t), so the compiler sees that branch as ending.
        throw (T) thrown;
    }
}
