/*
 * Three helpers load a class by name, make its declared constructors accessible, build an instance
 * with the first one and no arguments, and invoke a declared no-argument method named by a
 * StringDecoder value. Each returns that method's result. Any Throwable, such as a missing class
 * or method, a class with no constructors, a first constructor that needs arguments, or a result
 * of the wrong type, is logged through GtcLog.fileDebug. In that case the helper returns null for
 * strings or 0 for int. reflectStringValue and reflectStringValueAlt take the same steps.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectUtils {

    public static String reflectStringValue(String constructorClassName) {
        String stringValue = null;

        try {
            Class<?> constructClazz = Class.forName(constructorClassName);
            Constructor<?>[] declaredConstructors = constructClazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            // getDeclaredConstructors returns constructors in no specified order, so which one is
            // first depends on the runtime. If it takes parameters, the newInstance call with no
            // arguments throws IllegalArgumentException.
            Constructor<?> firstConstructor = declaredConstructors[0];
            // getDeclaredMethod looks only at methods declared on this class, not inherited ones,
            // and here only at those with no parameters.
            Method decodeMethod = constructClazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            decodeMethod.setAccessible(true);
            Object constructObj = firstConstructor.newInstance();
            stringValue = (String) decodeMethod.invoke(constructObj);
        } catch (Throwable e) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }

        return stringValue;
    }

    public static int reflectIntValue(String constructorClassName) {
        int intValue = 0;

        try {
            Class<?> constructClazz = Class.forName(constructorClassName);
            Constructor<?>[] declaredConstructors = constructClazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> firstConstructor = declaredConstructors[0];
            Method decodeMethod = constructClazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            decodeMethod.setAccessible(true);
            Object constructObj = firstConstructor.newInstance();
            // The cast unboxes an Integer. A null result throws NullPointerException and any other
            // type throws ClassCastException, and both lead to a return of 0.
            intValue = (int) decodeMethod.invoke(constructObj);
        } catch (Throwable e) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }

        return intValue;
    }

    public static String reflectStringValueAlt(String constructorClassName) {
        String stringValue = null;

        try {
            Class<?> constructClazz = Class.forName(constructorClassName);
            Constructor<?>[] declaredConstructors = constructClazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> firstConstructor = declaredConstructors[0];
            Method decodeMethod = constructClazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            decodeMethod.setAccessible(true);
            Object constructObj = firstConstructor.newInstance();
            // A result that is not a String throws ClassCastException, which is caught, so null is
            // returned.
            stringValue = (String) decodeMethod.invoke(constructObj);
        } catch (Throwable e) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }

        return stringValue;
    }
}
