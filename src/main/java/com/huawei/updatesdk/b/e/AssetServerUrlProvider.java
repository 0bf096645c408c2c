/*
 * Supplies the update server URL from a JSON file bundled in the app's assets. getDefaultUrl reads
 * the asset, takes a fixed array's first object, and walks its URL list. It keeps the address of
 * the entry whose fixed key matches and caches it in assetUrl. isAsset returns true, so
 * UrlFetchPolicy never lets refreshUrl fetch an address for this provider.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerUrlProvider extends ServerUrlProvider {

    /**
     * Empty until a lookup finds a match. While it stays empty, each call reads and parses the
     * asset again.
     */
    private String assetUrl = "";

    private String readAsset(Context context, String assetPath) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream is = manager.open(assetPath);
        byte[] buffer = new byte[is.available()];
        int read = is.read(buffer);
        UpdateLog.logInfo(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + read);
        is.close();
        return new String(buffer, Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public String getServiceName() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public boolean isAsset() {
        return true;
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(assetUrl)) {
            return assetUrl;
        }

        try {
            String assetStr = readAsset(context, Hb3d0e95d._se_v1("").intern());
            JSONObject root = new JSONObject(assetStr);
            JSONArray localArray = root.getJSONArray(Hb3d0e95d._se_v1("").intern());
            JSONObject infoObj = localArray.getJSONObject(0);
            JSONArray urls = infoObj.getJSONArray(Hb3d0e95d._se_v1("").intern());
            // The loop does not stop at a match, so when several entries match, the last one wins.
            for (int i = 0; i < urls.length(); ++i) {
                JSONObject obj = urls.getJSONObject(i);
                String cont = obj.getString(Hb3d0e95d._se_v1("").intern());
                if (TextUtils.equals(Hb3d0e95d._se_v1("").intern(), cont)) {
                    assetUrl = obj.getJSONObject(Hb3d0e95d._se_v1("").intern()).getString(Hb3d0e95d._se_v1("").intern());
                }
            }
        } catch (Exception exp) {
            // A read or parse failure is logged, and whatever assetUrl holds, possibly still
            // empty, is returned.
            UpdateLog.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        }

        return assetUrl;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {
    }

    @Override
    public String getCountry() {
        return OtaUpdateManager.getInstance().getServiceCountry();
    }
}
