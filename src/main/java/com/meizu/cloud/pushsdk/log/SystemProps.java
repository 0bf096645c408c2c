/*
 * Reads a system property by reflectively invoking a static method that takes the property name as
 * a String, returning its value when the call succeeds and null when it fails.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.TargetClassProvider;

public class SystemProps {
    public static String readSystemProperty(String prop) {
        InvokeResult propResult = TargetClassProvider.of(Hb3d0e95d._se_v1("").intern()).method(Hb3d0e95d._se_v1("").intern(), new Class[]{String.class}).invokeStatic(new Object[]{prop});
        if (propResult.success) {
            return (String) propResult.value;
        }
        return null;
    }
}
