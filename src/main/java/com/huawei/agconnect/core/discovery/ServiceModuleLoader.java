/*
 * Finds service modules listed as meta-data on this package's ServiceDiscovery service, creates
 * each one by class name, and collects the components it registers. loadModules drives the flow:
 * getMetaData reads the manifest bundle, getModuleNames keeps the marked entries and orders their
 * class names by priority, and instantiate creates each module through reflection. Each module is
 * initialized with the stored context before its components are requested. A failure at any step
 * is logged and only the affected module is skipped, so the result can be shorter than the
 * declared list, or empty.
 */
package com.huawei.agconnect.core.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceComponent;
import unnamed.ServiceModule;

public class ServiceModuleLoader {
    /**
     * Used to read the package meta-data and also passed to every loaded module for initialization
     * and component lookup.
     */
    public final Context context;

    public ServiceModuleLoader(Context context) {
        this.context = context;
    }

    // Orders module entries by ascending priority value
    public static class PriorityComparator implements Serializable, Comparator<Map.Entry<String, Integer>> {
        /**
         * Private, so only the enclosing loader creates it, in getModuleNames.
         */
        private PriorityComparator() {
        }

        @Override
        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
            return o1.getValue() - o2.getValue();
        }
    }

    /**
     * Loads the class by name and builds it with its no-argument constructor, but only if it
     * implements ServiceModule. Otherwise, or if loading or construction fails, it logs and
     * returns null. The cast to T is unchecked, so a caller expecting a narrower subtype gets a
     * ClassCastException at its own assignment, not here.
     */
    public final <T extends ServiceModule> T instantiate(String className) {
        String errorPrefix = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        try {
            Class<?> claz = Class.forName(className);
            Class<ServiceModule> iface = ServiceModule.class;
            // The type check comes before newInstance, so no constructor of an unrelated class is
            // ever run.
            if (iface.isAssignableFrom(claz)) {
                return (T) Class.forName(className).newInstance();
            }
            Log.e(tag, claz + Hb3d0e95d._se_v1("").intern());
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
            return null;
        } catch (InstantiationException exception) {
            Log.e(tag, errorPrefix + exception.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException exception) {
            Log.e(tag, errorPrefix + exception.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Components come back in module priority order, because modules are handled in the order
     * getModuleNames returns and each module's list is appended whole.
     */
    public List<ServiceComponent> loadModules() {
        String tag = Hb3d0e95d._se_v1("").intern();
        Log.i(tag, Hb3d0e95d._se_v1("").intern());
        ServiceModule module;
        List<String> moduleClazNames = getModuleNames();
        List<ServiceComponent> components = new ArrayList();
        for (String className : moduleClazNames) {
            module = instantiate(className);
            if (module != null) {
                // In each loop pass the module is initialized first and only then asked for its
                // components.
                module.initialize(context);
                List<ServiceComponent> registeredComponents = module.getComponents(context);
                // A module that returns null adds nothing, and the rest of the load carries on.
                if (registeredComponents != null) {
                    components.addAll(registeredComponents);
                }
            }
        }
        Log.i(tag, Hb3d0e95d._se_v1("").intern() + components.size());
        return components;
    }

    public final List<String> getModuleNames() {
        List<String> modules = new ArrayList();
        Bundle metaData = getMetaData();
        if (metaData == null) {
            return modules;
        }
        // Keyed by class name, so a name declared twice keeps whichever priority the bundle
        // iteration reached last.
        Map<String, Integer> moduleMap = new HashMap(10);
        for (String key : metaData.keySet()) {
            // getString gives null for a non-string value, and null fails the equals check below,
            // so only string entries equal to the marker are treated as modules.
            String value = metaData.getString(key);
            if (Hb3d0e95d._se_v1("").intern().equals(value)) {
                // The key is split on a fixed separator into a class name and an optional
                // priority.
                String[] tags = key.split(Hb3d0e95d._se_v1("").intern());
                String logTag = Hb3d0e95d._se_v1("").intern();
                if (tags.length == 2) {
                    try {
                        moduleMap.put(tags[0], Integer.valueOf(tags[1]));
                    } catch (NumberFormatException e) {
                        // A priority that is not an integer drops that entry completely.
                        Log.e(logTag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
                    }
                } else if (tags.length == 1) {
                    // An entry without a priority defaults to 1000, so a key carrying priority 5
                    // sorts ahead of a bare key and one carrying 2000 sorts after it.
                    moduleMap.put(tags[0], 1000);
                } else {
                    // A key that splits into more than two parts is logged and ignored.
                    Log.e(logTag, Hb3d0e95d._se_v1("").intern() + key);
                }
            }
        }
        List<Map.Entry<String, Integer>> list = new ArrayList(moduleMap.entrySet());
        // Lower values load first. The sort is stable, so entries with equal priority keep the
        // HashMap iteration order, which is unspecified.
        Collections.sort(list, new PriorityComparator());
        for (Map.Entry<String, Integer> entry : list) {
            modules.add(entry.getKey());
        }
        return modules;
    }

    /**
     * Returns the meta-data of the ServiceDiscovery service in this package. It returns null when
     * the package manager is missing, the component is not found, or no info comes back, and
     * getModuleNames treats that as no modules.
     */
    public final Bundle getMetaData() {
        String tag = Hb3d0e95d._se_v1("").intern();
        PackageManager pm = this.context.getPackageManager();
        if (pm == null) {
            return null;
        }
        try {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
            if (info != null) {
                return info.metaData;
            }
            Log.e(tag, Hb3d0e95d._se_v1("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, Hb3d0e95d._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }
}
