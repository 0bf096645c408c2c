/*
 * Reads a JSON configuration and fills state inherited from the loader. parseBasic replaces
 * localModel and stores a name and version on it. parseExtended rebuilds the serviceEntries list.
 * parseFallback adds ServiceGroup objects, each holding ServiceDetail address maps and
 * ServiceEntry lists built by parseServices. The constructor stores the detailed flag and marks
 * the parser ready only when loadConfig returns 0. Each parse method returns 0 on success and -1
 * on failure, logging JSON errors instead of throwing them, and several lookups try a primary key
 * and then an alternate one.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;
import com.huawei.hms.framework.network.grs.local.model.ServiceDetail;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.local.model.ServiceGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsConfigParser extends GrsLocalLoader {
    public GrsConfigParser(Context context, boolean detailed) {
        // The mode is stored before loadConfig runs, so any code reached during loading already
        // sees it.
        this.detailed = detailed;
        String configName = Hb3d0e95d._se_v1("").intern();
        // Any result other than 0 leaves ready unchanged.
        if (loadConfig(configName, context, false) == 0) {
            this.ready = true;
        }
    }

    @Override
    public int parseBasic(String content) {
        // A fresh model replaces any earlier one, including groups an earlier parseFallback call
        // added to it.
        this.localModel = new GrsLocalModel();
        try {
            JSONObject root = new JSONObject(content);
            try {
                // Each nested lookup has its own handler, but every one of them logs the error and
                // returns -1.
                JSONObject section = root.getJSONObject(Hb3d0e95d._se_v1("").intern());
                try {
                    String name = section.getString(Hb3d0e95d._se_v1("").intern());
                    try {
                        long version = section.getLong(Hb3d0e95d._se_v1("").intern());
                        try {
                            JSONArray entries = section.getJSONArray(Hb3d0e95d._se_v1("").intern());
                            // Name and version are stored before the array is checked, so they
                            // stay on the model even when the method returns -1.
                            this.localModel.setName(name);
                            this.localModel.setVersion(version);
                            // An empty service array counts as a failure. Its contents are never
                            // read here; only its presence and length decide the result.
                            if (entries == null || entries.length() == 0) {
                                return -1;
                            }
                            return 0;
                        } catch (JSONException e) {
                            Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
                            return -1;
                        }
                    } catch (JSONException e) {
                        Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
                        return -1;
                    }
                } catch (JSONException e) {
                    Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e) {
                Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * The array argument is not read; the result comes only from the services object.
     */
    public List<ServiceEntry> parseServices(JSONArray array, JSONObject services) {
        String arrayKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        // Null or an empty object gives an empty list rather than null, so callers can iterate the
        // result directly.
        if (services == null || services.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ServiceEntry> entries = new ArrayList<>(16);
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                ServiceEntry serviceEntry = new ServiceEntry();
                serviceEntry.setId(id);
                // A missing object, name or description throws JSONException, which the handler
                // below turns into an empty list for the whole call.
                JSONObject entryJson = services.getJSONObject(id);
                serviceEntry.setName(entryJson.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setDescription(entryJson.getString(Hb3d0e95d._se_v1("").intern()));
                JSONArray values = null;
                boolean hasPrimary = entryJson.has(arrayKey);
                String fallbackKey = Hb3d0e95d._se_v1("").intern();
                // Prefer the primary array key, then the alternate one
                if (hasPrimary) {
                    values = entryJson.getJSONArray(arrayKey);
                } else if (entryJson.has(fallbackKey)) {
                    values = entryJson.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, Hb3d0e95d._se_v1("").intern());
                }
                Set<String> valueSet = new HashSet<>(16);
                // One entry without values makes the whole result an empty list, dropping entries
                // already built in earlier iterations.
                if (values == null || values.length() == 0) {
                    return new ArrayList<>();
                }
                for (int i = 0; i < values.length(); i++) {
                    // The HashSet drops duplicates, so the values "A", "A", "B" give a set of two.
                    // A non-string element raises ClassCastException, which the JSONException
                    // handler does not catch.
                    valueSet.add((String) values.get(i));
                }
                serviceEntry.setCountries(valueSet);
                entries.add(serviceEntry);
            }
            return entries;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public int parseExtended(String content) {
        String arrayKey = Hb3d0e95d._se_v1("").intern();
        String objectKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        // The list is reset first, so a failed parse leaves only the entries added before the
        // failure.
        this.serviceEntries = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(content);
            boolean hasPrimary = root.has(objectKey);
            String fallbackObjectKey = Hb3d0e95d._se_v1("").intern();
            JSONObject services;
            // Prefer the primary object key, then the alternate one
            if (hasPrimary) {
                services = root.getJSONObject(objectKey);
            } else if (root.has(fallbackObjectKey)) {
                services = root.getJSONObject(fallbackObjectKey);
            } else {
                Logger.e(tag, Hb3d0e95d._se_v1("").intern());
                services = null;
            }
            // Neither key present means failure, but an object that is present and empty is a
            // success with an empty list.
            if (services == null) {
                return -1;
            }
            if (services.length() == 0) {
                return 0;
            }
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                ServiceEntry serviceEntry = new ServiceEntry();
                serviceEntry.setId(id);
                JSONObject entryJson = services.getJSONObject(id);
                serviceEntry.setName(entryJson.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setDescription(entryJson.getString(Hb3d0e95d._se_v1("").intern()));
                boolean hasPrimaryArray = entryJson.has(arrayKey);
                String fallbackArrayKey = Hb3d0e95d._se_v1("").intern();
                JSONArray values;
                if (hasPrimaryArray) {
                    values = entryJson.getJSONArray(arrayKey);
                } else if (entryJson.has(fallbackArrayKey)) {
                    values = entryJson.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, Hb3d0e95d._se_v1("").intern());
                    values = null;
                }
                Set<String> valueSet = new HashSet<>(16);
                // Returning here keeps the entries already added to serviceEntries and skips the
                // remaining keys.
                if (values == null || values.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < values.length(); i++) {
                    valueSet.add((String) values.get(i));
                }
                serviceEntry.setCountries(valueSet);
                // The list keeps the iteration order of the JSON keys, which the JSON library does
                // not promise to match the text.
                this.serviceEntries.add(serviceEntry);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseFallback(String content) {
        String nameKey = Hb3d0e95d._se_v1("").intern();
        String fallbackServicesKey = Hb3d0e95d._se_v1("").intern();
        String servicesKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        JSONObject root;
        try {
            // Root parsing has its own handler so that no group is touched when the text is not
            // valid JSON.
            root = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
        String groupsKey = Hb3d0e95d._se_v1("").intern();
        JSONObject groups;
        Iterator<String> keys;
        try {
            // A missing groups object fails the whole call before any group is recorded.
            groups = root.getJSONObject(groupsKey);
            keys = groups.keys();
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
        try {
            while (keys.hasNext()) {
                String groupName = keys.next();
                ServiceGroup serviceGroup = new ServiceGroup();
                serviceGroup.setName(groupName);
                // Each group is parsed only once, and only in detailed mode
                if (this.serviceSet.contains(groupName)) {
                    continue;
                }
                // The name is recorded before the mode check, so a run that is not detailed only
                // collects names. A name marked here stays marked even if parsing the group fails
                // below, so a later call skips that group.
                this.serviceSet.add(groupName);
                if (!this.detailed) {
                    continue;
                }
                JSONObject groupJson = groups.getJSONObject(groupName);
                serviceGroup.setDescription(groupJson.getString(Hb3d0e95d._se_v1("").intern()));
                JSONArray endpoints = groupJson.getJSONArray(Hb3d0e95d._se_v1("").intern());
                for (int i = 0; i < endpoints.length(); i++) {
                    // Each endpoint must be a JSON object; any other element type raises
                    // ClassCastException, which is not caught here.
                    JSONObject endpointJson = (JSONObject) endpoints.get(i);
                    ServiceDetail serviceEndpoint = new ServiceDetail();
                    boolean hasName = endpointJson.has(nameKey);
                    String fallbackNameKey = Hb3d0e95d._se_v1("").intern();
                    String endpointName;
                    if (hasName) {
                        endpointName = endpointJson.getString(nameKey);
                    } else if (endpointJson.has(fallbackNameKey)) {
                        endpointName = endpointJson.getString(fallbackNameKey);
                    } else {
                        Logger.v(tag, Hb3d0e95d._se_v1("").intern());
                        // Endpoints with neither name key get this fixed default name.
                        endpointName = Hb3d0e95d._se_v1("").intern();
                    }
                    serviceEndpoint.setName(endpointName);
                    JSONObject valuesJson = endpointJson.getJSONObject(Hb3d0e95d._se_v1("").intern());
                    // Every value under the endpoint's address object is read as a string and
                    // copied into a new map keyed by the same names.
                    HashMap<String, String> valueMap = new HashMap<>(16);
                    Iterator<String> valueKeys = valuesJson.keys();
                    while (valueKeys.hasNext()) {
                        String valueKey = valueKeys.next();
                        valueMap.put(valueKey, valuesJson.getString(valueKey));
                    }
                    serviceEndpoint.setAddresses(valueMap);
                    // Details are keyed by endpoint name, so two endpoints that share a name are
                    // both passed to addServiceDetail under the same key.
                    serviceGroup.addServiceDetail(serviceEndpoint.getName(), serviceEndpoint);
                }
                // If neither services key is present the group gets null entries, unlike
                // parseServices, which gives an empty list for an empty object.
                List<ServiceEntry> entries = null;
                if (groupJson.has(servicesKey)) {
                    entries = parseServices(null, groupJson.getJSONObject(servicesKey));
                } else if (groupJson.has(fallbackServicesKey)) {
                    entries = parseServices(null, groupJson.getJSONObject(fallbackServicesKey));
                } else {
                    Logger.v(tag, Hb3d0e95d._se_v1("").intern());
                }
                serviceGroup.setServiceEntries(entries);
                // The model is created on demand so groups can be stored even when parseBasic has
                // not run first.
                if (this.localModel == null) {
                    this.localModel = new GrsLocalModel();
                }
                // A group reaches the model only after all of its endpoints and services parsed;
                // groups stored before a later failure stay in the model even though the call
                // returns -1.
                this.localModel.addServiceGroup(groupName, serviceGroup);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }
}
