/*
 * Reads the app's local GRS configuration JSON into fields inherited from GrsLocalLoader. The
 * constructor takes the configured file name, or a fixed default when none is set, and calls the
 * inherited loadConfig. ready is set only when loadConfig returns 0. parseBasic fills localModel
 * from the first element of a top-level array, and parseExtended builds serviceEntries.
 * parseFallback defers to the inherited parseServicesJson. Each parse method returns 0 on success
 * and -1 on failure.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigLoader extends GrsLocalLoader {
    public LocalConfigLoader(Context context, boolean detailed) {
        this.detailed = detailed;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + appConfigName);
        if (loadConfig(TextUtils.isEmpty(appConfigName) ? Hb3d0e95d._se_v1("").intern() : appConfigName, context, true)
                == 0) {
            this.ready = true;
        }
    }

    /**
     * localModel is replaced before parsing, so a failed parse leaves a model holding only what
     * was set before the failure, such as the name. Only the first element of the list array is
     * read. The second array must exist and be non-empty, but its contents are not stored here. A
     * missing key or a wrong type throws JSONException, and each nesting level logs its own
     * warning before returning -1.
     */
    @Override // com.huawei.hms.framework.network.grs.parser.GrsLocalLoader
    public int parseBasic(String content) {
        String servicesKey = Hb3d0e95d._se_v1("").intern();
        this.localModel = new GrsLocalModel();
        try {
            JSONObject root = new JSONObject(content);
            String listKey = Hb3d0e95d._se_v1("").intern();
            try {
                JSONObject configObject = root.getJSONArray(listKey).getJSONObject(0);
                String nameKey = Hb3d0e95d._se_v1("").intern();
                try {
                    this.localModel.setName(configObject.getString(nameKey));
                    String arrayKey = Hb3d0e95d._se_v1("").intern();
                    try {
                        JSONArray jsonArray = configObject.getJSONArray(arrayKey);
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return -1;
                        }
                        // The services array is optional; without it the basic model is still
                        // accepted.
                        if (configObject.has(servicesKey)) {
                            parseServices(configObject.getJSONArray(servicesKey));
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
    }

    /**
     * serviceEntries is reset and then rebuilt from a list found under either of two keys, with
     * the first key taking precedence. If neither key is present the result is -1, while an empty
     * list gives 0 with no entries. Every entry must carry name, type and id strings, or the
     * JSONException ends the whole parse with -1. Entries added before a failure stay in the list.
     */
    @Override // com.huawei.hms.framework.network.grs.parser.GrsLocalLoader
    public int parseExtended(String content) {
        String valuesKey = Hb3d0e95d._se_v1("").intern();
        String listKey = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        this.serviceEntries = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(content);
            boolean hasList = root.has(listKey);
            String altListKey = Hb3d0e95d._se_v1("").intern();
            JSONArray jsonArray;
            if (hasList) {
                jsonArray = root.getJSONArray(listKey);
            } else if (root.has(altListKey)) {
                jsonArray = root.getJSONArray(altListKey);
            } else {
                Logger.e(tag, Hb3d0e95d._se_v1("").intern());
                jsonArray = null;
            }
            if (jsonArray == null) {
                return -1;
            }
            if (jsonArray.length() == 0) {
                return 0;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ServiceEntry serviceEntry = new ServiceEntry();
                serviceEntry.setName(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setType(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                serviceEntry.setId(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
                // Values likewise come from either of two keys, with the first preferred.
                boolean hasValues = jsonObject.has(valuesKey);
                String altValuesKey = Hb3d0e95d._se_v1("").intern();
                JSONArray valuesArray;
                if (hasValues) {
                    valuesArray = jsonObject.getJSONArray(valuesKey);
                } else if (jsonObject.has(altValuesKey)) {
                    valuesArray = jsonObject.getJSONArray(altValuesKey);
                } else {
                    Logger.w(tag, Hb3d0e95d._se_v1("").intern());
                    valuesArray = null;
                }
                // A set, so repeated values in one entry collapse: for example, values
                // ["a","a","b"] give a two-element set.
                Set<String> values = new HashSet<>(16);
                // An entry without values invalidates the whole configuration
                if (valuesArray == null || valuesArray.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < valuesArray.length(); j++) {
                    // Each element is cast to String, so the values must be JSON strings.
                    values.add((String) valuesArray.get(j));
                }
                serviceEntry.setCountries(values);
                this.serviceEntries.add(serviceEntry);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, Hb3d0e95d._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Delegates unchanged to the inherited services parser.
     */
    @Override // com.huawei.hms.framework.network.grs.parser.GrsLocalLoader
    public int parseFallback(String content) {
        return parseServicesJson(content);
    }
}
