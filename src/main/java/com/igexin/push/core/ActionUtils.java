package com.igexin.push.core;

// Names the core compares with: the SDK's own service and the network name used when none is known.
public class ActionUtils {
  public static final String serviceClassName = "com.igexin.sdk.PushService";
  public static String defaultServiceName = serviceClassName;
  public static String DEFAULT_NETWORK_NAME = "";
}
