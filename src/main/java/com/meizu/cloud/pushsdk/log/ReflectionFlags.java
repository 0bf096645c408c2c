/*
 * Reads two boolean values by invoking static no-argument methods through TargetClassProvider.
 * Each InvokeResult is returned as it is, so callers must check success before using value.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.TargetClassProvider;

public class ReflectionFlags {
    public static InvokeResult<Boolean> getFlagOne() {
        return TargetClassProvider.of(Hb3d0e95d._se_v1("").intern())
                .method(Hb3d0e95d._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }

    public static InvokeResult<Boolean> getFlagTwo() {
        return TargetClassProvider.of(Hb3d0e95d._se_v1("").intern())
                .method(Hb3d0e95d._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }
}
