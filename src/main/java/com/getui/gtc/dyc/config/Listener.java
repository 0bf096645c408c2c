package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a stored dynamic config changes. */
public interface Listener {
    void onConfigChanged(String key, Map<String, String> config);
}
