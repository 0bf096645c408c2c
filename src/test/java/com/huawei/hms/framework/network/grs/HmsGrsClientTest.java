/*
 * Tests the service address lookup. It covers synchronous lookups answered from a cached result,
 * asynchronous queries that fail when no server answers, and response status, expiry and back-off.
 * It also covers routing through a local configuration and reporting query outcomes to analytics.
 * The cache helper writes a result and its expiry under the key the lookup reads, so fresh or
 * expired results can be set up without a server. All lookups share the GrsRequestInfo instance,
 * so cases use different countries to keep their cached state apart.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.c.HianalyticsReporter;
import com.huawei.hms.framework.network.grs.cache.BaseRequestTask;
import com.huawei.hms.framework.network.grs.cache.GrsQueryHandler;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;
import com.huawei.hms.framework.network.grs.local.model.ServiceDetail;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.local.model.ServiceGroup;
import com.huawei.hms.framework.network.grs.parser.CountryResolver;
import com.huawei.hms.framework.network.grs.parser.GrsConfigParser;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.util.ResultCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmsGrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static GrsBaseInfo info(String country) {
        // Only the service country is set, so the country is what tells these requests, and their
        // cache keys, apart.
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return info;
    }

    private void cache(GrsBaseInfo info, String content, long expire) {
        // The expiry is stored as text, in milliseconds since the epoch, under the result's key
        // plus EXPIRE_SUFFIX.
        String key = info.getGrsParasKey(false, true, context);
        GrsRequestInfo.getInstance(context).getCache().putString(key, content);
        GrsRequestInfo.getInstance(context).getCache().putString(key + GrsRequestInfo.EXPIRE_SUFFIX, String.valueOf(expire));
    }

    @Test
    public void syncLookupAnswersFromTheCachedResultPerQuery() {
        // The content maps a service name to its named addresses, so "update" with "ROOT" finds
        // the URL and "OTHER" finds nothing.
        String content = "{\"update\":{\"ROOT\":\"https://update.example/api\"}}";
        // Expiring one minute from now keeps the result fresh for the lookups that follow.
        cache(info("CN"), content, System.currentTimeMillis() + 60_000);
        assertEquals("https://update.example/api", new GrsClient(context, info("CN")).synGetGrsUrl("update", "ROOT"));
        assertNull(new GrsClient(context, info("CN")).synGetGrsUrl("update", "OTHER"));
        // an expired result is asked for again; with no server answering, the old address stays in use
        cache(info("BR"), content, System.currentTimeMillis() - 1);
        assertEquals("https://update.example/api", new GrsClient(context, info("BR")).synGetGrsUrl("update", "ROOT"));
        // no cached result, no server and no local config: no address
        assertNull(new GrsClient(context, info("DE")).synGetGrsUrl("update", "ROOT"));
    }

    @Test
    public void asyncLookupReportsFailureWhenNoServerAnswers() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // The collector lists the services to ask for, and with no server reachable the task's
        // onFailure must fire within ten seconds.
        ReportCollector collector = new ReportCollector(info("FR"), context);
        collector.add("update");
        GrsRequestInfo.getInstance(context).getRequestManager().queryAsync(collector, new BaseRequestTask() {
            @Override
            public void onSuccess(GrsResponse response) {
            }

            @Override
            public void onFailure() {
                failed.countDown();
            }
        }, "update", null);
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void responsesKeepStatusExpiryAndBackOff() {
        // Status 200 counts as successful, and the only header is Date.
        GrsResponse ok = new GrsResponse(200,
                Collections.singletonMap("Date", Collections.singletonList("today")), "{}".getBytes(), 3);
        assertTrue(ok.isSuccessful());
        // One day is 24 × 3600 × 1000 = 86,400,000 ms, and the assertion allows a minute either
        // way.
        long expire = Long.parseLong(ok.getExpireDate()) - System.currentTimeMillis();
        assertTrue("default expiry is one day", Math.abs(expire - 24 * 3600 * 1000L) < 60_000);

        // a 503 puts the query's key into back-off under the key that the dispatcher reads
        GrsBaseInfo info = info("IT");
        GrsResponse busy = new GrsResponse(503, Collections.emptyMap(), new byte[0], 3);
        assertTrue(busy.isServiceUnavailable());
        // The handler gets the 503 directly, as if a server had returned it.
        new GrsQueryHandler(new ReportCollector(info, context), GrsRequestInfo.getInstance(context)).onResultReceived(busy);
        assertNotNull(ResultCache.get(info.getGrsParasKey(false, true, context)));
    }

    @Test
    public void localConfigRoutesTheResolvedCountryToItsAddresses() {
        GrsConfigParser loader = new GrsConfigParser(context, true);
        ServiceEntry entry = new ServiceEntry();
        entry.setId("europe");
        // the route policy's sources are hidden strings, so the resolved country is ""
        assertEquals("", CountryResolver.resolveCountry(context, null, "update", info("DE"), true));
        // The entry lists the value the resolver just returned, so the lookup for DE lands on
        // entry europe, whose detail of the same name gives the ROOT address.
        entry.setCountries(new HashSet<>(Collections.singletonList("")));
        ServiceDetail detail = new ServiceDetail();
        detail.setName("europe");
        detail.setAddresses(Collections.singletonMap("ROOT", "https://eu.example"));
        ServiceGroup group = new ServiceGroup();
        group.setName("update");
        group.setServiceEntries(Collections.singletonList(entry));
        group.addServiceDetail("europe", detail);
        loader.localModel = new GrsLocalModel();
        loader.localModel.addServiceGroup("update", group);
        assertEquals("https://eu.example",
                loader.getServiceUrl(context, GrsRequestInfo.getInstance(context), info("DE"), "update", "ROOT", true));
        // A service group that the local model does not hold yields null.
        assertNull(loader.getServiceUrl(context, GrsRequestInfo.getInstance(context), info("DE"), "other", "ROOT", true));
    }

    @Test
    public void queryReportGoesToAnalytics() throws Exception {
        GrsResponse ok = new GrsResponse(200, Collections.emptyMap(), "{}".getBytes(), 12);
        ok.setRoute("https://grs.example/path");
        GrsResponse failed = new GrsResponse(new ConnectException("refused"), 5);
        failed.setRoute("https://other.example/");
        // The event may reach the log only after report returns, so the loop below polls the log
        // up to 100 times, 50 ms apart.
        HianalyticsReporter.report(new ArrayList<>(Arrays.asList(failed, ok)), 99, new JSONArray(), context);
        List<ShadowLog.LogItem> events = Collections.emptyList();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            events = ShadowLog.getLogsForTag("HianalyticsHelper");
        }
        // Both responses end up in one analytics event.
        assertEquals(1, events.size());
        // the failed response goes into the list of other responses
        assertTrue(events.get(0).msg, events.get(0).msg.contains("[{"));
    }
}
