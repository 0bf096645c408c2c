package com.getui.gtc.request;

import java.util.Map;

/** Hears how a request made by {@link RequestExecutor} ended. */
public interface RequestListener {

    default void onResponse(String responseData) {
    }

    default void onFailure(Exception e) {
    }

    void onComplete(Map<String, String> headers, Map<String, String> body);
}
