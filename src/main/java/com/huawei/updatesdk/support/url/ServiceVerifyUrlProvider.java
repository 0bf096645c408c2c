/*
 * Resolves the update server URL and keeps it in a static field shared by all instances. When
 * onUrlsLoaded receives the URL list, it first tries to build a URL through ServiceVerifyKit from
 * an intent, the looked-up country values and the device type's property keys. If that gives
 * nothing, it sends a retried check request to the default URL from resources and takes the URL
 * from the response. onUrlChanged replaces the cached value directly, and while a value is cached
 * onUrlsLoaded returns at once.
 */
package com.huawei.updatesdk.support.url;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.b.e.ServerUrlProvider;
import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.factory.QueryTask;
import com.huawei.updatesdk.framework.service.factory.model.Component;
import com.huawei.updatesdk.framework.service.factory.model.RequestBean;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.ContentBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.devicetype.DeviceType;
import com.huawei.updatesdk.devicetype.DeviceTypeManager;
import com.huawei.updatesdk.util.ConfigChecker;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifyUrlProvider extends ServerUrlProvider {

    /**
     * Static, so a URL resolved through one instance is seen by every instance; null or empty
     * means not yet resolved.
     */
    private static String cachedUrl;

    /**
     * Any exception is caught and only logged, so the method returns null on failure and callers
     * treat null or empty as "try the server instead".
     */
    private String buildUrl(List<String> countries) {
        String TAG = StringDecoder._se_v1("").intern();
        String url = null;
        try {
            Context ctx = ContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            builder.c(ctx).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Only a single entry is resolved and handed to the verifier
            if (!FormatUtils.isEmpty(countries) && countries.size() < 2) {
                List<String> values = new ArrayList<>();
                for (String country : countries) {
                    // Countries whose lookup gives an empty value are dropped, so the values list
                    // can still end up empty, and then no list is passed to the builder.
                    String value = ConfigChecker.lookup(ctx, country);
                    if (!TextUtils.isEmpty(value)) {
                        values.add(value);
                    }
                }
                if (!FormatUtils.isEmpty(values)) {
                    builder.d(values);
                }
            }
            DeviceType deviceType = DeviceTypeManager.getDeviceType();
            // Every property key is registered with the same device type id, so a device type
            // without keys adds nothing here.
            for (String appId : deviceType.getPropertyKeys()) {
                builder.a(String.valueOf(deviceType.getTypeId()), appId);
            }
            // The builder's output becomes the result and is logged before returning.
            url = builder.b();
            UpdateLog.logInfo(TAG, StringDecoder._se_v1("").intern() + url);
        } catch (Throwable t) {
            UpdateLog.logWarning(TAG, StringDecoder._se_v1("").intern() + t.toString());
        }
        return url;
    }

    private void requestUrl() {
        Context ctx = ContextHolder.getInstance().getContext();
        // The default URL is set on RequestBean before the check request is created and run.
        RequestBean.setUrl(getDefaultUrl(ctx));
        CheckRequest request = new CheckRequest(null);
        QueryTask queryTask=new QueryTask(request,null);
        Component component = queryTask.executeWithRetry();
        // On failure nothing is stored or logged, and cachedUrl keeps whatever buildUrl left in
        // it.
        if (component.isSuccessful()) {
            ContentBean contentBean = (ContentBean) component;
            UpdateInfo info = contentBean.getUpdateInfo();
            String TAG = StringDecoder._se_v1("").intern();
            String content;
            if (info != null) {
                // This can store null or empty if the UpdateInfo carries no URL, and then the next
                // onUrlsLoaded resolves again.
                cachedUrl = contentBean.getUpdateInfo().getUrl();
                content = StringDecoder._se_v1("").intern() + cachedUrl;
            } else {
                content = StringDecoder._se_v1("").intern() + contentBean.toString();
            }
            UpdateLog.logInfo(TAG, content);
        }
    }

    @Override
    public String getServiceName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void onUrlChanged(String url) {
        String info = StringDecoder._se_v1("").intern() + url;
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), info);
        // Overwrites the cache even with null or empty, which makes the next onUrlsLoaded rebuild
        // the URL.
        cachedUrl = url;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {
        // This guard stops resolution from running again while a URL is cached.
        if (!TextUtils.isEmpty(cachedUrl)) {
            return;
        }
        cachedUrl = buildUrl(urls);
        // Fall back to asking the server when verification yields nothing
        if (TextUtils.isEmpty(cachedUrl)) {
            requestUrl();
        }
        String info = StringDecoder._se_v1("").intern() + cachedUrl;
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), info);
    }

    @Override
    public String getDefaultUrl(Context context) {
        // The value comes from a string resource, and ResourceUtils is asked to give an empty
        // string rather than a missing value.
        return ResourceUtils.getStringOrEmpty(context, StringDecoder._se_v1("").intern());
    }

    @Override
    public String getCountry() {
        return OtaUpdateManager.getInstance().getServiceCountry();
    }
}
