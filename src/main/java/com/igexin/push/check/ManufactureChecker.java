/*
 * Uses reflection to ask two kinds of component whether they are enabled. The first is a static or
 * instance method on ManufacturePushManager; the second is a plugin class whose name is built from
 * a given string. Results are logged and returned, and any reflection failure means false.
 */
package com.igexin.push.check;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufactureChecker {
    private static final String EMPTY = "";

    /**
     * The static method taking a Context is tried first. Any Exception, such as a missing method
     * or a null result failing to unbox, falls back to building an instance with the Context and
     * calling a no-argument method. If both fail the result is false.
     */
    public static boolean isManufacturePushSupported(Context context) {
        String str = StringDecoder._se_v1("");
        String intern = str.intern();
        String str2 = StringDecoder._se_v1("");
        String intern2 = str2.intern();
        try {
            String str3 = ManufacturePushManager.TAG;
            String str4 = StringDecoder._se_v1("");
            Method declaredMethod = ManufacturePushManager.class.getDeclaredMethod(str4.intern(), Context.class);
            declaredMethod.setAccessible(true);
            boolean booleanValue = ((Boolean) declaredMethod.invoke(null, context)).booleanValue();
            // The log tag and message prefix are decoded once, before the try, so both paths log
            // in the same format.
            final String concat = intern.concat(String.valueOf(booleanValue));
            Log.i(intern2, concat);
            return booleanValue;
        } catch (Exception unused) {
            try {
                String str6 = ManufacturePushManager.TAG;
                Object newInstance = ManufacturePushManager.class.getConstructor(Context.class).newInstance(context);
                String str7 = StringDecoder._se_v1("");
                Method declaredMethod2 = ManufacturePushManager.class.getDeclaredMethod(str7.intern(), new Class[0]);
                declaredMethod2.setAccessible(true);
                Object invoke = declaredMethod2.invoke(newInstance, new Object[0]);
                boolean booleanValue2 = ((Boolean) invoke).booleanValue();
                final String concat2 = intern.concat(String.valueOf(booleanValue2));
                Log.i(intern2, concat2);
                return booleanValue2;
            } catch (Exception unused2) {
            }
            return false;
        }
    }

    public static boolean checkPluginEnabled(Context context, String str) {
        // A null str becomes "null", both in the log tag and in the class name built below.
        String str2 = String.valueOf(str);
        String str3 = StringDecoder._se_v1("");
        final String concat = str3.intern().concat(str2);
        boolean z2 = false;
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern() + str + StringDecoder._se_v1("").intern());
            // Construction takes the Context, and the decoded field is then set to it as well. The
            // field's previous accessibility is restored afterwards.
            Object newInstance = cls.getConstructor(Context.class).newInstance(context);
            Field declaredField = cls.getDeclaredField(StringDecoder._se_v1("").intern());
            boolean z = declaredField.isAccessible();
            declaredField.setAccessible(true);
            declaredField.set(newInstance, context);
            declaredField.setAccessible(z);
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            // z2 is assigned before logging, so a failure while logging still returns the method's
            // answer.
            z2 = ((Boolean) declaredMethod.invoke(newInstance, new Object[0])).booleanValue();
            String intern = StringDecoder._se_v1("").intern();
            final String str4 = intern + str + StringDecoder._se_v1("").intern() + z2;
            Log.i(concat, str4);
        } catch (Throwable th) {
        }
        return z2;
    }
}
