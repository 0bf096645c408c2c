/*
 * Builds a JSON request from app identity and three cached device values, posts it through the
 * shared client to the host ServerManager currently gives for one server name, and returns one
 * field read from the response. fetchConfigAsync queues fetchConfig on ScheduleQueue and passes
 * the result to the callback. fetchConfig loops: an IOException makes ServerManager switch hosts
 * and the request is rebuilt for the new host, while any other failure, or a switch that returns
 * false, is rethrown. The same params and sequence keys are used to build the request and to read
 * the reply.
 */
package com.getui.gtc.fetch;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.dim.DimHelper;
import com.getui.gtc.logging.GtcLog;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {
    /**
     * Returns at once; the work runs later as a ScheduleQueue task, and a null callback means the
     * result is simply discarded.
     */
    public static void fetchConfigAsync(final String sequence, final ResultCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String config = fetchConfig(sequence);
                    if (callback != null)
                        callback.onResult(config);
                } catch (Throwable e) {
                    // On any failure the callback is not called at all, so callers get no error
                    // signal, only this log line.
                    GtcLog.error(Hb3d0e95d._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    /**
     * 拉取配置，网络io失败时切换服务器重试
     *
     * @param sequence 指定的配置序号，为空时不传
     * @return 服务端返回的配置
     */
    public static String fetchConfig(String sequence) throws Exception {

        // Kept outside the loop because the reply is read back under this same key.
        String paramsKey = Hb3d0e95d._se_v1("").intern();
        while (true) {
            String svrName = Hb3d0e95d._se_v1("").intern();
            // Looked up on every pass, so after switchServer succeeds the next attempt uses the
            // new host.
            String host = ServerManager.getServer(svrName);
            try {
                JSONObject content = new JSONObject(), params;
                content.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                // org.json stores the object reference, so values put into params afterwards still
                // end up inside content.
                content.put(paramsKey, params = new JSONObject());
                String sequenceKey = Hb3d0e95d._se_v1("").intern();
                // With a null or empty sequence the key is left out entirely rather than sent
                // empty.
                if (!TextUtils.isEmpty(sequence)) params.put(sequenceKey, sequence);

                DimHelper.Holder.getInstance();
                DimRequest dimRequest = new DimRequest.Builder()
                        .key(Hb3d0e95d._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String dimValue = (String) DimManager.getInstance().get(dimRequest);
                // Empty or null values are skipped, so the key is missing from the request instead
                // of present with no value.
                if (!TextUtils.isEmpty(dimValue)) params.put(Hb3d0e95d._se_v1("").intern(), dimValue);

                params.put(Hb3d0e95d._se_v1("").intern(), IdManager.appId);
                params.put(Hb3d0e95d._se_v1("").intern(), GtcProvider.context().getPackageName());
                params.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

                DimHelper.Holder.getInstance();
                DimRequest secondDimRequest = new DimRequest.Builder()
                        .key(Hb3d0e95d._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String secondDimValue = (String) DimManager.getInstance().get(secondDimRequest);
                if (!TextUtils.isEmpty(secondDimValue)) params.put(Hb3d0e95d._se_v1("").intern(), secondDimValue);

                DimHelper.Holder.getInstance();
                DimRequest thirdDimRequest = new DimRequest.Builder()
                        .key(Hb3d0e95d._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String thirdDimValue = (String) DimManager.getInstance().get(thirdDimRequest);
                if (!TextUtils.isEmpty(thirdDimValue)) params.put(Hb3d0e95d._se_v1("").intern(), thirdDimValue);

                // The URL comes from a format string with the current host inserted, and the JSON
                // body goes through a crypt interceptor built from the app secret and key.
                Request request = new Request.Builder().url(String.format(Hb3d0e95d._se_v1("").intern(), host)).method(Hb3d0e95d._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(Hb3d0e95d._se_v1("").intern()), content.toString()))
                        .cryptInterceptor(new PtRASCryptoInterceptor(IdManager.appSecret, IdManager.appKey))
                        .tag(Hb3d0e95d._se_v1("").intern()).build();
                // The shared client throws IllegalStateException when there is no network; that is
                // not an IOException, so it is rethrown rather than causing a server switch.
                Response response = HttpHolder.client.newCall(request).execute();
                JSONObject result = new JSONObject(response.body().string());

                int resultCode = result.getInt(Hb3d0e95d._se_v1("").intern());
                String message = result.getString(Hb3d0e95d._se_v1("").intern());
                // Only code 0 counts as success; any other code becomes an Exception carrying the
                // server message, which the catch below rethrows without retrying.
                if (resultCode == 0) {
                    // A missing object or field throws JSONException, which is also rethrown
                    // rather than retried.
                    return result.getJSONObject(paramsKey).getString(sequenceKey);
                }
                throw new Exception(message);
            } catch (Throwable e) {
                // 请求失败且由网络io引起时切换服务器重试，否则抛出
                if (e instanceof IOException && ServerManager.switchServer(svrName, host)) {
                    GtcLog.error(Hb3d0e95d._se_v1("").intern() + host + Hb3d0e95d._se_v1("").intern() + ServerManager.getServer(svrName));
                } else {
                    // Rethrows everything, Errors included, that is not a retryable IOException.
                    throw e;
                }
            }
        }
    }

    /**
     * Receives the fetched config string from the queued task, not on the caller's thread.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
