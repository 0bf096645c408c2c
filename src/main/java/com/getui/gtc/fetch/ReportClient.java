/*
 * Reports one event by posting JSON with the event id, client id and Base64 content to the current
 * host for one server name. The reply is never read: any call that completes counts as success and
 * confirmServer records that host. An IOException switches host and retries, and any other failure
 * is rethrown.
 */
package com.getui.gtc.fetch;

import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.logging.GtcLog;

import java.io.IOException;

import org.json.JSONObject;

public final class ReportClient {
    public static void reportEvent(String content, int eventId) throws Exception {
        String TAG = Hb3d0e95d._se_v1("").intern();
        while (true) {
            String svrName = Hb3d0e95d._se_v1("").intern();
            // Looked up on every pass, so a successful switchServer takes effect on the next
            // attempt.
            String host = ServerManager.getServer(svrName);

            try {
                Request request = new Request.Builder().url(String.format(Hb3d0e95d._se_v1("").intern(), host)).method(Hb3d0e95d._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(Hb3d0e95d._se_v1("").intern()), new JSONObject()
                                .put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern())
                                .put(Hb3d0e95d._se_v1("").intern(), String.valueOf(eventId))
                                .put(Hb3d0e95d._se_v1("").intern(), IdManager.clientId)
                                .put(Hb3d0e95d._se_v1("").intern(), new String(IOUtils.encode(content.getBytes(), Base64.DEFAULT), Hb3d0e95d._se_v1("").intern()))
                                .toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(IdManager.appSecret, IdManager.appKey))
                        .tag(Hb3d0e95d._se_v1("").intern() + eventId + Hb3d0e95d._se_v1("").intern()).build();
                GtcLog.debug(TAG + eventId + Hb3d0e95d._se_v1("").intern() + content);
                // The response is ignored, so a server-side error code never triggers a retry;
                // only thrown exceptions do.
                HttpHolder.client.newCall(request).execute();
                // 确认当前服务器可用
                ServerManager.confirmServer(svrName, host);
                // Leaves the retry loop only after a completed call and a confirmed host.
                break;
            } catch (Exception e) {
                GtcLog.warn(TAG + eventId + Hb3d0e95d._se_v1("").intern() + e.getMessage());
                // 请求失败且由网络io引起时切换服务器重试，否则抛出
                if (e instanceof IOException && ServerManager.switchServer(svrName, host)) {
                    // Logs the old and new host before the loop retries.
                    GtcLog.warn(TAG + eventId + Hb3d0e95d._se_v1("").intern() + host + Hb3d0e95d._se_v1("").intern() + ServerManager.getServer(svrName));
                } else throw e;
            }
        }
    }
}
