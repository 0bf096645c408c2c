package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * What the app is told and asked about its push messages.
 */
public interface PushMessageCallback {
    /** True when the app shows the notification itself, so the client does not. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** True when the client may download a notification's pictures. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onMultiValueResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onSingleValueResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);
}
