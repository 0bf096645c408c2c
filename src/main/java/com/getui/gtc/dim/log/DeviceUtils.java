/*
 * Static helpers for a logging module. They run shell commands and collect the output, pull a
 * hardware address for an IP out of command output, and map a name to a group by prefix. They also
 * query connectivity, permissions, foreground state and package info through Android system
 * services, call TelephonyManager methods by reflection with a slot index, and copy bytes to and
 * from files. serialize writes a one-byte tag (0 for Java serialization, 1 for a Parcel) in front
 * of the payload, and unpack reads that tag to pick the decoder, so serialize output is meant to
 * go back through unpack. Many methods catch Throwable, log a warning and return a default such as
 * "", false or null instead of throwing.
 */
package com.getui.gtc.dim.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceUtils {

    // prefix -> value lookup used by resolveAlias
    private static final Map<String, String> aliasMap = new HashMap<String, String>() {
        {
            // Each group value is computed once and shared as the value of the keys put after it.
            String firstGroup = Hb3d0e95d._se_v1("").intern();
            put(Hb3d0e95d._se_v1("").intern(), firstGroup);
            put(Hb3d0e95d._se_v1("").intern(), firstGroup);
            put(Hb3d0e95d._se_v1("").intern(), firstGroup);
            put(Hb3d0e95d._se_v1("").intern(), firstGroup);

            String secondGroup = Hb3d0e95d._se_v1("").intern();
            put(Hb3d0e95d._se_v1("").intern(), secondGroup);
            put(Hb3d0e95d._se_v1("").intern(), secondGroup);
            put(Hb3d0e95d._se_v1("").intern(), secondGroup);

            String thirdGroup = Hb3d0e95d._se_v1("").intern();
            put(Hb3d0e95d._se_v1("").intern(), thirdGroup);
            put(Hb3d0e95d._se_v1("").intern(), thirdGroup);
            put(Hb3d0e95d._se_v1("").intern(), thirdGroup);
            put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        }
    };


    /**
     * The command is two fixed strings followed by cmd. Any exception, including a failed exec,
     * yields defValue. Only standard output is read, until that stream ends.
     */
    public static String execForOutput(String cmd, String defValue) {
        try {
            Process process = Runtime.getRuntime().exec(new StringBuilder(Hb3d0e95d._se_v1("").intern())
                    .append(Hb3d0e95d._se_v1("").intern())
                    .append(cmd).toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // readLine drops line terminators and lines are joined with nothing between them, so
            // output "a\nb" becomes "ab".
            String result = "";
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                result = result + line;
            }
            return result;
        } catch (Exception exp) {
            return defValue;
        }
    }

    /**
     * Returns "" for an empty input or one equal, ignoring case, to a fixed sentinel. Otherwise it
     * runs a fixed command and returns a cleaned fifth column from the first output line whose
     * first column equals inetAddress, ignoring case. It also returns "" on no match, on hitting
     * the line limit, or on failure.
     */
    public static String getHardwareAddress(String inetAddress) {
        if (TextUtils.isEmpty(inetAddress) || Hb3d0e95d._se_v1("").intern().equalsIgnoreCase(inetAddress)) {
            return "";
        }
        BufferedReader reader = null;
        Process process = null;
        try {
            try {
                process = Runtime.getRuntime().exec(Hb3d0e95d._se_v1("").intern());
                InputStream in = process.getInputStream();
                InputStreamReader isReader = new InputStreamReader(in);
                reader = new BufferedReader(isReader);

                String line;
                // only lines that pass the filter and have enough columns are counted
                int count = 0;
                while ((line = reader.readLine()) != null) {
                    try {
                        // A line is skipped unless it contains one of the first two markers, and
                        // is also skipped if it contains the third.
                        if (!(line.contains(Hb3d0e95d._se_v1("").intern()) || line.contains(Hb3d0e95d._se_v1("").intern())) ||
                                line.contains(Hb3d0e95d._se_v1("").intern())) {
                            continue;
                        }
                        // split takes a regular expression, and at least six columns are required
                        // before indices 0 and 4 are read.
                        String[] output = line.split(Hb3d0e95d._se_v1("").intern());
                        if (output.length >= 6) {
                            if (count++ > 256) {
                                break;
                            }
                            // replaceAll treats its first argument as a regular expression and
                            // removes every match from the column.
                            String address = output[4].replaceAll(Hb3d0e95d._se_v1("").intern(), "");
                            String ip = output[0];
                            if (inetAddress.equalsIgnoreCase(ip)) {
                                return address;
                            }
                        }
                    } catch (Throwable throwable) {
                        // A failure on one line is logged and scanning goes on with the next line.
                        AppLogger.logWarn(throwable);
                    }
                }
            } catch (Throwable throwable) {
                AppLogger.logWarn(throwable);
            }
            return "";
        } finally {
            // The finally block runs on the early return of a match too, so the reader is closed
            // and the process destroyed on every path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    AppLogger.logWarn(ioException);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable throwable) {
                    AppLogger.logWarn(throwable);
                }
            }
        }
    }

    /**
     * Returns the value of the first map entry whose key is a prefix of name. A null or empty
     * name, no matching key, or any error gives the fixed default string.
     */
    public static String resolveAlias(String name) {
        String result = Hb3d0e95d._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(name)) {
                return result;
            }

            for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
                if (name.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
        return false;
    }

    @SuppressLint({"MissingPermission"})
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkActive(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so an available network counts as active.
            return info != null && info.isAvailable();
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Starts as true, so if the PackageManager call throws, the permission is reported as
        // granted.
        boolean hasPermission = true;
        try {
            hasPermission = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            AppLogger.logWarn(t);
        }
        return hasPermission;
    }

    // the passed value is used when the permission check itself fails
    public static void requirePermission(Context context, String permission, boolean hasPermission) {
        try {
            // A successful check overwrites the caller's value. The caller's value decides only
            // when the check throws.
            hasPermission = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            AppLogger.logWarn(t);
        }
        if (!hasPermission) {
            // Thrown only when the permission is not granted; the message wraps the permission
            // name in two fixed strings.
            throw new IllegalStateException(
                    (Hb3d0e95d._se_v1("").intern() + permission + Hb3d0e95d._se_v1("").intern())
            );
        }
    }

    @MutableMethod(name = "imei,imsi,iccid")
    public static Object invokeTelephonyMethod(int slotId, String name, Context context) {
        Object result = null;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            if (null == telManager || slotId < 0) {
                return result;
            }
            Class<? extends TelephonyManager> telManagerClazz = telManager.getClass();
            // Only slotId is passed to invoke, so only a one-parameter overload taking an int can
            // succeed. If no parameter types are found, getMethod resolves the no-arg method,
            // invoke with one argument throws, and the catch yields null.
            result = telManagerClazz.getMethod(name, getMethodParameterTypes(name)).invoke(telManager, slotId);
        } catch (Throwable e) {
            AppLogger.logWarn(e);
        }
        return result;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] getMethodParameterTypes(String methodName) {
        Class[] parameterTypes = null;
        try {
            Class<? extends TelephonyManager> telManagerClazz = TelephonyManager.class;
            Method[] methods = telManagerClazz.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (methodName.equals(method.getName())) {
                    parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length > 0) {
                        return parameterTypes;
                    }
                }
            }
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
        return parameterTypes;
    }

    /**
     * Returns false only for null content. Otherwise it truncates and rewrites the file, returns
     * true, and lets I/O errors propagate to the caller.
     */
    public static boolean writeBytesToFile(byte[] content, File file) throws Exception {
        if (content == null) return false;

        ByteArrayInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new ByteArrayInputStream(content);
            fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[521];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            return true;
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(fileOutputStream);
        }
    }

    /**
     * Reads the whole file into memory. A missing file throws FileNotFoundException, and an empty
     * file gives an empty array.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();

            byte[] readBuffer = new byte[521];

            int len = 0;
            while ((len = inputStream.read(readBuffer)) != -1) {
                outputStream.write(readBuffer, 0, len);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }

    /**
     * Parcelable is tried before Serializable. A list is wrapped only when it is non-empty and its
     * first element is Parcelable; later elements are not checked. Other lists fall through to the
     * Serializable check. A null argument fails every instanceof and then throws
     * NullPointerException at getClass.
     */
    public static byte[] serialize(Object data) throws Exception {
        if (data instanceof Parcelable) {
            return packParcelable((Parcelable) data);
        } else if (data instanceof List) {
            List list = (List) data;
            if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                // ParcelWrapper carries the element class name, so unpack can rebuild the list and
                // return ParcelWrapper.items instead of the wrapper.
                return packParcelable(new ParcelWrapper(list));
            }
        }
        if (data instanceof Serializable) {
            return serializeObject((Serializable) data);
        }
        throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern() + data.getClass().getName());
    }

    private static byte[] serializeObject(Serializable data) throws IOException {
        ObjectOutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject(data);
            byte[] raw = byteArrayOutputStream.toByteArray();
            // The output is tag 0 followed by the object stream, e.g. a 100-byte stream gives 101
            // bytes with result[0] == 0.
            byte[] result = new byte[raw.length + 1];
            result[0] = 0;
            System.arraycopy(raw, 0, result, 1, raw.length);
            return result;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Throwable ignore) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Any failure, such as a corrupt stream or an unknown class, is logged and yields null, so
     * unpack can return null for tag 0.
     */
    private static Object deserializeObject(byte[] raw) {
        Object result = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(raw);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            result = objectInputStream.readObject();
        } catch (Throwable t) {
            AppLogger.logWarn(t);
        } finally {
            try {
                byteArrayInputStream.close();
            } catch (Throwable ignore) {
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return result;
    }

    private static byte[] packParcelable(Parcelable data) {
        Parcel parcel = null;
        try {
            // obtain takes a Parcel from the pool and recycle in finally returns it.
            // writeParcelable records the class as well as the content, so readParcelable can find
            // the creator later.
            parcel = Parcel.obtain();
            parcel.writeParcelable(data, 0);
            byte[] raw = parcel.marshall();
            byte[] result = new byte[raw.length + 1];
            result[0] = 1;
            System.arraycopy(raw, 0, result, 1, raw.length);
            return result;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    // first byte: 0 = Java serialization, 1 = Parcel
    public static Object unpack(byte[] data) throws Exception {
        // An empty array throws ArrayIndexOutOfBoundsException here. Any tag other than 0 or 1
        // falls to the RuntimeException below, e.g. {1, ...} takes the Parcel path.
        byte flag = data[0];

        byte[] raw = new byte[data.length - 1];
        System.arraycopy(data, 1, raw, 0, data.length - 1);

        switch (flag) {
            case 0: {
                return deserializeObject(raw);
            }
            case 1: {
                Object result = unpackParcelable(raw);
                if (result instanceof ParcelWrapper) {
                    // A list packed by serialize comes back as a ParcelWrapper and is returned as
                    // its list of Parcelables.
                    return ((ParcelWrapper) result).items;
                }
                return result;
            }
        }
        throw new RuntimeException(Hb3d0e95d._se_v1("").intern());
    }

    private static Object unpackParcelable(byte[] raw) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(raw, 0, raw.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before reading. GtcProvider.context() must be available, because its class loader is
            // used to load the stored class.
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
        }
        return false;
    }

    /**
     * True only if a running process whose name equals exactly the package name has
     * IMPORTANCE_FOREGROUND. Errors are logged at error level and give false.
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (null == processes) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.processName.equals(context.getPackageName()) &&
                            processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            AppLogger.logError(t);
        }
        return false;
    }

    public static String intToAddress(int address) {
        String separator = Hb3d0e95d._se_v1("").intern();
        // Prints four decimal bytes, lowest byte first, joined by a fixed separator, e.g.
        // 0x0100A8C0 gives 192, 168, 0, 1. The & 0xff mask keeps each part in 0..255 even for
        // negative inputs, despite the sign-extending >>.
        StringBuilder addressBuilder = new StringBuilder().append(address & 0xff);
        addressBuilder.append(separator).append(address >> 8 & 0xff);
        addressBuilder.append(separator).append(address >> 16 & 0xff);
        addressBuilder.append(separator).append(address >> 24 & 0xff);
        return addressBuilder.toString();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Requests metadata and services. Returns null when the package is not found or on any
            // other error.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (Throwable throwable) {
            AppLogger.logWarn(throwable);
            return null;
        }
    }
}
