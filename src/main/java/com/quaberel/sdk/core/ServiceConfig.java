package com.quaberel.sdk.core;

import android.content.Context;

/** The SDK's context and the service that ServiceResolver found. */
public final class ServiceConfig {
    public static Context context;
    public static String servicePackage;
    public static String serviceName;
}
