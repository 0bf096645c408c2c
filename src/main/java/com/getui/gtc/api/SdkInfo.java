/*
 * Describes one module registering with the core: its name, app id, version, cid, config url and
 * named on/off stubs. The nested Builder collects the values and build() freezes the strings into
 * a new instance. GtcManager.loadSdk passes the result on to the core.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/** A module that registers with the GTC core: its name, app, version, cid, config url and stubs. */
public final class SdkInfo {
    private final String moduleName;
    private final String appid;
    private final String version;
    private final String cid;
    private final String psUrl;
    /**
     * This is the builder's own map, not a copy, so an addStub on the same builder after build()
     * also shows up here.
     */
    public final Map<String, Boolean> stubs;

    private SdkInfo(Builder b) {
        moduleName = b.moduleName;
        appid = b.appid;
        version = b.version;
        cid = b.cid;
        psUrl = b.psUrl;
        stubs = b.stubs;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    /**
     * Nothing is checked, so any value left unset stays null in the built SdkInfo.
     */
    public static final class Builder {
        private String moduleName;
        private String appid;
        private String version;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new HashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /**
         * A name given twice keeps only its last flag, because the map's put replaces the earlier
         * entry.
         */
        public Builder addStub(String name, boolean enabled) {
            stubs.put(name, enabled);
            return this;
        }

        /**
         * Each call makes a new SdkInfo, but every one of them shares this builder's stub map.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
