/*
 * A HashSet pre-filled at construction with four fixed strings, which CountryResolver wraps as its
 * unmodifiable set of recognised country sources.
 */
package com.huawei.hms.framework.network.grs.parser;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.HashSet;

final class ServiceNameSet extends HashSet<String> {
    public ServiceNameSet(int size) {
        super(size);
        add(Hb3d0e95d._se_v1("").intern());
        add(Hb3d0e95d._se_v1("").intern());
        add(Hb3d0e95d._se_v1("").intern());
        add(Hb3d0e95d._se_v1("").intern());
    }
}
