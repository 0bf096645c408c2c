package com.getui.gtc.server;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server lists by name, each with its current host. The setting {@code getui.server.url}
 * (a system property, hosts separated by commas) replaces every built-in list when set.
 */
public final class ServerManager {

    public static final String SETTING = "getui.server.url";

    private static final Map<String, List<String>> buildIn = new HashMap<>();
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        buildIn.putAll(map);
    }

    /** Rebuilds the lists in use from the built-in lists and the setting; each starts at its first host. */
    public static synchronized void updateConfigServerMap() {
        String setting = System.getProperty(SETTING);
        servers.clear();
        current.clear();
        for (Map.Entry<String, List<String>> entry : buildIn.entrySet()) {
            servers.put(entry.getKey(), TextUtils.isEmpty(setting)
                    ? new ArrayList<>(entry.getValue()) : Arrays.asList(setting.split(",")));
        }
    }

    public static synchronized String getServer(String name) {
        List<String> list = servers.get(name);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = current.get(name);
        return list.get(index == null ? 0 : index);
    }

    /** The host answered: keep it for this list. */
    public static synchronized void confirmServer(String name, String host) {
        List<String> list = servers.get(name);
        if (list != null && list.contains(host)) {
            current.put(name, list.indexOf(host));
        }
    }

    /**
     * The host failed: move to the next host of the list. False when none is left
     * (the list then starts again at its first host).
     */
    public static synchronized boolean switchServer(String name, String failedHost) {
        List<String> list = servers.get(name);
        if (list == null) {
            return false;
        }
        String now = getServer(name);
        if (now != null && !now.equals(failedHost)) {
            return true;
        }
        int index = current.containsKey(name) ? current.get(name) : 0;
        if (index + 1 < list.size()) {
            current.put(name, index + 1);
            return true;
        }
        current.put(name, 0);
        return false;
    }
}
