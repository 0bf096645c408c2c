/*
 * Holds one service's route policy and entries, plus its details keyed by name in a
 * ConcurrentHashMap, so a detail can be found by the name that an entry's id gives.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local GRS config: its route policy, its routes (entries) and the address sets (details) they name.
 */
public class ServiceGroup {
    private String name;

    private String description;

    private String routePolicy;

    private List<ServiceEntry> serviceEntries;

    private final Map<String, ServiceDetail> serviceDetails = new ConcurrentHashMap<>(16);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRoutePolicy(String routePolicy) {
        this.routePolicy = routePolicy;
    }

    /**
     * Null names or details are ignored because ConcurrentHashMap accepts neither; a repeated name
     * replaces the earlier detail.
     */
    public void addServiceDetail(String name, ServiceDetail detail) {
        if (name != null && detail != null) {
            serviceDetails.put(name, detail);
        }
    }

    public ServiceDetail getServiceDetail(String name) {
        return name == null ? null : serviceDetails.get(name);
    }

    public List<ServiceEntry> getServiceEntries() {
        return serviceEntries;
    }

    /**
     * The list is stored as given, so later changes made to it by the caller show through
     * getServiceEntries.
     */
    public void setServiceEntries(List<ServiceEntry> serviceEntries) {
        this.serviceEntries = serviceEntries;
    }
}
