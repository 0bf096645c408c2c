/*
 * Builds, signs and sends the HTTP requests a push client makes to its server, one method per
 * endpoint plus a file upload. The constructor composes every endpoint URL from a base host and a
 * per-endpoint path. It calls NetworkClient.initialize(), then moves every URL to another host
 * when MzSystemUtils.isOverseas() is true. Each request method follows the same pipeline: put the
 * fields into an insertion-ordered map, copy it, sign the original with SignUtils.getSignature,
 * add the signature to the copy, log the copy, and send it through NetworkClient, returning the
 * NetworkResponse that execute() produces.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.network.response.NetworkResponse;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Its only state is the URL strings, which the constructor sets, so each request method after
 * construction reads those fields and builds its maps afresh; no method writes to the fields.
 */
public class PushRequestFactory {

    /**
     * Full endpoint URLs, each baseUrl followed by one path. They are assigned only in the
     * constructor, and all of them are reassigned together when the overseas host applies.
     */
    private String registerUrl;
    private String unregisterUrl;
    private String statsUrl;
    private String subscribeUrl;
    private String switchUrl;
    private String notifyUrl;
    private String tokenUrl;
    private String aliasUrl;
    private String clickUrl;
    private String feedbackUrl;
    private String tagUrl;
    private String deviceInfoUrl;
    private String logUrl;
    private String pushStatusUrl;

    /**
     * Default host prefix. The constructor may replace it with the overseas host, and after
     * construction it is not read by any request method.
     */
    private String baseUrl = Hb3d0e95d._se_v1("")
                                                 .intern();

    public PushRequestFactory(Context mContext) {
        // Each path is kept in a local so the same suffix can be joined to the overseas host below
        // without fetching it a second time.
        String registerPath = Hb3d0e95d._se_v1("")
                                                   .intern();
        registerUrl = baseUrl + registerPath;
        String unregisterPath = Hb3d0e95d._se_v1("")
                                                     .intern();
        unregisterUrl = baseUrl + unregisterPath;
        String statsPath = Hb3d0e95d._se_v1("")
                                                 .intern();
        statsUrl = baseUrl + statsPath;
        String subscribePath = Hb3d0e95d._se_v1("")
                                                    .intern();
        subscribeUrl = baseUrl + subscribePath;
        String notifyPath = Hb3d0e95d._se_v1("")
                                                 .intern();
        notifyUrl = baseUrl + notifyPath;
        String switchPath = Hb3d0e95d._se_v1("")
                                                 .intern();
        switchUrl = baseUrl + switchPath;
        String tokenPath = Hb3d0e95d._se_v1("")
                                                .intern();
        tokenUrl = baseUrl + tokenPath;
        String aliasPath = Hb3d0e95d._se_v1("")
                                                .intern();
        aliasUrl = baseUrl + aliasPath;
        String tagPath = Hb3d0e95d._se_v1("")
                                              .intern();
        tagUrl = baseUrl + tagPath;
        String clickPath = Hb3d0e95d._se_v1("")
                                                .intern();
        clickUrl = baseUrl + clickPath;
        String feedbackPath = Hb3d0e95d._se_v1("")
                                                    .intern();
        feedbackUrl = baseUrl + feedbackPath;
        String pushStatusPath = Hb3d0e95d._se_v1("")
                                                      .intern();
        pushStatusUrl = baseUrl + pushStatusPath;
        String deviceInfoPath = Hb3d0e95d._se_v1("")
                                                      .intern();
        deviceInfoUrl = baseUrl + deviceInfoPath;
        String logPath = Hb3d0e95d._se_v1("")
                                               .intern();
        logUrl = baseUrl + logPath;
        // NetworkClient is initialized once per factory, here, before any request method of this
        // instance can run.
        NetworkClient.initialize();
        if (MzSystemUtils.isOverseas()) {
            // Overseas devices use a different host with the same paths
            baseUrl = Hb3d0e95d._se_v1("")
                                .intern();
            // Every URL field is rebuilt from the saved paths; a field left out of this list would
            // keep pointing at the default host on overseas devices.
            registerUrl = baseUrl + registerPath;
            unregisterUrl = baseUrl + unregisterPath;
            statsUrl = baseUrl + statsPath;
            subscribeUrl = baseUrl + subscribePath;
            notifyUrl = baseUrl + notifyPath;
            switchUrl = baseUrl + switchPath;
            tokenUrl = baseUrl + tokenPath;
            aliasUrl = baseUrl + aliasPath;
            tagUrl = baseUrl + tagPath;
            clickUrl = baseUrl + clickPath;
            feedbackUrl = baseUrl + feedbackPath;
            pushStatusUrl = baseUrl + pushStatusPath;
            deviceInfoUrl = baseUrl + deviceInfoPath;
            logUrl = baseUrl + logPath;
        }
    }

    /**
     * Register request: appId and packageName are signed with appKey. appKey itself is not put
     * into the sent map; only the resulting signature is sent.
     */
    public NetworkResponse buildRegisterRequest(String appId, String appKey,
            String packageName) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);

        // The copy is taken before signing so the signature is computed over the request fields
        // alone, and the sign entry exists only in the map that is sent.
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        // After this put, signParams iterates as the appId entry, the packageName entry, then the
        // signature, while params still holds just the first two.
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        // Logs the complete outgoing map, signature included.
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                             .intern() + signParams);
        // Posts to registerUrl and returns whatever execute() yields; no response checking happens
        // in this class.
        return NetworkClient.post(registerUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Notify-setting request. The int status and the boolean are turned into strings before
     * signing, so every value in the signed map is a String.
     */
    public NetworkResponse buildNotifyRequest(String appId, String appKey,
            String packageName, int status, boolean shouldShowOnForeground) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        // String.valueOf gives the decimal text, e.g. status 0 becomes "0" and status -1 becomes
        // "-1".
        String statusStr = String.valueOf(status);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), statusStr);
        // The boolean selects one of two fixed strings from Hb3d0e95d._se_v1: the first when
        // shouldShowOnForeground is true, the second when it is false.
        String flagStr =
                shouldShowOnForeground ? Hb3d0e95d._se_v1("")
                                                                       .intern() :
                        Hb3d0e95d._se_v1("")
                                                                        .intern();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), flagStr);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        // Unlike register, the log message begins with notifyUrl, so the target endpoint appears
        // in the log line.
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), notifyUrl + Hb3d0e95d._se_v1("")
                                                                                          .intern() + signParams);
        return NetworkClient.post(notifyUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Uploads a file with appKey and packageName as form parameters and the file attached under a
     * fixed field name; the response is typed as NetworkResponse<String>.
     */
    public NetworkResponse<String> uploadFileRequest(String appKey, String packageName,
            String pushId, File file) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appKey);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);

        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        // The signing key here is a fixed string from Hb3d0e95d._se_v1, not appKey; appKey is one
        // of the signed fields instead.
        String sign = SignUtils.getSignature(params, Hb3d0e95d._se_v1("")
                                                                 .intern());
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        // pushId is optional. Null or empty (per TextUtils.isEmpty) leaves it out. When present it
        // is added after signing, so it is sent but is not part of the signature input.
        if (!TextUtils.isEmpty(pushId)) {
            signParams.put(Hb3d0e95d._se_v1("")
                                     .intern(), pushId);
        }
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                                .intern() + signParams);
        // The target URL comes straight from Hb3d0e95d._se_v1 rather than from baseUrl, so the
        // overseas switch in the constructor does not change where uploads go.
        return NetworkClient.upload(Hb3d0e95d._se_v1("")
                                       .intern())
                           .addParams(signParams)
                           .addFile(Hb3d0e95d._se_v1("")
                                                  .intern(), file)
                           .build()
                           .execute();
    }

    /**
     * Token request: appId, packageName and pushId are signed with appKey and posted to tokenUrl.
     */
    public NetworkResponse buildTokenRequest(String appId, String appKey,
            String packageName, String pushId) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        // pushId is put without the emptiness check used in uploadFileRequest, so a null pushId
        // enters both maps as a null value. How signing treats it is up to SignUtils.getSignature.
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), pushId);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                              .intern() + signParams);
        return NetworkClient.post(tokenUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Sets a per-app on/off switch. The boolean is encoded as a string field and signed along with
     * appId and packageName.
     */
    public NetworkResponse buildSwitchRequest(String appId, String appKey,
            String packageName, boolean flag) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        // flag true picks the first fixed string and false the second, so the sent value is always
        // one of exactly two strings.
        String sw = flag ? Hb3d0e95d._se_v1("")
                                                                                          .intern() :
                Hb3d0e95d._se_v1("")
                                                                                           .intern();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), sw);

        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        // As in the notify request, the log line starts with the endpoint URL, here switchUrl.
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), switchUrl + Hb3d0e95d._se_v1("")
                                                                                        .intern() + signParams);
        return NetworkClient.post(switchUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Unregister carries the same two signed fields as register. It is sent with
     * NetworkClient.get, as are subscribe and click; the other requests in this class use post or
     * upload.
     */
    public NetworkResponse buildUnregisterRequest(String appId, String appKey,
            String packageName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                                  .intern() + signParams);

        // The signed map is handed to the GET builder through addParams, just as POST requests
        // hand it over. How the parameters are placed on the wire is decided by NetworkClient.
        return NetworkClient.get(unregisterUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Alias request: alias is the third signed field. Like pushId in the token request, it is put
     * without a null or empty check.
     */
    public NetworkResponse buildAliasRequest(String appId, String appKey,
            String packageName, String alias) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), alias);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                               .intern() + signParams);

        return NetworkClient.post(aliasUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Same two signed fields as register and unregister, sent with GET to subscribeUrl.
     */
    public NetworkResponse buildSubscribeRequest(String appId, String appKey,
            String packageName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                                 .intern() + signParams);
        return NetworkClient.get(subscribeUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Feedback is the only request here that both places appKey among the signed fields and uses
     * it as the signing key, so appKey travels with the request alongside the signature.
     */
    public NetworkResponse buildFeedbackRequest(String appId, String appKey,
            String packageName, String pushId) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appKey);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        // pushId is the fourth signed field. With appKey also present, signParams iterates as
        // appId, appKey, packageName, pushId, then the signature.
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), pushId);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                                  .intern() + signParams);
        return NetworkClient.post(feedbackUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Posts appId and packageName, signed with appKey, to tagUrl. The caller supplies only the app
     * identity, with no further tag values.
     */
    public NetworkResponse buildTagRequest(String appId, String appKey,
            String packageName) {
        Map<String, String> params = new LinkedHashMap();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                              .intern() + signParams);

        return NetworkClient.post(tagUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Push-status query: appId, packageName and pushId are signed with appKey and posted to
     * pushStatusUrl.
     */
    public NetworkResponse buildPushStatusRequest(String appId, String appKey,
            String packageName, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), pushId);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                                   .intern() + signParams);

        // The response from execute() is returned untouched, so the caller reads the push status
        // from it.
        return NetworkClient.post(pushStatusUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }

    /**
     * Sent with GET to clickUrl, carrying only appId, packageName and the signature.
     */
    public NetworkResponse buildClickRequest(String appId, String appKey,
            String packageName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), appId);
        params.put(Hb3d0e95d._se_v1("")
                               .intern(), packageName);
        LinkedHashMap<String, String> signParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        signParams.put(Hb3d0e95d._se_v1("")
                                 .intern(), sign);
        DebugLogger.i(Hb3d0e95d._se_v1("")
                                    .intern(), Hb3d0e95d._se_v1("")
                                                                              .intern() + signParams);
        // Same GET path as unregister and subscribe. Switching to post here would change only the
        // builder call, since the signed map is built the same way.
        return NetworkClient.get(clickUrl)
                           .addParams(signParams)
                           .build()
                           .execute();
    }
}
