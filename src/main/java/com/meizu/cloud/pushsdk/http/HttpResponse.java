/*
 * Holds the status code and body text that `HttpClient.sendRequest` builds from a reply.
 * `toString` renders both as a JSON object after a fixed prefix. When the body is null,
 * `JSONObject.put` leaves that key out of the output.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final String body;
    private final int code;


    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject response = new JSONObject();
        try {
            response.put(Hb3d0e95d._se_v1("").intern(), code);
            response.put(Hb3d0e95d._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Hb3d0e95d._se_v1("").intern() + response.toString();
    }
}
