package com.vivo.push.model;

/**
 * The package that hosts the push service, as the package manager last showed it.
 */
public final class ClientPackageInfo {
    private final String packageName;
    private final long versionCode;
    private final boolean disabled;

    public ClientPackageInfo(String packageName, long versionCode, boolean disabled) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.disabled = disabled;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getVersionCode() {
        return this.versionCode;
    }

    public boolean isDisabled() {
        return this.disabled;
    }
}
