/*
 * Keeps pending messages in a lazily created singleton map keyed by message id. launchActivity
 * stores the message and then starts PushActivity with that id as an extra, so the activity can
 * fetch it through findEntry and drop it with removeEntry.
 */
package com.igexin.push.core.pending;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushGlobals;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PendingActivityCache {
    private static PendingActivityCache instance;
    private Map<Long, PendingMessage> entries = new HashMap<>();

    private PendingActivityCache() {}

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static PendingActivityCache getInstance() {
        if (instance == null) {
            instance = new PendingActivityCache();
        }
        return instance;
    }

    private void launchActivity(PendingMessage message) {
        if (message != null) {
            // Storing before starting the activity lets the activity find the message by id; a
            // message with an existing id replaces the older entry.
            entries.put(message.getId(), message);
            Intent intent = new Intent(PushGlobals.context, PushActivity.class);
            Long id = message.getId();
            intent.putExtra(StringDecoder._se_v1("").intern(), id);
            intent.setFlags(268435456);
            PushGlobals.context.startActivity(intent);
        }
    }

    private void discard(PendingMessage message) {
        if (message != null) {
            removeEntry(message);
        }
    }

    private void store(PendingMessage message) {
        if (message != null) {
            entries.put(message.getId(), message);
        }
    }

    public final PendingMessage findEntry(Long id) {
        return entries.get(id);
    }

    public final void removeEntry(PendingMessage message) {
        if (message != null) {
            entries.remove(message.getId());
        }
    }
}
