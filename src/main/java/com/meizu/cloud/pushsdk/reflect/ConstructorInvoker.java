/*
 * Creates an instance of a class supplied by a TargetClassProvider through reflection, using the
 * constructor whose parameter types exactly match the ones given.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final TargetClassProvider targetProvider;
    private final Class<?>[] parameterTypes;

    public ConstructorInvoker(TargetClassProvider targetProvider, Class<?>... parameterTypes) {
        this.targetProvider = targetProvider;
        this.parameterTypes = parameterTypes;
    }

    /**
     * The target class is resolved on every call. Private constructors are reachable through
     * setAccessible, and any failure is logged and leaves success unset instead of throwing.
     */
    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> invokeResult = new InvokeResult<T>();
        try {
            @SuppressWarnings("unchecked")
            Constructor<T> constructor = (Constructor<T>) targetProvider.getTargetClass()
                    .getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            invokeResult.value = constructor
                    .newInstance(args);
            invokeResult.success = true;
        } catch (Exception e) {
          DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
        }
        return invokeResult;
    }
}
