/*
 * Chooses the country a GRS request should use from a spec string. resolveCountry rejects an empty
 * spec and returns a fixed value for two fixed specs. Any other spec goes to pickCountry, which
 * splits it into source names and tries them left to right. The sources are the GrsBaseInfo
 * server, registration and issue countries, or an address lookup through GrsUrlResolver.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsUrlResolver;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    /**
     * Unmodifiable view of the source names filled in by ServiceNameSet; pickCountry ignores any
     * token that is not in it.
     */
    public static final Set<String> COUNTRY_SOURCES = Collections.unmodifiableSet(new ServiceNameSet(16));
    private static final String TAG = "";

    /**
     * An empty spec gives null, while pickCountry gives an empty string when nothing matches, so
     * callers see these as two different outcomes.
     */
    public static String resolveCountry(Context context, GrsRequestInfo grsRequestInfo,
            String country, GrsBaseInfo grsBaseInfo, boolean isAgg) {
        if (TextUtils.isEmpty(country)) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern());
            return null;
        }
        if (!Hb3d0e95d._se_v1("").intern().equals(country)
                && !Hb3d0e95d._se_v1("").intern().equals(country)) {
            return pickCountry(context, grsRequestInfo, country, grsBaseInfo, isAgg);
        }
        Logger.v(TAG, Hb3d0e95d._se_v1("").intern());
        return Hb3d0e95d._se_v1("").intern();
    }

    private static String pickCountry(Context context, GrsRequestInfo grsRequestInfo,
            String country, GrsBaseInfo grsBaseInfo, boolean isAgg) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        String separator = Hb3d0e95d._se_v1("").intern();
        // The first listed source that yields a usable country wins
        for (String source : country.split(separator)) {
            if (COUNTRY_SOURCES.contains(source.trim())) {
                String serKey = Hb3d0e95d._se_v1("").intern();
                // A country equal to this marker counts as unusable, like an empty one, so the
                // loop goes on to the next source instead of returning it.
                String invalidCountry = Hb3d0e95d._se_v1("").intern();
                if (serKey.equals(source.trim())) {
                    if (!TextUtils.isEmpty(serCountry) && !invalidCountry.equals(serCountry)) {
                        Logger.i(TAG, Hb3d0e95d._se_v1("").intern() + serCountry);
                        return serCountry;
                    }
                }
                String regKey = Hb3d0e95d._se_v1("").intern();
                if (regKey.equals(source.trim())) {
                    if (!TextUtils.isEmpty(regCountry) && !invalidCountry.equals(regCountry)) {
                        Logger.i(TAG, Hb3d0e95d._se_v1("").intern() + regCountry);
                        return regCountry;
                    }
                }
                String issueKey = Hb3d0e95d._se_v1("").intern();
                if (issueKey.equals(source.trim())) {
                    if (!TextUtils.isEmpty(issueCountry) && !invalidCountry.equals(issueCountry)) {
                        Logger.i(TAG, Hb3d0e95d._se_v1("").intern() + issueCountry);
                        return issueCountry;
                    }
                }
                // Unlike the three stored countries, the lookup result is returned without any
                // check, so this source ends the search even when it yields nothing. The resolver
                // gets a fresh GrsBaseInfo, not the caller's.
                String lookupKey = Hb3d0e95d._se_v1("").intern();
                if (lookupKey.equals(source.trim())) {
                    String resolveAddress = new GrsUrlResolver(context, grsRequestInfo,
                            new GrsBaseInfo()).resolveAddress(isAgg);
                    Logger.i(TAG, Hb3d0e95d._se_v1("").intern() + resolveAddress);
                    return resolveAddress;
                }
            }
        }
        // Reached when no token is recognised or every recognised source gave an unusable country.
        return "";
    }
}
