/*
 * Keeps dynamic module configs as JSON strings in shared preferences, one entry per app id, and
 * refreshes them from each module's host. getConfig returns what is stored at once and queues
 * fetch on the ScheduleQueue when nothing is stored, no fetch has been recorded in this process,
 * or the TTL has passed. fetch posts the module's identity as encrypted JSON and stores the flat
 * answer through putConfig, which notifies the Dispatcher's listeners before the module's own
 * listener is told. fetchedAt lives only in memory, so the first getConfig for each key after a
 * process start always queues a fetch.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.common.log.GtcLog;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.fetch.HttpHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dynamic configs by key, kept as JSON in the preferences file {@link SdkConfig#FILE_NAME}.
 * A module's config is fetched from its host when missing or older than its TTL.
 */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    /**
     * Time the last fetch was queued, per app id; it is set before queuing so that other callers
     * within the TTL don't queue another.
     */
    private final Map<String, Long> fetchedAt = new ConcurrentHashMap<>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(SdkConfig.FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Flattens a JSON object's top-level members to strings with getString; on bad JSON it logs
     * and returns what was read so far, possibly an empty map, never null.
     */
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            GtcLog.logWarning(e);
        }
        return map;
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Every preference entry is treated as a config; String.valueOf turns a non-string entry
        // into text that toMap fails to parse, giving an empty map.
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            all.put(entry.getKey(), toMap(String.valueOf(entry.getValue())));
        }
        return all;
    }

    public Map<String, String> getConfigByKey(String key) {
        String json = prefs().getString(key, null);
        // Null means never stored, while an empty map means stored but empty or unparsable.
        return json == null ? null : toMap(json);
    }

    public void putConfig(String key, Map<String, String> config) {
        // Listeners run on the caller's thread right after apply, and a read through prefs() at
        // that point already sees the new value.
        prefs().edit().putString(key, new JSONObject(config).toString()).apply();
        Dispatcher.getInstance().dispatch(key, config);
    }

    /** The stored config of the module's app id; fetched again in the background once its TTL has passed. */
    public Map<String, String> getConfig(final SdkConfig config) {
        final String key = config.getAppId();
        Map<String, String> cached = getConfigByKey(key);
        Long time = fetchedAt.get(key);
        // Example with a TTL of 60000 ms: after a fetch is queued at t=0, a call at t=30000 only
        // returns the stored map, and only a call after t=60000 queues another fetch.
        if (cached == null || time == null || System.currentTimeMillis() - time > config.getCacheTtl()) {
            fetchedAt.put(key, System.currentTimeMillis());
            ScheduleQueue.getInstance().addSchedule(() -> fetch(config));
        }
        // Null on first use; the fetched values then arrive only through listeners.
        return cached;
    }

    private void fetch(SdkConfig config) {
        try {
            JSONObject body = new JSONObject().put("appId", config.getAppId()).put("alias", config.getAlias())
                    .put("channel", config.getChannel()).put("token", config.getToken());
            Request request = new Request.Builder().url(config.getHost()).method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                    .cryptInterceptor(new PtRASCryptoInterceptor(config.getAppSecret(), config.getAppKey()))
                    .tag(config.getAppId()).build();
            String text = HttpHolder.client.newCall(request).execute().body().string();
            // The body is parsed here only so that a non-object body throws into the catch and is
            // neither stored nor dispatched, since toMap alone would swallow the error.
            new JSONObject(text);
            Map<String, String> values = toMap(text);
            putConfig(config.getAppId(), values);
            if (config.getListener() != null) {
                config.getListener().onConfigChanged(config.getAppId(), values);
            }
        } catch (Throwable e) {
            // Forgetting the time lets the next getConfig retry at once instead of waiting out the
            // TTL.
            fetchedAt.remove(config.getAppId());
            GtcLog.logException(e);
        }
    }
}
