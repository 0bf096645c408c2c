package com.igexin.push.check;

// Present when the SDK's extension module is in the app; AppScanner reads NAME to find out.
public final class ExtensionInfo {

    public static final String NAME = ExtensionInfo.class.getName();

    private ExtensionInfo() {
    }
}
