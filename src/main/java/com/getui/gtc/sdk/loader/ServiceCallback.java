package com.getui.gtc.sdk.loader;

/** Told whether the push SDK loaded. */
public interface ServiceCallback {
    void onLoadResult(boolean success);
}
