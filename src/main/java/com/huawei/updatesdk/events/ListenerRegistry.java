package com.huawei.updatesdk.events;

import com.huawei.updatesdk.intent.IntentWrapper;

/** The listeners of the SDK's events. */
public interface ListenerRegistry {
    void dispatch(int eventType, IntentWrapper param);

    void addListener(EventListener eventListener);

    void removeListener(EventListener eventListener);
}
