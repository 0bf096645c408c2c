/*
 * Loads a local routing configuration from one named asset file and from any further asset files
 * whose names match a pattern, then answers address lookups for a service and a country. Concrete
 * subclasses supply parseBasic, parseExtended and parseFallback, while this class turns a
 * top-level entry list into serviceEntries and a services array into localModel, recording each
 * service name in serviceSet so the first file to name a service wins. When detailed is false,
 * parseServices records names only and builds no model. A lookup needs ready to be true, which
 * this class only reads. It then resolves a country, maps it to an entry id and returns that
 * detail's address map.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;
import com.huawei.hms.framework.network.grs.local.model.ServiceDetail;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.local.model.ServiceGroup;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GrsLocalLoader {
    /**
     * Filled by parseJsonList and consumed once by fillCountryUrls, which then resets it to null;
     * parseData only refills it while it is null or empty, so the first file that yields entries
     * supplies them.
     */
    public List<ServiceEntry> serviceEntries;
    /**
     * Created lazily by parseServices for the first group in detailed mode; while it stays null,
     * getServiceParams returns null.
     */
    public GrsLocalModel localModel;
    /**
     * Shared country-to-entry-id map used by getServiceParams for groups that carry no entries of
     * their own; being a ConcurrentHashMap, it rejects null keys and values with
     * NullPointerException.
     */
    public Map<String, String> countryUrls = new ConcurrentHashMap<>(16);
    public boolean ready = false;
    /**
     * Switches on parseExtended, the top-level entry list and the building of groups, details and
     * addresses in parseServices.
     */
    public boolean detailed = false;
    /**
     * Names seen across every parsed file; a name already present makes parseServices skip that
     * group entirely.
     */
    public Set<String> serviceSet = new HashSet<>(16);

    // Parses every matching asset file; succeeds if at least one of them parses.
    private int loadFromAssets(Context context) {
        String tag = Hb3d0e95d._se_v1("").intern();
        AssetManager assets = context.getAssets();
        int result = -1;
        try {
            String[] fileNames = assets.list("");
            if (fileNames != null && fileNames.length > 0) {
                int length = fileNames.length;
                int index = 0;
                while (index < length) {
                    String fileName = fileNames[index];
                    String pattern = Hb3d0e95d._se_v1("").intern();
                    // The && short-circuits, so only names matching the pattern are read and
                    // parsed; a file that fails to parse does not stop the loop, and result
                    // becomes 0 once any file succeeds.
                    if (Pattern.matches(pattern, fileName)
                            && parseData(AssetReader.readAsset(fileName, context)) == 0) {
                        Logger.i(tag, Hb3d0e95d._se_v1("").intern());
                        result = 0;
                    }
                    index++;
                }
            }
        } catch (IOException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern());
        }
        return result;
    }

    private int loadFromFile(String fileName, Context context) {
        // Content that TextUtils.isEmpty treats as empty (null or zero length) makes parseContent
        // return -1, so an unreadable file fails here.
        if (parseContent(AssetReader.readAsset(fileName, context)) != 0) {
            return -1;
        }
        Logger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        return 0;
    }

    /**
     * Builds a fresh map per lookup and leaves countryUrls untouched; when several entries list
     * the same country, the last one in list order wins. Example: entries A {X} and B {X, Y} with
     * countryOrArea X leave X mapped to B's id.
     */
    private Map<String, String> buildCountryUrls(List<ServiceEntry> list, GrsBaseInfo grsBaseInfo, String countryOrArea) {
        Map<String, String> hashMap = new ConcurrentHashMap<>(16);
        // A fixed pair is seeded before matching, so the map is never empty even if no entry lists
        // any of the countries.
        hashMap.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        for (ServiceEntry serviceEntry : list) {
            if (serviceEntry.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                hashMap.put(grsBaseInfo.getIssueCountry(), serviceEntry.getId());
            }
            if (serviceEntry.getCountries().contains(grsBaseInfo.getRegCountry())) {
                hashMap.put(grsBaseInfo.getRegCountry(), serviceEntry.getId());
            }
            if (serviceEntry.getCountries().contains(grsBaseInfo.getSerCountry())) {
                hashMap.put(grsBaseInfo.getSerCountry(), serviceEntry.getId());
            }
            if (serviceEntry.getCountries().contains(countryOrArea)) {
                Logger.v(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                hashMap.put(countryOrArea, serviceEntry.getId());
            }
        }
        return hashMap;
    }

    /**
     * Steps run in a fixed order and the first nonzero code is returned: extended parsing (only
     * when detailed), then basic, then fallback. Example: detailed true, parseExtended 0,
     * parseBasic 0, so the result is whatever parseFallback returns.
     */
    private int parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        int parseExtended;
        if (this.detailed) {
            parseExtended = parseExtended(content);
            if (parseExtended != 0) {
                return parseExtended;
            }
        }
        parseExtended = parseBasic(content);
        return parseExtended == 0 ? parseFallback(content) : parseExtended;
    }

    private int parseData(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        // The entry list is parsed only while none is held, so later asset files cannot replace
        // it; a failure here returns early and that file's services are not parsed.
        if (this.detailed && (this.serviceEntries == null || this.serviceEntries.isEmpty())) {
            int parseJsonList = parseJsonList(content);
            if (parseJsonList != 0) {
                return parseJsonList;
            }
        }
        return parseServicesJson(content);
    }

    public abstract int parseBasic(String content);

    public int loadConfig(String fileName, Context context, boolean required) {
        // If the named file loads, or it is not required, the matching assets are also scanned and
        // 0 is returned whatever the scan yields. Example: required false and the file fails, so
        // the assets are still scanned and the call returns 0. A required file that fails returns
        // -1 with no scan.
        if (loadFromFile(fileName, context) == 0 || !required) {
            loadFromAssets(context);
            return 0;
        }
        return -1;
    }

    public GrsLocalModel getLocalModel() {
        return this.localModel;
    }

    public String getServiceUrl(Context context, GrsRequestInfo grsRequestInfo, GrsBaseInfo grsBaseInfo, String serviceName, String key, boolean useCache) {
        Map<String, String> serviceParams = getServiceParams(context, grsRequestInfo, grsBaseInfo, serviceName, useCache);
        if (serviceParams != null) {
            // Picks a single address by key from the service's address map; null comes back both
            // when the service cannot be resolved and when the key is absent.
            return serviceParams.get(key);
        }
        Object[] args = new Object[]{serviceName};
        Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), args);
        return null;
    }

    public List<ServiceEntry> parseModelList(JSONArray jsonArray) {
        String groupsKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        // Null or empty input yields a new empty list rather than null, so callers can always
        // iterate the result.
        if (jsonArray == null || jsonArray.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ServiceEntry> entries = new ArrayList<>(16);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ServiceEntry serviceEntry = new ServiceEntry();
                // Each element must carry id, name and description strings; getString throws
                // JSONException when one is missing, and the catch below turns that into an empty
                // list.
                serviceEntry.setId(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setName(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setDescription(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                JSONArray countries = null;
                boolean hasGroups = jsonObject.has(groupsKey);
                String fallbackKey = Hb3d0e95d._se_v1("").intern();
                if (hasGroups) {
                    countries = jsonObject.getJSONArray(groupsKey);
                } else if (jsonObject.has(fallbackKey)) {
                    countries = jsonObject.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, Hb3d0e95d._se_v1("").intern());
                }
                Set<String> countrySet = new HashSet<>(16);
                // One element with no country array, or an empty one, makes the whole method
                // return an empty list, dropping any entries already built.
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countries.length(); j++) {
                    // The cast needs string elements; any other value type throws
                    // ClassCastException, which the JSONException handler does not catch.
                    countrySet.add((String) countries.get(j));
                }
                serviceEntry.setCountries(countrySet);
                entries.add(serviceEntry);
            }
            return entries;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    public Map<String, String> getServiceParams(Context context, GrsRequestInfo grsRequestInfo, GrsBaseInfo grsBaseInfo, String serviceName, boolean useCache) {
        // Each failed step in this chain (not ready, no model, unknown service, no resolved
        // country) returns null so callers can tell no local answer exists.
        if (!this.ready) {
            return null;
        }
        GrsLocalModel grsLocalModel = this.localModel;
        String tag = Hb3d0e95d._se_v1("").intern();
        if (grsLocalModel == null) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern());
            return null;
        }
        ServiceGroup serviceGroup = grsLocalModel.getServiceGroup(serviceName);
        if (serviceGroup == null) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), (Object) serviceName);
            return null;
        }
        String countryOrArea = CountryResolver.resolveCountry(context, grsRequestInfo, serviceGroup.getName(), grsBaseInfo, useCache);
        if (countryOrArea == null) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), (Object) serviceGroup.getName());
            return null;
        }
        Map<String, String> map;
        List<ServiceEntry> entries = serviceGroup.getServiceEntries();
        // A group without entries falls back on the shared countryUrls, which holds only what
        // fillCountryUrls has put in.
        if (entries == null || entries.size() == 0) {
            map = this.countryUrls;
        } else {
            map = buildCountryUrls(entries, grsBaseInfo, countryOrArea);
        }
        // The entry id mapped to the resolved country names the detail whose address map is
        // returned.
        ServiceDetail serviceDetail = serviceGroup.getServiceDetail(map.get(countryOrArea));
        return serviceDetail != null ? serviceDetail.getAddresses() : null;
    }

    /**
     * Applies the same matching as buildCountryUrls, but for the three base-info countries only
     * and into the shared map; the last matching entry wins per country.
     */
    public void fillCountryUrls(GrsBaseInfo grsBaseInfo) {
        this.countryUrls.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        if (this.serviceEntries != null && !this.serviceEntries.isEmpty()) {
            for (ServiceEntry serviceEntry : this.serviceEntries) {
                if (serviceEntry.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                    this.countryUrls.put(grsBaseInfo.getIssueCountry(), serviceEntry.getId());
                }
                if (serviceEntry.getCountries().contains(grsBaseInfo.getRegCountry())) {
                    this.countryUrls.put(grsBaseInfo.getRegCountry(), serviceEntry.getId());
                }
                if (serviceEntry.getCountries().contains(grsBaseInfo.getSerCountry())) {
                    this.countryUrls.put(grsBaseInfo.getSerCountry(), serviceEntry.getId());
                }
            }
            // Clearing the list makes the entries apply once; later calls only re-add the fixed
            // pair.
            this.serviceEntries = null;
        }
    }

    public abstract int parseExtended(String content);

    public Set<String> getServiceNames() {
        // Returns the live set itself, so callers see names added by files parsed later.
        return this.serviceSet;
    }

    public void parseServices(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() != 0) {
            String tag = Hb3d0e95d._se_v1("").intern();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ServiceGroup serviceGroup = new ServiceGroup();
                // Every element needs a name string; getString throws JSONException otherwise,
                // which aborts the remaining elements but keeps groups already added.
                String serviceName = jsonObject.getString(Hb3d0e95d._se_v1("").intern());
                serviceGroup.setName(serviceName);
                if (!this.serviceSet.contains(serviceName)) {
                    this.serviceSet.add(serviceName);
                    if (this.detailed) {
                        // In detailed mode the route policy and the details array are required; a
                        // missing one throws and ends parsing of the array.
                        serviceGroup.setRoutePolicy(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                        JSONArray details = jsonObject.getJSONArray(Hb3d0e95d._se_v1("").intern());
                        for (int j = 0; j < details.length(); j++) {
                            JSONObject detailObject = (JSONObject) details.get(j);
                            ServiceDetail serviceDetail = new ServiceDetail();
                            String nameKey = Hb3d0e95d._se_v1("").intern();
                            String detailName;
                            // A detail's name comes from the first key if present, else from the
                            // second, else a fixed default is used.
                            if (detailObject.has(nameKey)) {
                                detailName = detailObject.getString(nameKey);
                            } else {
                                nameKey = Hb3d0e95d._se_v1("").intern();
                                if (detailObject.has(nameKey)) {
                                    detailName = detailObject.getString(nameKey);
                                } else {
                                    Logger.v(tag, Hb3d0e95d._se_v1("").intern());
                                    detailName = Hb3d0e95d._se_v1("").intern();
                                }
                            }
                            serviceDetail.setName(detailName);
                            // The address object is required, and every key in it is copied as a
                            // string into a new map for this detail.
                            JSONObject addressObject = detailObject.getJSONObject(Hb3d0e95d._se_v1("").intern());
                            HashMap<String, String> addresses = new HashMap<>(16);
                            Iterator<String> keys = addressObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                addresses.put(key, addressObject.getString(key));
                            }
                            serviceDetail.setAddresses(addresses);
                            serviceGroup.addServiceDetail(serviceDetail.getName(), serviceDetail);
                        }
                        // Entries stay null when neither key is present; parseModelList itself
                        // never returns null, so null here means the group has no entry list.
                        List<ServiceEntry> entries = null;
                        String groupsKey = Hb3d0e95d._se_v1("").intern();
                        if (jsonObject.has(groupsKey)) {
                            entries = parseModelList(jsonObject.getJSONArray(groupsKey));
                        } else {
                            groupsKey = Hb3d0e95d._se_v1("").intern();
                            if (jsonObject.has(groupsKey)) {
                                entries = parseModelList(jsonObject.getJSONArray(groupsKey));
                            } else {
                                Logger.i(tag, Hb3d0e95d._se_v1("").intern());
                            }
                        }
                        serviceGroup.setServiceEntries(entries);
                        if (this.localModel == null) {
                            this.localModel = new GrsLocalModel();
                        }
                        this.localModel.addServiceGroup(serviceName, serviceGroup);
                    }
                }
            }
        }
    }

    /**
     * serviceEntries is replaced with an empty list before parsing, so any failure leaves it empty
     * rather than null and parseData will retry on the next file.
     */
    public int parseJsonList(String content) {
        String groupsKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        this.serviceEntries = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = null;
            boolean hasGroups = jsonObject.has(groupsKey);
            String fallbackKey = Hb3d0e95d._se_v1("").intern();
            if (hasGroups) {
                jsonArray = jsonObject.getJSONArray(groupsKey);
            } else if (jsonObject.has(fallbackKey)) {
                jsonArray = jsonObject.getJSONArray(fallbackKey);
            } else {
                Logger.e(tag, Hb3d0e95d._se_v1("").intern());
            }
            // Reached only when neither key was present; invalid JSON or a bad array is handled by
            // the catch instead.
            if (jsonArray == null) {
                return -1;
            }
            this.serviceEntries.addAll(parseModelList(jsonArray));
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public int parseServicesJson(String content) {
        JSONObject jsonObject;
        try {
            // Invalid JSON and a missing or malformed services array are caught separately; both
            // return -1, but groups that parseServices added before throwing stay in localModel.
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
        String servicesKey = Hb3d0e95d._se_v1("").intern();
        try {
            parseServices(jsonObject.getJSONArray(servicesKey));
            return 0;
        } catch (JSONException e) {
            Logger.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }

    public abstract int parseFallback(String content);
}
