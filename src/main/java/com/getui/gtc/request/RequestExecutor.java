/*
 * Sends a RequestBuilder's content as a JSON POST through the shared HttpHolder client and
 * flattens the JSON answer into a string map. The listener hears the raw text first, then the
 * headers and the map on success; any failure, including a body that is not a JSON object, goes to
 * onFailure and returns null.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.fetch.HttpHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts a prepared module request and returns the server's JSON object as a map (null on failure),
 * telling the listener as it goes.
 */
public final class RequestExecutor {

    public static Map<String, String> execute(Context context, RequestBuilder builder) {
        RequestListener listener = builder.listener;
        try {
            Request request = new Request.Builder().url(builder.url).method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json"), builder.content))
                    .tag(builder.moduleName).build();
            Response response = HttpHolder.client.newCall(request).execute();
            // The raw text is handed over before parsing, so onResponse fires even when the body
            // turns out not to be JSON.
            String text = response.body().string();
            if (listener != null) {
                listener.onResponse(text);
            }
            JSONObject json = new JSONObject(text);
            Map<String, String> body = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces each top-level value to text, so numbers and nested objects
                // come back as strings.
                body.put(key, json.getString(key));
            }
            if (listener != null) {
                listener.onComplete(response.headers, body);
            }
            return body;
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e);
            }
            return null;
        }
    }
}
