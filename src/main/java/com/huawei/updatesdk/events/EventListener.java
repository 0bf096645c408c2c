package com.huawei.updatesdk.events;

import com.huawei.updatesdk.intent.IntentWrapper;

/** Hears the SDK's events: 0 finish, 1 start or progress, 2 error. */
public interface EventListener {
    void onEvent(int eventType, IntentWrapper param);
}
