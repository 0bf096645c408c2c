package com.igexin.push.config;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.base.api.SharedPreferencesManager;

// Keeps the config the server sent (server = true) or the one the SDK set itself.
public final class ConfigSaver {
    private ConfigSaver() {
    }

    public static void save(String json, boolean server) {
        SharedPreferencesManager.get(Hb3d0e95d._se_v1("").intern())
                .saveParam(server ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern(), json);
    }
}
