/*
 * Holds a required fallback and an optional primary value; get returns the primary when it is
 * non-null and otherwise the fallback.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.Hb3d0e95d;

public class FallbackHolder<T> {
    private T primary;
    private T fallback;

    public FallbackHolder(T fallback) {
        // Rejecting a null fallback means get can never return null.
        if (fallback == null) {
            throw new RuntimeException(Hb3d0e95d._se_v1("").intern());
        }
        this.fallback = fallback;
    }

    public T get() {
        T t = this.primary;
        return t != null ? t : this.fallback;
    }
}
