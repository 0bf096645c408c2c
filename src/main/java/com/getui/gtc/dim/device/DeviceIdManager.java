/*
 * Chooses one IdProvider when the class loads, by matching the upper-cased Build.MANUFACTURER, and
 * exposes it through the static isSupported and getId. Providers get an identifier in one of three
 * ways: binding to a vendor service and making a raw Binder transaction through ServiceConnector
 * and IdentifierProxy, querying a ContentProvider, or calling a method reflectively on a class
 * loaded by name. Callers must call getInstance first to capture the context, then isSupported,
 * because getId returns null until an isSupported call has completed. Service-based providers only
 * yield an id after isLimited has bound the service. Each provider keeps its id in a static cache,
 * so a non-empty id is reused for the rest of the process.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Selects an id provider based on the device manufacturer.
 */
public class DeviceIdManager {
    public static boolean supported = false;
    /**
     * Set by isSupported once a provider check returns without throwing, and read by getId as its
     * gate. It records that a check ran, not that the check passed.
     */
    public static boolean checked = false;
    /**
     * Assigned only inside getInstance. Until then, both static entry points return false or null.
     */
    public static Context appContext;
    public static ThreadPoolExecutor executor;
    private IdMarker marker = null;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile DeviceIdManager instance;

    /**
     * Binds to a service in packageName, optionally aimed at componentName and action, and asks it
     * for an id over Binder with descriptor as the interface token. getKey, getPackageName and
     * getSignature return null here, so callRemote leaves them out, and getVersion supplies the
     * transaction code. The static cache, flags and latch are shared by every subclass.
     */
    public static class ServiceProviderBase implements IdProvider {

        /**
         * Shared by all service providers. Once it is non-empty, getId returns it without
         * contacting any service.
         */
        private static String cachedId;
        private static boolean cachedSupported = false, checked = false;
        private String packageName, componentName, action, descriptor;
        private ServiceConnector connection;
        /**
         * A single-count latch shared by all connectors. Once the first connection counts it down,
         * later binds no longer wait on it.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);

        public ServiceProviderBase(String packageName, String componentName, String action, String descriptor) {
            this.packageName = packageName;
            this.componentName = componentName;
            this.action = action;
            this.descriptor = descriptor;
        }

        public String getKey() {
            return null;
        }

        public String getPackageName(Context context) {
            return null;
        }

        public String getSignature(Context context) {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return cachedSupported;
            }
            boolean supported = false;
            // A null context or an empty packageName caches false.
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo pi;
                try {
                    // Throws when the package is not installed. The catch returns false without
                    // caching it, so a later call checks again.
                    pi = context.getPackageManager().getPackageInfo(packageName, 0);
                    // On API 28 and above, the long version code must be at least 1, and the
                    // result is returned directly without being cached, so each call queries
                    // PackageManager again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return pi != null && pi.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignored) {
                    return false;
                }
                if (pi != null && pi.versionCode > 0) {
                    supported = true;
                }
            }
            cachedSupported = supported;
            checked = true;
            return cachedSupported;
        }

        public int getVersion() {
            return 1;
        }

        @Override
        public String getId(Context context) {
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            // Without a bound proxy (isLimited not called, or the binder not delivered in time),
            // the null or empty cached value is returned.
            if (connection == null || connection.service == null) {
                return cachedId;
            }
            try {
                // The transaction code comes from getVersion: 1 in the base class, 2 in the V2
                // subclasses. A failing call leaves the earlier cached value in place.
                String id = connection.service.callRemote(getPackageName(context), getSignature(context), getKey(), getVersion());
                cachedId = id;
                // Unbinds only once a non-empty id is cached, since no further calls are needed.
                // An empty reply keeps the connection open for a retry.
                if (!TextUtils.isEmpty(cachedId)) {
                    if (connection != null) {
                        context.unbindService(connection);
                    }
                }
            } catch (Throwable ignored) {
            }
            return cachedId;
        }

        @Override
        public boolean isLimited(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            } else {
                if (connection == null) {
                    // Created once per instance and reused, so later calls return true at once
                    // when a proxy already exists.
                    connection = new ServiceConnector(descriptor, latch);
                }
                Intent intent = new Intent();
                // Without a component, the intent is made explicit by package only.
                if (TextUtils.isEmpty(componentName)) {
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, componentName));
                }
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                return connection.bindService(context, intent);
            }
        }
    }

    /**
     * Reads the id from the first row of a content URI built from authority and path, passing
     * selectionArgs when a subclass sets them. supported is static and shared by every instance
     * and subclass, while checked is per instance.
     */
    public static class ContentProviderSource implements IdProvider {
        public static boolean supported = false;
        public boolean checked = false;
        public String[] selectionArgs;
        private String authority, path;
        private static String cachedId;

        public ContentProviderSource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return supported;
            } else if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    supported = false;
                } else {
                    // resolveContentProvider returns null when no provider is registered under the
                    // authority.
                    supported = pm.resolveContentProvider(authority, 0) != null;
                }
            } catch (Throwable ignored) {
                supported = false;
            }
            checked = true;
            return supported;
        }

        @Override
        public String getId(Context context) {
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            String id = null;
            // Joins a fixed prefix, the authority, a fixed separator and the path. With an empty
            // path, the result ends at the separator.
            Uri uri = Uri.parse(Hb3d0e95d._se_v1("").intern() + authority + Hb3d0e95d._se_v1("").intern() + path);
            Cursor cursor = null;
            try {
                // Only selectionArgs is passed; projection, selection and sort order are null.
                cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                if (cursor != null) {
                    // On an empty cursor, or when the column is missing (getColumnIndex gives -1),
                    // getString throws and the catch sets the id to null.
                    cursor.moveToFirst();
                    id = cursor.getString(cursor.getColumnIndex(Hb3d0e95d._se_v1("").intern()));
                    cachedId = id;
                }
            } catch (Throwable ignored) {
                cachedId = null;
            } finally {
                // Closes the cursor on every path, including failures.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isLimited(Context context) {
            return true;
        }

    }


    /**
     * Only the first call, inside the lock, creates the instance and captures the application
     * context from GtcProvider.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                    appContext = GtcProvider.context();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when there is no context, when no provider matched the manufacturer, or when
     * the provider throws. In that last case checked stays false.
     */
    public static boolean isSupported() {
        boolean result = false;
        try {
            if (appContext == null) {
                return false;
            } else if (provider == null) {
                 return false;
            } else {
                result = provider.isSupported(appContext);
                checked = true;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * After a check that returned false, this still calls the provider, because checked only
     * records that the check ran.
     */
    public static String getId() {
        String id = null;
        try {
            if (appContext == null) {
                return null;
            } else if (provider != null && checked) {
                id = provider.getId(appContext);
            }
        } catch (Throwable ignored) {
        }
        return id;
    }

    public interface IdMarker {
    }

    /**
     * Targets a named component with no action and uses transaction code 2.
     */
    public static final class ComponentServiceProviderV2 extends ServiceProviderBase {
        public ComponentServiceProviderV2() {
            super(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), null, Hb3d0e95d._se_v1("").intern());
        }

        @Override
        public final int getVersion() {
            return 2;
        }

    }

    /**
     * When the authority does not resolve, this falls back to a second query and counts as
     * supported only if the returned value equals a fixed string.
     */
    public static final class StatusCheckedContentProviderSource extends ContentProviderSource {

        public StatusCheckedContentProviderSource() {
            // The empty path makes getId query the URI that ends at the separator.
            super(Hb3d0e95d._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // super caches false after its first call, so the fallback query runs again on every
            // call while the authority check fails.
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse(Hb3d0e95d._se_v1("").intern());
                try {
                    // The fallback query passes one fixed selection argument.
                    Cursor query = context.getContentResolver().query(uri, null, null, new String[]{Hb3d0e95d._se_v1("").intern()}, null);
                    if (query == null) {
                        return false;
                    }
                    query.moveToFirst();
                    int dataIndex = query.getColumnIndex(Hb3d0e95d._se_v1("").intern());
                    // A missing column makes the source unsupported.
                    if (dataIndex >= 0) {
                        String id = query.getString(dataIndex);
                        // An empty value returns false and leaves the shared supported flag as
                        // super set it.
                        if (TextUtils.isEmpty(id)) {
                            return false;
                        } else {
                            supported = Hb3d0e95d._se_v1("").intern().equals(id);
                        }
                    } else {
                        supported = false;
                    }
                } catch (Throwable e) {
                    supported = false;
                    return false;
                }
            } else {
                supported = true;
            }
            checked = true;
            return supported;
        }

        @Override
        public final String getId(Context context) {
            // Set before every lookup, though super returns a non-empty cached id without
            // querying.
            selectionArgs = new String[]{Hb3d0e95d._se_v1("").intern()};
            return super.getId(context);
        }
    }

    /**
     * For service providers, isLimited performs the bind that getId needs. Content and reflection
     * providers return true from isLimited without doing anything.
     */
    public interface IdProvider {
        boolean isSupported(Context context);

        String getId(Context context);

        boolean isLimited(Context context);
    }

    /**
     * A client-side wrapper around a raw IBinder: it writes the descriptor as the interface token
     * and reads back one string.
     */
    public static final class IdentifierProxy implements IInterface {
        private IBinder binder;
        private String descriptor;

        private IdentifierProxy(IBinder binder, String descriptor) {
            this.binder = binder;
            this.descriptor = descriptor;
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        /**
         * A null binder, for example after the latch timed out, yields null, so
         * ServiceConnector.service stays null. A local interface is reused only when it is already
         * an IdentifierProxy.
         */
        public static IdentifierProxy wrap(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(descriptor);
            if (iface instanceof IdentifierProxy) {
                return (IdentifierProxy) iface;
            }
            return new IdentifierProxy(binder, descriptor);
        }

        /**
         * Each non-empty argument is written in order and empty ones are left out entirely, so the
         * remote side receives zero to three strings. what is the transaction code.
         */
        public final String callRemote(String packageName, String signature, String methodName, int what) {
            String result;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }
                if (!TextUtils.isEmpty(signature)) {
                    data.writeString(signature);
                }
                if (!TextUtils.isEmpty(methodName)) {
                    data.writeString(methodName);
                }
                // Flags 0 make this a synchronous call that blocks until the reply arrives.
                binder.transact(what, data, reply, 0);
                // Rethrows any exception the remote side wrote. That, or any other failure, leads
                // to the catch, which recycles both parcels and returns an empty string; getId
                // treats that as no id.
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }
                result = "";
            }
            return result;
        }
    }

    /**
     * Targets a named component with no action and uses transaction code 1.
     */
    public static final class AlternateComponentServiceProvider extends ServiceProviderBase {
        public AlternateComponentServiceProvider() {
            super(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    null,
                    Hb3d0e95d._se_v1("").intern());
        }
    }

    /**
     * Same shape as the alternate provider: package, component and descriptor, no action,
     * transaction code 1.
     */
    public static final class ComponentServiceProvider extends ServiceProviderBase {
        public ComponentServiceProvider() {
            super(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    null,
                    Hb3d0e95d._se_v1("").intern());
        }
    }

    /**
     * Turns the asynchronous bindService into a blocking call by waiting on the latch for
     * onServiceConnected.
     */
    public static final class ServiceConnector implements ServiceConnection {
        private String descriptor;
        public IdentifierProxy service;
        private CountDownLatch latch;
        private IBinder binder;

        public ServiceConnector(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        public final boolean bindService(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // Once a proxy exists, returns true without binding again.
            if (service != null) {
                return true;
            }
            try {
                // BIND_AUTO_CREATE starts the service if it is not already running.
                boolean ok = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // Waits up to one second and ignores a timeout. onServiceConnected is delivered on
                // the main thread, so a call made on the main thread cannot receive the binder
                // during this wait, and wrap then gets null.
                latch.await(1, TimeUnit.SECONDS);
                service = IdentifierProxy.wrap(binder, descriptor);
                return ok;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Stores the binder for bindService to wrap, and releases the shared latch.
                binder = service;
                latch.countDown();
            } catch (Throwable ignored) {
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the next bindService bind again.
            service = null;
            binder = null;
        }
    }

    /**
     * Targets a named component and also sets an action, using transaction code 2.
     */
    public static final class ActionComponentServiceProviderV2 extends ServiceProviderBase {
        public ActionComponentServiceProviderV2() {
            super(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern());
        }

        @Override
        public final int getVersion() {
            return 2;
        }
    }

    /**
     * Targets the package by action only, with no component, using transaction code 1.
     */
    public static final class ActionServiceProvider extends ServiceProviderBase {
        public ActionServiceProvider() {
            super(Hb3d0e95d._se_v1("").intern(),
                    null,
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern());
        }
    }

    /**
     * Unlike the other service providers, this one fills all three hooks, so callRemote sends the
     * caller's package name, a hex digest of its signing certificate, and a key.
     */
    public static final class SignedServiceProvider extends ServiceProviderBase {
        private String appPackageName, cachedSignature;

        public SignedServiceProvider() {
            super(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern());
        }

        @Override
        public final String getKey() {
            return Hb3d0e95d._se_v1("").intern();
        }

        @Override
        public final String getPackageName(Context context) {
            // Cached per instance after the first lookup.
            if (TextUtils.isEmpty(appPackageName)) {
                appPackageName = context.getPackageName();
            }
            return appPackageName;
        }

        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public final String getSignature(Context context) {
            if (!TextUtils.isEmpty(cachedSignature)) {
                return cachedSignature;
            }
            try {
                appPackageName = getPackageName(context);
                PackageManager pm = context.getPackageManager();
                // Only the first signature is hashed.
                PackageInfo pi = pm.getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
                Signature[] signs = pi.signatures;
                if (signs != null && signs.length > 0) {
                    byte[] hash = signs[0].toByteArray();
                    MessageDigest digest = MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern());
                    byte[] digestBytes = digest.digest(hash);
                    StringBuilder sb = new StringBuilder();
                    for (byte digestByte : digestBytes) {
                        // Setting bit 8 forces three hex digits, and the substring keeps the last
                        // two. For example, byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 gives
                        // 0xFF | 0x100 = 0x1FF, "1ff", then "ff".
                        sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                    }
                    // With no signatures, or on any failure, the value stays null and callRemote
                    // leaves it out.
                    cachedSignature = sb.toString();
                }
            } catch (Throwable ignored) {
            }
            return cachedSignature;
        }
    }

    /**
     * Uses a non-empty path and no selection arguments.
     */
    public static final class PathContentProviderSource extends ContentProviderSource {
        public PathContentProviderSource() {
            super(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        }
    }

    /**
     * isSupported loads a class by name and keeps it. getId creates an instance with the
     * no-argument constructor and invokes a method that takes one Context.
     */
    public static final class ReflectionProvider implements IdProvider {
        private Class clazz = null;
        private static String cachedId;

        @Override
        @SuppressLint("PrivateApi")
        public final boolean isSupported(Context context) {
            // Runs on every call, with no cached result.
            try {
                clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }

        @Override
        public final String getId(Context context) {
            // Relies on clazz set by a successful isSupported. If clazz is null, the call throws
            // and the catch returns null.
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object target = clazz.newInstance();
                    Method method = clazz.getMethod(Hb3d0e95d._se_v1("").intern(), Context.class);
                    Object result = method.invoke(target, context);
                    // A null return becomes the string "null", which is non-empty and so stays
                    // cached.
                    cachedId = String.valueOf(result);
                } catch (Throwable ignored) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isLimited(Context context) {
            return true;
        }
    }

    /**
     * Null when the manufacturer matches no case, so both static entry points return false or
     * null.
     */
    public static final IdProvider provider;

    static {
        IdProvider result = null;
        // toUpperCase uses the default locale.
        String MANUFACTURER = Build.MANUFACTURER.toUpperCase();
        // match by hash code first, then confirm with an exact comparison
        int index = -1;
        switch (MANUFACTURER.hashCode()) {
            case -2053026509:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (MANUFACTURER.equals(Hb3d0e95d._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        // Several manufacturer indices share one provider type. Index -1, meaning no match, leaves
        // result null.
        switch (index) {
            case 0:
            case 4:
                result = new ComponentServiceProvider();
                break;
            case 1:
                result = new AlternateComponentServiceProvider();
                break;
            case 2:
            case 3:
            case 11:
                result = new ReflectionProvider();
                break;
            case 5:
                result = new ActionComponentServiceProviderV2();
                break;
            case 6:
            case 8:
                result = new PathContentProviderSource();
                break;
            case 7:
                result = new SignedServiceProvider();
                break;
            case 9:
            case 13:
            case 14:
                result = new ActionServiceProvider();
                break;
            case 10:
                result = new StatusCheckedContentProviderSource();
                break;
            case 12:
                result = new ComponentServiceProviderV2();
                break;
            default:
                break;
        }
        provider = result;
    }

}
