package com.igexin.push.config;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The push server's addresses. The push server is not part of this project: the connect address is
// read from the setting igexin.server.url (runs and tests point it at this machine), the address
// list from igexin.xfr.urls (comma separated, defaulting to the connect address).
public final class SDKUrlConfig {
    public static final String SERVER_URL_SETTING = "igexin.server.url";
    public static final String XFR_URLS_SETTING = "igexin.xfr.urls";
    private static volatile String location;
    private static volatile String[] idcConfigUrl = new String[]{Hb3d0e95d._se_v1("").intern()};

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return System.getProperty(SERVER_URL_SETTING, Hb3d0e95d._se_v1("").intern());
    }

    public static String[] getXfrAddress() {
        String list = System.getProperty(XFR_URLS_SETTING);
        if (list == null || list.isEmpty()) {
            return new String[]{getConnectAddress()};
        }
        return list.split(",");
    }

    // A copy: callers change the list they get.
    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(getXfrAddress()));
    }

    public static boolean hasMultipleXfr() {
        return getXfrAddress().length > 1;
    }

    public static String getBiUploadServiceUrl() {
        return Hb3d0e95d._se_v1("").intern();
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static void setLocation(String value) {
        location = value;
    }
}
