package com.meizu.cloud.pushsdk.reflect;

/** A class named by a string, loaded when first needed, with invokers for its methods. */
public class TargetClassProvider {
    private final String className;
    private Class<?> targetClass;

    private TargetClassProvider(String className) {
        this.className = className;
    }

    public static TargetClassProvider of(String className) {
        return new TargetClassProvider(className);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodInvoker method(String methodName, Class<?>... parameterTypes) {
        return new MethodInvoker(this, methodName, parameterTypes);
    }
}
