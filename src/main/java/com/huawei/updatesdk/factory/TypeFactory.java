/*
 * Creates Component objects from a string key by looking up a class in a static registry, filled
 * once when the class loads, and instantiating it through reflection with its no-argument
 * constructor.
 */
package com.huawei.updatesdk.factory;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.ContentBean;

import java.util.HashMap;
import java.util.Map;

public class TypeFactory {

    // Maps a type key to the class instantiated for it
    private static final Map<String, Class> registry = new HashMap();

    public static Component create(String string) throws IllegalAccessException, InstantiationException {
        Class clazz = registry.get(string);
        // An unknown key fails with an InstantiationException whose message ends with the
        // requested key, instead of returning null.
        if (clazz == null) {
            throw new InstantiationException(
                    Hb3d0e95d._se_v1("").intern() + string
            );
        }
        // newInstance needs an accessible no-argument constructor, and the cast throws
        // ClassCastException if a registered class is not a Component.
        return (Component) clazz.newInstance();
    }


    static {
        // A later put with an equal key replaces the earlier entry, so both classes stay reachable
        // only if the two keys differ.
        registry.put(
                Hb3d0e95d._se_v1("").intern(),
                AppInfoBean.class
        );
        registry.put(
                Hb3d0e95d._se_v1("").intern(),
                ContentBean.class);
    }
}
