/*
 * Collects named string values in one JSON object and gives it out as JSON text; add returns the
 * builder so calls chain.
 */
package com.meizu.cloud.pushsdk.common.params;

import org.json.JSONException;
import org.json.JSONObject;

/** Named string parameters, given as one JSON text. */
public class ParamsBuilder {
    private final JSONObject params = new JSONObject();

    public ParamsBuilder add(String name, String value) {
        try {
            // A null value removes the name instead of storing it.
            params.put(name, value);
        } catch (JSONException e) {
            // Turns org.json's checked exception into an unchecked one, so callers need no try
            // block.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
