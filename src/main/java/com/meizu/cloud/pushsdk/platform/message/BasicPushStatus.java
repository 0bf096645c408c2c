/*
 * Parses a JSON reply into a code and a message, then lets the subclass read the nested value
 * object through parseValue. Subclass JSON constructors call super(json), so parseValue runs
 * before the subclass's own field initializers. A field given an initializer there would overwrite
 * the parsed value. The no-argument constructor leaves everything null for callers that fill a
 * status through setters.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A platform reply: its code and message, and the reply's own values (read by each subclass
 * from the reply's value object).
 */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /**
     * Invalid JSON is logged and leaves code and message null. A missing code or message key gives
     * an empty string through optString. A JSONException thrown by parseValue is caught here too,
     * keeping the fields read so far.
     */
    public BasicPushStatus(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            code = reply.optString(Hb3d0e95d._se_v1("").intern());
            message = reply.optString(Hb3d0e95d._se_v1("").intern());
            JSONObject value = reply.optJSONObject(Hb3d0e95d._se_v1("").intern());
            // A reply without a value object, or with a non-object value, skips parseValue and
            // keeps the subclass defaults.
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException e) {
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    /** Reads the reply's own values. */
    protected abstract void parseValue(JSONObject value) throws JSONException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Only the code and message are shown, and subclasses append their own fields after this.
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
