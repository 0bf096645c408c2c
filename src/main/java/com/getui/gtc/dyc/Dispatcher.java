/*
 * Passes config changes from ConfigStore.putConfig to the listeners registered here, in
 * registration order and on the caller's thread.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.Listener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each config change to the registered listeners. */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    /**
     * Copy-on-write, so a listener may add or remove listeners during dispatch; the running loop
     * keeps its old snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // Null and duplicate listeners are skipped, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void dispatch(String key, Map<String, String> config) {
        for (Listener listener : listeners) {
            listener.onConfigChanged(key, config);
        }
    }
}
