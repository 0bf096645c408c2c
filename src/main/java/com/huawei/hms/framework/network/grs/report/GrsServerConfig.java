package com.huawei.hms.framework.network.grs.report;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The GRS server settings read from the bundled server config: host urls, the app path format
 * (takes the app name), the common path, and the overall query timeout.
 * The server address may be set by the system property "hms.grs.server.url" (comma-separated urls),
 * which takes the place of the bundled host urls.
 */
public class GrsServerConfig {
    public static final String SERVER_URL_PROPERTY = "hms.grs.server.url";

    private List<String> baseUrls;

    private String queryPath;

    private String serverName;

    private int queryTimeout;

    public void setBaseUrls(List<String> baseUrls) {
        this.baseUrls = baseUrls;
    }

    public void setQueryPath(String queryPath) {
        this.queryPath = queryPath;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public List<String> getHostUrls() {
        String setting = System.getProperty(SERVER_URL_PROPERTY);
        return TextUtils.isEmpty(setting) ? baseUrls : Arrays.asList(setting.split(","));
    }

    public String getAppPathFormat() {
        return queryPath;
    }

    public String getCommonPath() {
        return serverName;
    }

    public int getTimeoutSeconds() {
        return queryTimeout;
    }
}
