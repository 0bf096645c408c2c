/*
 * Calls a named method by reflection on a class from a TargetClassProvider and reports the outcome
 * in an InvokeResult instead of throwing. invoke first looks the Method up in a static cache
 * shared by all instances. On a miss it does an exact public lookup when the argument count
 * matches the configured parameter types. Otherwise it runs a looser search through lookupMethod,
 * which matches by name and by boxed, assignable parameter types. invokeStatic reuses invoke with
 * the Class object as the target.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

@SuppressWarnings("unused")
public class MethodInvoker {
    private final TargetClassProvider targetProvider;
    private final String methodName;
    private Class<?>[] parameterTypes;

    /**
     * Keyed by class name, method name and parameter type names, as built by buildCacheKey.
     */
    private final static HashMap<String, Method> methodCache = new HashMap<String, Method>();

    public MethodInvoker(TargetClassProvider targetProvider, String methodName, Class<?>... parameterTypes) {
        this.targetProvider = targetProvider;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * When this class is placed in parameterTypes, isCompatibleParams accepts any declared type at
     * that position.
     */
    public class NullTypeMarker {
    }

    /**
     * Maps primitives to their wrappers, so int becomes Integer and compares equal to it;
     * non-primitives and null pass through unchanged.
     */
    private Class<?> boxType(Class<?> type) {
        if (type == null) {
            return null;
        }
        if (!type.isPrimitive()) {
            return type;
        }
        if (boolean.class == type) {
            return Boolean.class;
        } else if (int.class == type) {
            return Integer.class;
        } else if (long.class == type) {
            return Long.class;
        } else if (short.class == type) {
            return Short.class;
        } else if (byte.class == type) {
            return Byte.class;
        } else if (double.class == type) {
            return Double.class;
        } else if (float.class == type) {
            return Float.class;
        } else if (char.class == type) {
            return Character.class;
        } else if (void.class == type) {
            return Void.class;
        }
        return type;
    }

    /**
     * Public methods, including inherited ones, are searched before the class's own declared
     * methods, so a public match wins; within each search the first match in reflection order is
     * returned.
     */
    private Method lookupMethod() throws NoSuchMethodException, ClassNotFoundException {
        Method method = null;
        Class<?> target = targetProvider.getTargetClass();
        for (Method candidate : target.getMethods()) {
            if (isMatchingMethod(candidate, methodName, parameterTypes)) {
                method = candidate;
                break;
            }
        }
        if (null != method) {
            return method;
        }
        for (Method candidate : target.getDeclaredMethods()) {
            if (isMatchingMethod(candidate, methodName, parameterTypes)) {
                method = candidate;
                break;
            }
        }
        if (null != method) {
            return method;
        }
        throw new NoSuchMethodException(
                Hb3d0e95d._se_v1("").intern()
                        + methodName
                        + Hb3d0e95d._se_v1("").intern()
                        + Arrays.toString(parameterTypes)
                        + Hb3d0e95d._se_v1("").intern()
                        + target
        );
    }

    /**
     * List methods find by reflect, find out which one is compatible
     *
     * @param method     method which need verified on compatible
     * @param methodName the name of method which needed
     * @param params     when you offer this value, only method found in candidate
     *                   could be considered, >> CAN NOT BE NULL <<
     */
    private boolean isMatchingMethod(Method method, String methodName, Class<?>[] params) {
        return method.getName().equals(methodName)
                && isCompatibleParams(method.getParameterTypes(), params);
    }

    private boolean isCompatibleParams(Class<?>[] fromTypes, Class<?>[] toTypes) {
        do {
            // parameter length fail
            if (fromTypes.length != toTypes.length) {
                return false;
            }
            // no parameter
            if (toTypes.length == 0) {
                break;
            }

            for (int dst = 0; dst < toTypes.length; dst++) {
                // NullTypeMarker matches any parameter type
                if (toTypes[dst] != NullTypeMarker.class) {
                    // After boxing, each requested type must be assignable to the method's
                    // declared type; for example, requested [String, Long] matches foo(Object,
                    // long) because Object accepts String and long boxes to Long.
                    Class<?> toType = boxType(fromTypes[dst]);
                    Class<?> fromType = boxType(toTypes[dst]);
                    if (!toType.isAssignableFrom(fromType)) {
                        return false;
                    }
                }
            }
        } while (false);
        return true;
    }

    private String buildCacheKey() throws ClassNotFoundException {
        StringBuilder builder = new StringBuilder(targetProvider.getTargetClass().getName());
        builder.append(methodName);
        for (Class<?> clazz : parameterTypes) {
            builder.append(clazz.getName());
        }
        return builder.toString();
    }

    public <T> InvokeResult<T> invoke(Object target, Object... arguments) {
        InvokeResult<T> invokeResult = new InvokeResult<T>();
        try {
            // The key is built before parameterTypes may be replaced below, so the method found is
            // cached under the originally configured types.
            String cacheKey = buildCacheKey();
            Method method = methodCache.get(cacheKey);
            if (null == method) {
                if (parameterTypes.length == arguments.length) {
                    method = targetProvider.getTargetClass().getMethod(methodName, parameterTypes);
                } else {
                    // The replacement stays in the field, so later calls on this instance build
                    // their keys from the runtime classes; with no arguments, the configured types
                    // are searched unchanged.
                    if (arguments.length > 0) {
                        // take the parameter types from the arguments' runtime classes
                        parameterTypes = new Class<?>[arguments.length];
                        for (int i = 0; i < arguments.length; i++) {
                            parameterTypes[i] = arguments[i].getClass();
                        }
                    }
                    method = lookupMethod();
                }
                methodCache.put(cacheKey, method);
            }
            method.setAccessible(true);
            // The cast is unchecked, so a wrong T only fails where the caller uses the value.
            invokeResult.value = (T) method.invoke(target, arguments);
            invokeResult.success = true;
        } catch (Exception e) {
            DebugLogger.d(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
        return invokeResult;
    }

    @SuppressWarnings("unused")
    public <T> InvokeResult<T> invokeStatic(Object... arguments) {
        try {
            // For a static method, Method.invoke ignores the target object, so the Class object
            // serves only as a placeholder.
            return invoke(targetProvider.getTargetClass(), arguments);
        } catch (ClassNotFoundException e) {
        }
        return new InvokeResult<T>();
    }
}
