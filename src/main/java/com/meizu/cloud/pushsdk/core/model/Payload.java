/*
 * Builds a request body as one JSON object and prints it as JSON text through toString.
 */
package com.meizu.cloud.pushsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A JSON request body: values (maps become objects) under names. */
public class Payload {
    private final JSONObject json = new JSONObject();

    public void put(String name, Object value) {
        try {
            // Maps are copied into nested JSONObjects so they print as objects; other values are
            // stored as given.
            json.put(name, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
