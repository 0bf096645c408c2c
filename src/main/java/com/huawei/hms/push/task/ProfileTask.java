/*
 * Finishes a profile request once the push service has answered. A zero error code completes the
 * caller's sink with a null result, and any other code fails the sink with an ApiException. An
 * exit report is sent afterwards in both cases. The task also declares the API level and the
 * minimum service package version it needs.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.CompletionSink;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String uri, String body, String appId) {
        super(uri, body, appId);
    }

    @Override
    public void doExecute(PushClient client, ResponseErrorCode response, String result, CompletionSink<Void> tcs) {
        int statusCode = response.getErrorCode();
        String tag = Hb3d0e95d._se_v1("").intern();
        if (statusCode == 0) {
            HMSLog.i(tag, Hb3d0e95d._se_v1("").intern());
            tcs.setResult(null);
        } else {
            HMSLog.e(tag, Hb3d0e95d._se_v1("").intern() + response.getErrorCode());
            // A code the enum recognises becomes its predefined exception. ERROR_UNKNOWN means the
            // code was not recognised, so the raw code and reason from the response are wrapped in
            // a new Status instead.
            ErrorEnum errorEnum = ErrorEnum.fromCode(response.getErrorCode());
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                tcs.setException(errorEnum.toApiException());
            } else {
                tcs.setException(new ApiException(new Status(response.getErrorCode(), response.getErrorReason())));
            }
        }
        // The report is sent after the sink has been completed, on both the success and the
        // failure path.
        PushBiUtil.reportExit(client.getContext(), getUri(), response);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
