package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The request parameters of a GRS query: the countries that pick a service group's route and the app name.
 */
public class GrsBaseInfo {
    private String serCountry;

    private String regCountry;

    private String issueCountry;

    private String appName;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Joins the set parameters as a URL query ("name=value&..."), the given app name included.
     *
     * @param withIssue also join the issue country
     * @param withPackage also join the package name of the context
     */
    public String getGrsReqParamJoint(boolean withIssue, boolean withPackage, String appName, Context context) {
        StringBuilder sb = new StringBuilder();
        append(sb, "serCountry", serCountry);
        append(sb, "regCountry", regCountry);
        if (withIssue) {
            append(sb, "issueCountry", issueCountry);
        }
        append(sb, "appName", appName);
        if (withPackage && context != null) {
            append(sb, "package", context.getPackageName());
        }
        return sb.toString();
    }

    /** The key under which this query's results and back-off are kept. */
    public String getGrsParasKey(boolean withIssue, boolean withPackage, Context context) {
        return getGrsReqParamJoint(withIssue, withPackage, appName, context);
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
