/*
 * Holds one parsed local config; the service groups live in a ConcurrentHashMap, so lookups may
 * run while groups are being added.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A parsed local GRS config: its app name, version and service groups by name.
 */
public class GrsLocalModel {
    private String name;

    private long version;

    private final Map<String, ServiceGroup> serviceGroups = new ConcurrentHashMap<>(16);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so null arguments are skipped here and in
     * the lookup instead of throwing.
     */
    public void addServiceGroup(String name, ServiceGroup group) {
        if (name != null && group != null) {
            serviceGroups.put(name, group);
        }
    }

    public ServiceGroup getServiceGroup(String name) {
        return name == null ? null : serviceGroups.get(name);
    }
}
