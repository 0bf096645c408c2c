/*
 * Builds two kinds of configuration requests through RequestBuilder, runs them with
 * RequestExecutor, and binds each to a server chosen by ServerManager. Each method wraps the
 * caller's callback in its own RequestListener, calls prepare, executes with the context from
 * GtcProvider, and returns the executor's map. fetchServerData also keeps the server choice
 * current. A completed request confirms the server it used, and an IOException switches to another
 * server and retries.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class HttpRequester {

    public static Map<String, String> fetchPsData(final SdkInfo sdkInfo,
                                                  final ResultCallback resultCallback) {
        // Looked up once per call and used only when SdkInfo carries no URL of its own.
        final String server = ServerManager.getServer(Hb3d0e95d._se_v1("").intern());
        // A non-empty URL from SdkInfo wins; otherwise the URL is built by formatting the template
        // with the current server.
        RequestBuilder builder = new RequestBuilder.Builder()
                .url(TextUtils.isEmpty(sdkInfo.getPsUrl()) ?
                        String.format(Hb3d0e95d._se_v1("").intern(),
                                server) : sdkInfo.getPsUrl())
                .moduleName(sdkInfo.getModuleName())
                .cid(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .build().setListener(new RequestListener() {
                    @Override
                    public void onResponse(String responseData) {
                        GtcLog.warn(Hb3d0e95d._se_v1("").intern() + responseData);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // do nothing
                    }

                    @Override
                    public void onComplete(Map<String, String> headers, Map<String, String> body) {
                        if (headers == null) {
                            if (body == null) {
                                return;
                            }
                            if (resultCallback != null) {
                                resultCallback.onResult(body);
                            }
                        }
                    }
                }).prepare();

        return RequestExecutor.execute(GtcProvider.context(), builder);

    }

    public static Map<String, String> fetchServerData(final RequestListener requestListener) {

        // Captured as final so the listener below confirms or switches exactly the server this
        // request was sent to.
        final String server = ServerManager.getServer(Hb3d0e95d._se_v1("").intern());
        RequestBuilder builder = new RequestBuilder.Builder()
                .moduleName(Hb3d0e95d._se_v1("").intern())
                .url(String.format(Hb3d0e95d._se_v1("").intern(),
                        server))
                .appId(IdManager.appId).cid(IdManager.clientId)
                .version(Hb3d0e95d._se_v1("").intern())
                .build().setListener(new RequestListener() {
                    @Override
                    public void onResponse(String responseData) {
                        GtcLog.warn(Hb3d0e95d._se_v1("").intern() + responseData);
                        if (requestListener != null) {
                            requestListener.onResponse(responseData);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Only I/O failures trigger failover; other exceptions end the attempt
                        // silently. The method calls itself again each time switchServer returns
                        // true, and the map that retry returns is discarded.
                        if (e instanceof IOException) {
                            final String key = Hb3d0e95d._se_v1("").intern();
                            if (ServerManager.switchServer(key, server)) {
                                GtcLog.warn(new StringBuilder(Hb3d0e95d._se_v1("")
                                        .intern()).append(server).append(Hb3d0e95d._se_v1("").intern())
                                        .append(ServerManager.getServer(key)).toString());
                                // retry against the newly selected server
                                fetchServerData(requestListener);
                            }
                        }
                    }

                    @Override
                    public void onComplete(Map<String, String> responseHeader,
                                           Map<String, String> data) {
                        // A completed exchange confirms the server before the headers and data are
                        // passed on to the caller's listener.
                        final String key = Hb3d0e95d._se_v1("").intern();
                        ServerManager.confirmServer(key, server);
                        if (requestListener != null) {
                            requestListener.onComplete(responseHeader, data);
                        }
                    }
                }).prepare();
        // Returns the executor's map for this attempt. A retry started from onFailure delivers its
        // results only through requestListener.
        return RequestExecutor.execute(GtcProvider.context(), builder);
    }

    /**
     * Receives the body map from fetchPsData once its request completes.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> body);
    }
}
