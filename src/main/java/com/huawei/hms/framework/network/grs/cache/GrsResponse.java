/*
 * Turns one HTTP result, or a failure exception, into the fields a GRS cache entry needs. The data
 * constructor stores the status, headers, body and timestamp, then parses headers before body.
 * Headers are flattened to their first values; a 200 response turns them into an absolute expiry
 * in epoch milliseconds, and a 503 response turns them into a retry interval in milliseconds. The
 * body is read as JSON only for a 200 response. It yields a state plus either the content object
 * (and maybe a location) or an error code and eTag. TTL, route, retry count and last update are
 * not parsed; they are filled later through the public setters.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GRS response information parsed from the HTTP result
 */
public class GrsResponse {
    private static final String TAG = "";
    private byte[] body;

    private String content;

    private String eTag = "";

    /**
     * Absolute expiry as a decimal string of epoch milliseconds; it stays empty unless
     * parseExpires runs for a 200 response with headers.
     */
    private String expireDate = "";

    private int httpCode = 0;

    private String location = "";

    /**
     * Stays 9001 unless a body without usable content supplies its own error code; a response
     * built from an exception always keeps it.
     */
    private int errorCode = 9001;

    /**
     * Starts at 2 and remains 2 for any non-200 response, exception response or body that fails to
     * parse; only parseBody writes other values.
     */
    private int state = 2;

    private Map<String, List<String>> headers;

    private Exception exception;

    private long lastUpdate;

    private long timestamp;

    /**
     * Retry interval in milliseconds, written only for a 503 response by parseMaxAge; otherwise it
     * stays 0.
     */
    private long interval = 0;

    private long ttl;

    private int retryCount;

    private String route;


    /**
     * Constructor, save the HTTP response result
     *
     * @param httpCode  response status code
     * @param headers   response headers
     * @param body      response body
     * @param timestamp the time when get this response
     */
    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] body, long timestamp) {
        this.httpCode = httpCode;
        this.headers = headers;
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = timestamp;
        // Must come after the field assignments, since both parse steps read httpCode, headers and
        // body.
        parseResponse();
    }

    /**
     * Records a failed request without parsing anything, so httpCode stays 0, isSuccessful and
     * isServiceUnavailable are false, and content stays null.
     */
    public GrsResponse(Exception exception, long timestamp) {
        this.exception = exception;
        this.timestamp = timestamp;
    }

    /**
     * Parse the headers
     */
    private void parseExpires(Map<String, String> responseMap) throws JSONException {
        // Derives a lifetime in seconds from one of two header sources. The first key takes
        // priority, and the date pair is consulted only when that key is absent; a missing or
        // unparseable value leaves max_age at 0.
        if (null != responseMap && responseMap.size() > 0) {
            long max_age = 0;
            if (responseMap.containsKey(Hb3d0e95d._se_v1("").intern())) {
                String cache_control = responseMap.get(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(cache_control) && cache_control.contains(Hb3d0e95d._se_v1("").intern())) {
                    try {
                        // the number follows an 8-character prefix
                        String max_age_str = cache_control.substring(cache_control.indexOf((Hb3d0e95d._se_v1("").intern())) + 8);
                        max_age = Long.parseLong(max_age_str);
                        Logger.v(TAG, Hb3d0e95d._se_v1("").intern(), max_age);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), e);
                    }
                }
            } else if (responseMap.containsKey(Hb3d0e95d._se_v1("").intern())) {
                String date = responseMap.get(Hb3d0e95d._se_v1("").intern());
                Logger.v(TAG, Hb3d0e95d._se_v1("").intern(), date);
                DateFormat df = new SimpleDateFormat(Hb3d0e95d._se_v1("").intern(), Locale.ROOT);
                String responseDate = null;
                if (responseMap.containsKey(Hb3d0e95d._se_v1("").intern())) {
                    responseDate = responseMap.get(Hb3d0e95d._se_v1("").intern());
                }
                try {
                    Date responseDateTime = df.parse(date);
                    Date cacheDate = TextUtils.isEmpty(responseDate) ? new Date() : df.parse(responseDate);
                    // Gives the seconds between the two header dates, using the current time when
                    // the second date is absent; e.g. dates one hour apart give 3600, and an
                    // earlier first date gives a negative value.
                    max_age = (responseDateTime.getTime() - cacheDate.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), e);
                }
            } else {
                Logger.i(TAG, Hb3d0e95d._se_v1("").intern());
            }
            // Zero, negative or longer than 30 days (2,592,000 s) falls back to one day (86,400
            // s), so a failed parse still gets a one-day expiry.
            if ((max_age <= 0) || (max_age > 30d * 24 * 3600)) {
                max_age = 1L * 24 * 3600;
            }
            // Converted to milliseconds and added to the current clock, so 3600 s becomes now +
            // 3,600,000; the expiry is measured from parse time, not from the stored timestamp.
            max_age = max_age * 1000;
            Logger.v(TAG, Hb3d0e95d._se_v1("").intern(), max_age);
            setExpireDate(String.valueOf(max_age + System.currentTimeMillis()));
        } else {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern());
        }
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Reads a lifetime in seconds from one header for 503 responses and stores it in interval as
     * milliseconds; e.g. "120" gives 120000, while a missing, empty or non-numeric value gives 0.
     */
    private void parseMaxAge(Map<String, String> responseMap) throws JSONException {
        String sMaxAge;
        if (null != responseMap && responseMap.size() > 0) {
            long max_age = 0;
            if (responseMap.containsKey(Hb3d0e95d._se_v1("").intern())) {
                sMaxAge = responseMap.get(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(sMaxAge)) {
                    try {
                        max_age = Long.parseLong(sMaxAge);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), e);
                    }
                }
            }
            max_age = max_age * 1000;
            Logger.v(TAG, Hb3d0e95d._se_v1("").intern(), max_age);
            setInterval(max_age);
        } else {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern());
        }
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setInterval(long interval) {
        this.interval = interval;
    }

    private void setETag(String eTag) {
        this.eTag = eTag;
    }

    private void setLocation(String location) {
        this.location = location;
    }

    private void setContent(String content) {
        this.content = content;
    }

    /**
     * Parse the body
     */
    private void parseBody() {
        // These are the four JSON keys used below; strState may be swapped for a fallback key when
        // the first one is absent.
        String strETag = Hb3d0e95d._se_v1("").intern();
        String strLocation = Hb3d0e95d._se_v1("").intern();
        String strErrorCode = Hb3d0e95d._se_v1("").intern();
        String strState = Hb3d0e95d._se_v1("").intern();
        // A non-200 body is ignored entirely and marked state 2.
        if (!isSuccessful()) {
            Logger.i(TAG, Hb3d0e95d._se_v1("").intern());
            setState(2);
            return;
        }
        try {
            String buffStr = StringUtils.byte2Str(body);
            JSONObject obj = new JSONObject(buffStr);
            // -1 remains when neither state key exists, which then sends the code into the error
            // branch below.
            int state = -1;
            if (obj.has(strState)) {
                state = obj.getInt(strState);
            } else if (obj.has(Hb3d0e95d._se_v1("").intern())) {
                strState = Hb3d0e95d._se_v1("").intern();
                state = obj.getInt(strState);
            } else {
                Logger.e(TAG, Hb3d0e95d._se_v1("").intern());
            }
            setState(state);
            String strContent = Hb3d0e95d._se_v1("").intern();
            // State 1 is always usable, while state 0 counts only when the raw text contains the
            // content key.
            boolean needFill = (state == 0 && buffStr.contains(strContent));
            // Unusable states collapse to 2 and keep only the error code (default 9001) and eTag;
            // content and location stay unset.
            if (state != 1 && !needFill) {
                setState(2);
                int errorCode = 9001;
                if (obj.has(strErrorCode)) {
                    errorCode = obj.getInt(strErrorCode);
                }
                setErrorCode(errorCode);
                String eTag = "";
                if (obj.has(strETag)) {
                    eTag = obj.getString(strETag);
                }
                setETag(eTag);
                return;
            }
            // Throws if the content key is missing or not an object, and the catch then turns the
            // result into state 2 with content still unset.
            JSONObject jo = obj.getJSONObject(strContent);
            setContent(jo.toString());
            // Location is read only on the state-0 path; state 1 leaves it empty.
            if (needFill) {
                String location = "";
                if (obj.has(strLocation)) {
                    location = obj.getString(strLocation);
                }
                setLocation(location);
            }
        } catch (JSONException e) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), e);
            setState(2);
        }
    }

    private void parseHeaders() {
        // Only 200 and 503 carry header data worth parsing; the two checks exclude each other, so
        // at most one of expireDate or interval gets set.
        if (!isSuccessful() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> responseMap = flattenHeaders();
        try {
            if (isSuccessful()) {
                parseExpires(responseMap);
            }
            if (isServiceUnavailable()) {
                parseMaxAge(responseMap);
            }
        } catch (JSONException e) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern(), e);
        }
    }

    /**
     * Keeps only the first value per header name in a new map; null or empty headers give an empty
     * map, which both header parsers then skip with a warning.
     */
    private Map<String, String> flattenHeaders() {
        Map<String, String> headersMap = new HashMap<String, String>(16);
        if (headers != null && (headers.size() > 0)) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                headersMap.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            Logger.v(TAG, Hb3d0e95d._se_v1("").intern());
        }
        return headersMap;
    }

    /**
     * Parses headers before the body; each step checks httpCode on its own.
     */
    private void parseResponse() {
        parseHeaders();
        parseBody();
    }

    /**
     * Gets the expiration time of the response
     *
     * @return expired time
     */
    public String getExpireDate() {
        return this.expireDate;
    }

    /**
     * Set the retry count
     *
     * @param retryCount a retryCount
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Set ttl
     *
     * @param ttl time to live
     */
    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    /**
     * set route
     *
     * @param route the route
     */
    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * Get the http response code
     *
     * @return int http code
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Set last update time
     *
     * @param lastUpdate update time
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Get the error code
     *
     * @return int error code
     */
    public int getErrorCode() {

        return errorCode;
    }

    /**
     * Get exception
     *
     * @return Exception exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get the request state
     *
     * @return int state
     */
    public int getState() {
        return state;
    }

    /**
     * Get ttl
     *
     * @return time to live
     */
    public long getTtl() {
        return ttl;
    }

    /**
     * Get last update
     *
     * @return last update time
     */
    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Get time stamp
     *
     * @return time stamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Get the content parsed from the response body
     *
     * @return String body
     */
    public String getContent() {
        return content;
    }

    /**
     * Get the time interval parsed from the service unavailable response
     *
     * @return long interval
     */
    public long getInterval() {
        return interval;
    }

    /**
     * Get route
     *
     * @return route
     */
    public String getRoute() {
        return route;
    }

    /**
     * Determines whether the server is unavailable
     *
     * @return Is the service unavailable
     */
    public boolean isServiceUnavailable() {
        // 503 is the only code for which an interval is parsed.
        return httpCode == HttpsURLConnection.HTTP_UNAVAILABLE;
    }

    /**
     * Determines whether the server responds correctly
     *
     * @return Is the response successful
     */
    public boolean isSuccessful() {
        // Only exactly 200 counts, so every parse step treats other 2xx codes as failures.
        return httpCode == HttpsURLConnection.HTTP_OK;
    }
}
