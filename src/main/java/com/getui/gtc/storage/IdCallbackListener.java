/*
 * Receives an id through a binder callback stub. On success, a non-empty cid is sent in two
 * broadcasts limited to this app's package, the first with the package name as action and the
 * second with version as action, each under the same extra key. The loop then asks GtcManager to
 * load a module. Each broadcast has its own try, so a failure in the first still lets the second
 * run. loadSdk runs even when cid is empty or both sends fail. onFailure ignores the error.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.logging.GtcLog;

public final class IdCallbackListener extends GtcIdCallback.Stub {

    public final Context context;
    public final String version;
    public final int moduleIndex;
    public final String appId;

    /**
     * The four values are stored unchanged and read only in onSuccess, for the broadcast actions
     * and the module request.
     */
    public IdCallbackListener(Context context, String version, int moduleIndex, String appId) {
        this.context = context;
        this.version = version;
        this.moduleIndex = moduleIndex;
        this.appId = appId;
    }

    @Override 
    public void onSuccess(String cid) {
        String cidKey = StringDecoder._se_v1("").intern();

        // broadcast using the package name as the action
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                // setPackage restricts delivery to receivers inside the app's own package.
                intent.setPackage(this.context.getPackageName());
                intent.setAction(this.context.getPackageName());
                intent.putExtra(cidKey, cid);
                this.context.sendBroadcast(intent);
            } else {
                GtcLog.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            GtcLog.fileError(e);
        }

        // broadcast restricted to this package, using the version as the action
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(this.context.getPackageName());
                intent.setAction(this.version);
                intent.putExtra(cidKey, cid);
                this.context.sendBroadcast(intent);
            } else {
                GtcLog.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            GtcLog.fileError(e);
        }

        // This call is outside any try, so an exception here reaches the binder caller. With
        // moduleIndex 3, the module name is the decoded prefix followed by "3".
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecoder._se_v1("").intern() + this.moduleIndex)
                .appid(this.appId)
                .version(this.version)
                .cid(cid)
                .build());
    }

    @Override
    public void onFailure(String error) {

    }
}
