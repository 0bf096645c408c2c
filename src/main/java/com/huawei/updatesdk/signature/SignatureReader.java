/*
 * Reads signing-key data from an APK file through reflection on a platform class. parsePackageFile
 * loads a class by name and creates an instance with its no-argument constructor. It then invokes
 * a (File, int) method on that instance with flags 0. readSignatures reads two fields from the
 * returned object through getFieldValue, keeping each only if it is an ArrayMap or ArraySet. The
 * reflection failures that are caught are logged through UpdateLog and produce null, which leaves
 * the result fields null.
 */
package com.huawei.updatesdk.signature;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class SignatureReader {

        /**
         * Both fields stay null when parsing fails, a field lookup fails, or a value has another
         * type.
         */
        public static class SignatureInfo {
            public ArrayMap<String, ArraySet<PublicKey>> publicKeys = null;

            public ArraySet<String> signatureNames = null;
        }

        /**
         * 使用反射读取APK签名信息
         */
        public static SignatureInfo readSignatures(File apkFile) {
            final SignatureInfo info = new SignatureInfo();
            Object packageParser = parsePackageFile(apkFile);
            if (packageParser != null) {
                Object object = getFieldValue(packageParser, Hb3d0e95d._se_v1("").intern());
                // Only the container type is checked; the element types behind these casts are not
                // verified.
                if (object instanceof ArrayMap) {
                    info.publicKeys = (ArrayMap<String, ArraySet<PublicKey>>) object;
                }
                Object object2 = getFieldValue(packageParser, Hb3d0e95d._se_v1("").intern());
                if (object2 instanceof ArraySet) {
                    info.signatureNames = (ArraySet<String>) object2;
                }
            }
            return info;
        }

        /**
         * The field is resolved on a class loaded by name, not on object's own class, and read
         * without setAccessible, so a non-public field ends in the IllegalAccessException branch.
         */
        private static Object getFieldValue(Object object, String fieldName) {
            String TAG = Hb3d0e95d._se_v1("").intern();
            String clsName = Hb3d0e95d._se_v1("").intern();
            String errorStr = null;
            try {
                Class cls = Class.forName(clsName);
                Field field = cls.getDeclaredField(fieldName);
                return field.get(object);
            } catch (ClassNotFoundException e) {
                errorStr = Hb3d0e95d._se_v1("").intern();
            } catch (NoSuchFieldException e2) {
                errorStr = Hb3d0e95d._se_v1("").intern();
            } catch (IllegalAccessException e3) {
                errorStr = Hb3d0e95d._se_v1("").intern();
            } catch (NoSuchFieldError e4) {
                errorStr = Hb3d0e95d._se_v1("").intern();
            }
            // Reached only after a caught failure; other exceptions from field.get, such as
            // IllegalArgumentException for an object of another type, propagate to the caller.
            UpdateLog.error(TAG, errorStr);
            return null;
        }

    private static Object parsePackageFile(File file) {
        String TAG = Hb3d0e95d._se_v1("").intern();
        String PACKAGE_PARSER_CLS_NAME = Hb3d0e95d._se_v1("").intern();
        String errorStr = null;
        try {
            Class manager = Class.forName(PACKAGE_PARSER_CLS_NAME);
            Method getPackageParser = manager.getDeclaredMethod(Hb3d0e95d._se_v1("").intern(), new Class[]{File.class, Integer.TYPE});
            // newInstance needs an accessible no-argument constructor, or it fails into one of the
            // catch branches below.
            Object object = manager.newInstance();
            return getPackageParser.invoke(object, new Object[]{file, Integer.valueOf(0)});
        } catch (ClassNotFoundException e) {
            errorStr = Hb3d0e95d._se_v1("").intern();
        } catch (NoSuchMethodException e2) {
            errorStr = Hb3d0e95d._se_v1("").intern();
        } catch (InstantiationException e3) {
            errorStr = Hb3d0e95d._se_v1("").intern();
        } catch (IllegalAccessException e4) {
            errorStr = Hb3d0e95d._se_v1("").intern();
        } catch (InvocationTargetException e5) {
            errorStr = Hb3d0e95d._se_v1("").intern();
        } catch (Exception e6) {
            // If getMessage returns null, StringBuilder appends the text "null".
            errorStr = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(e6.getMessage()).toString();
        }
        // A null result makes readSignatures skip both field reads.
        UpdateLog.error(TAG, errorStr);
        return null;
    }
}
