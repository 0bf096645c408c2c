package com.huawei.updatesdk.framework.service.factory.model;

import org.json.JSONException;

/**
 * A request to the update server: its own fields make the JSON body, all requests go to one
 * server URL, and the component name says which reply bean TypeFactory makes for it.
 * The setting "updsdk.server.url" (a system property) points the requests at another server.
 */
public class RequestBean {
    private static String url;

    private final String method;

    public RequestBean(String method) {
        this.method = method;
    }

    public static void setUrl(String serverUrl) {
        url = serverUrl;
    }

    public String getUrl() {
        return System.getProperty("updsdk.server.url", url);
    }

    public String getComponentName() {
        return method;
    }

    public String toJson() throws JSONException, IllegalAccessException {
        return Component.write(this).toString();
    }
}
