/*
 * Gathers device and app facts for the update SDK: system properties read through reflectively
 * found static getters, package version data from PackageManager, locale strings, display metrics,
 * supported ABIs and a cached hash of system feature names. Most members are static helpers that
 * share no state. The exceptions are cachedFeatureHash, which is filled lazily, and buildProperty
 * and the singleton, which are set during class initialization. The singleton's constructor reads
 * two int properties once into propertyFlag and typeFlag, which the instance getters expose.
 * Reflection and package lookups catch their failures and return defaults instead of throwing.
 */
package com.huawei.updatesdk.system.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.core.utils.HashUtil;
import com.huawei.updatesdk.lookup.StringTable;
import com.huawei.updatesdk.util.NetworkStatus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemInfo {

    /**
     * Built during class initialization, so the constructor's two property reads run once, when
     * the class is first used; getInstance always returns this object.
     */
    private static SystemInfo instances = new SystemInfo();

    /**
     * Read once at class initialization through getStringProperty; later changes to the property
     * are not seen.
     */
    public static final String buildProperty = getStringProperty(StringDecoder._se_v1("").intern(), "");

    /**
     * null means not computed yet; getFeatureHash fills it on the first call and reuses it from
     * then on.
     */
    private static String cachedFeatureHash = null;

    private int propertyFlag = 0;

    private int typeFlag = 0;

    private SystemInfo() {
        // propertyFlag becomes 1 only when the property reads exactly 1; any other value,
        // including the default 0 returned on lookup failure, leaves it 0.
        int result = getIntProperty(StringDecoder._se_v1("").intern(), 0);
        if (1 == result) {
            propertyFlag = 1;
        }
        // typeFlag keeps the raw int as read, or 0 if the lookup fails.
        typeFlag = getIntProperty(StringDecoder._se_v1("").intern(), 0);
    }

    // Reads an int value through a reflectively resolved static getter; falls back to defValue on any failure.
    public static int getIntProperty(String key, int defValue) {
        Throwable ex;
        int ret = defValue;

        // Any Throwable from loading the class, finding the method, invoking it or unboxing its
        // result is caught and logged, so callers always receive an int, defValue on failure.
        try {
            Class cls = Class.forName(StringDecoder._se_v1("").intern());
            Method methodInt = cls.getMethod(StringDecoder._se_v1("").intern(), String.class, int.class);
            return (int) methodInt.invoke(null, key, defValue);
        } catch (Throwable e) {
            ex = e;
            UpdateLog.logException(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                ex);
        }
        return ret;
    }

    public static String getFeatureHash(Context context) {
        // The feature list is built and hashed only on the first call; the later calls return the
        // stored hash even if the device's features change.
        if (cachedFeatureHash == null) {
            List<String> features = getFeatureNames(context);
            cachedFeatureHash = HashUtil.hash(features, StringDecoder._se_v1("").intern());
        }
        return cachedFeatureHash;
    }

    public static String getVersionName(Context context, String packageName) {
        String version = "";

        try {
            // A missing package throws, and every exception here makes the method return an empty
            // string.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);
            // String concatenation turns a null versionName into the text "null" rather than an
            // empty string.
            version += pkgInfo.versionName;
        } catch (Exception ex) {
            return "";
        }
        return version;
    }

    // Reads a String value through a reflectively resolved static getter; falls back to defValue on any failure.
    public static String getStringProperty(String key, String defValue) {
        String ret = defValue;
        Throwable ex;

        try {
            Class cls = Class.forName(StringDecoder._se_v1("").intern());
            Method methodString = cls.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
            // The getter's result is passed through unchanged, so a null from it is returned as
            // null instead of defValue.
            String temp = (String) methodString.invoke(null, key, defValue);

            ret = temp;
        } catch (Throwable e) {
            ex = e;
            UpdateLog.logException(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                ex);
        }
        return ret;
    }

    public static List<String> excludeMatches(List<String> original, String[] matchers) {
        // Builds a new list in the original order from the names that matchesPrefixSuffix rejects;
        // the input list is not modified.
        List<String> clipped = new ArrayList<>();
        for (String name: original) {
            if (!matchesPrefixSuffix(name, matchers)) {
                clipped.add(name);
            }
        }
        return clipped;
    }

    public static boolean matchesPrefixSuffix(String name, String[] matchers) {

        String prefix = StringDecoder._se_v1("").intern();

        int prefixNum = 0;
        int dotNum = 0;

        // prefixNum is at most 1, however many matchers start with the prefix, while dotNum counts
        // each matcher that neither starts with the prefix nor contains the second decoded string.
        for (String matcher: matchers) {
            if (matcher.startsWith(prefix)) {
                prefixNum = 1;
            } else if (!matcher.contains(StringDecoder._se_v1("").intern())) {
                dotNum++;
            }
        }

        int suffixNum = 0;

        for (String matcher: matchers) {
            // Example: with matchers {A, B}, where A starts with the prefix and B neither starts
            // with it nor contains the second string, the target is 1 + 1, so the name matches
            // only when exactly two matchers end with prefix + name.
            if (matcher.endsWith(prefix + name)) {
                suffixNum++;
            }
        }

        // An empty matchers array gives 0 == 0, so every name matches and excludeMatches then
        // returns an empty list.
        return prefixNum + dotNum == suffixNum;
    }

    // Keeps the version name up to (not including) its third dot.
    public static String getTruncatedVersion(Context context, String packageName) {
        String truncatedVersion = getVersionName(context, packageName);
        int counter = 0;
        int dotNumber = 0;
        for (; counter < truncatedVersion.length() && dotNumber < 3; counter++) {
            if (truncatedVersion.charAt(counter) == '.') {
                dotNumber++;
            }
        }
        if (3 == dotNumber) {
            truncatedVersion = truncatedVersion.substring(0, counter - 1);
        }
        return truncatedVersion;
    }

    private static List<String> getFeatureNames(Context context) {
        List<String> features = new ArrayList<>();
        // A null array yields an empty list, names that are null are skipped, and each name passes
        // through StringTable.resolve before it is hashed.
        FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();
        if (infos != null) {
            for (FeatureInfo info: infos) {
                if (info.name != null) {
                    features.add(StringTable.resolve(info.name));
                }
            }
        }
        return features;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A null or non-WindowManager service or a null default display makes this return null,
        // which getScreenSize and getScreenDensity turn into an empty string.
        Object service = context.getSystemService(StringDecoder._se_v1("").intern());
        boolean condition = service instanceof WindowManager;
        WindowManager windowManager = null;
        if (condition) {
            windowManager = (WindowManager) service;
        }
        Display defaultDisplay;

        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }

        if (defaultDisplay != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            return metrics;
        } else {
            return null;
        }
    }

    public static String getDisplayVersion() {
        try {
            // Reads a public static field of a reflectively loaded class; a null value or any
            // Throwable along the way falls back to Build.DISPLAY.
            Class cls = Class.forName(StringDecoder._se_v1("").intern());
            Field displayField = cls.getField(StringDecoder._se_v1("").intern());
            Object obj = displayField.get(null);
            return obj == null ? Build.DISPLAY : obj.toString();
        } catch (IllegalAccessException ignored) {
            return Build.DISPLAY;
        } catch (NoSuchFieldException ignored) {
            return Build.DISPLAY;
        } catch (ClassNotFoundException ignored) {
            return Build.DISPLAY;
        } catch (Throwable ignored) {
            return Build.DISPLAY;
        }
    }

    public static SystemInfo getInstance() {
        return  instances;
    }

    public static List<String> getLanguages(Context context) {
        List<String> languages = new ArrayList<>();
        LocaleList list = context.getResources().getConfiguration().getLocales();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            Locale locale = list.get(i);
            String lg = locale.getLanguage();
            // Keeps only the first occurrence of each language in locale-list order; for example
            // en-US, en-GB and fr give [en, fr].
            if (!TextUtils.isEmpty(lg) && !languages.contains(lg)) {
                languages.add(lg);
            }
        }
        return languages;
    }

    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        String script = locale.getScript();
        // Only when both script and variant are empty is the short language-country form used;
        // otherwise all four parts are joined, empty ones included, so separators can end up next
        // to each other.
        if (TextUtils.isEmpty(script) && TextUtils.isEmpty(variant)) {
            return language + StringDecoder._se_v1("").intern() + country;
        } else {
            return language + StringDecoder._se_v1("").intern() + script + StringDecoder._se_v1("").intern() +
                country + StringDecoder._se_v1("").intern() + variant;
        }
    }

    public static String getScreenSize(Context context) {
        String screenSize = "";
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics != null) {
            String screenWidth = String.valueOf(metrics.widthPixels);
            String screenHeight = String.valueOf(metrics.heightPixels);
            screenSize = screenWidth + StringDecoder._se_v1("").intern() + screenHeight;
        }
        return screenSize;
    }

    public static String getScreenDensity(Context context) {
        String screenDensity = "";
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics != null) {
            screenDensity = String.valueOf(metrics.densityDpi);
        }
        return screenDensity;
    }

    public static String[] getSupportedAbis() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // Replaced with an empty array so callers can iterate without a null check.
        if (null == supportedAbis) {
            supportedAbis = new String[0];
        }
        return supportedAbis;
    }

    public static int getPropertyType() {
        String value = getStringProperty(StringDecoder._se_v1("").intern(), "");

        // Returns 2 when the property value contains the decoded substring, and 1 otherwise.
        if (value.contains(StringDecoder._se_v1("").intern())) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int getVersionCode(Context context) {
        String versionCode = "";

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            // The int is appended to a string and parsed back; any failure along the way,
            // including a missing package, returns 1.
            versionCode += pkgInfo.versionCode;
            return Integer.parseInt(versionCode);
        } catch (Exception ex) {
            return 1;
        }
    }

    public static String getLocaleTag() {

        String language;
        String country;
        String script = "";

        Locale locale = Locale.getDefault();
        // When there is no default locale, decoded fallback values are used for language and
        // country, and script stays empty.
        if (null != locale) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        } else {
            language = StringDecoder._se_v1("").intern();
            country = StringDecoder._se_v1("").intern();
        }

        // An empty script gives the two-part language-country tag; otherwise the script sits
        // between the language and the country.
        if (TextUtils.isEmpty(script)) {
            return language + StringDecoder._se_v1("").intern() + country;
        } else {
            return language + StringDecoder._se_v1("").intern() + script + StringDecoder._se_v1("").intern() + country;
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            versionName += pkgInfo.versionName;
        } catch (Exception ex) {
            // On failure this returns null, whereas getVersionName returns an empty string.
            return null;
        }
        return versionName;
    }

    public static boolean isTypeAvailable() {
        // True only when NetworkStatus reports a type greater than 0.
        return (NetworkStatus.getInstance().getType() > 0);
    }

    // True only when all three packages are installed and the last one is a system app.
    public static boolean isSystemApp(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = context.getPackageManager();

        try {
            // These first two lookups only check that the packages exist; a missing package throws
            // into the catch, which logs a warning and returns false.
            packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION);
            packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION);

            int flags = packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION).applicationInfo.flags;
            return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception ex) {
            UpdateLog.logWarning(tag, ex.getMessage());
            return false;
        }
    }

    /**
     * Set once in the constructor: 1 only when the property read exactly 1.
     */
    public int getPropertyFlag() {
        return propertyFlag;
    }

    /**
     * The int property read in the constructor, or 0 if that lookup failed.
     */
    public int getTypeFlag() {
        return typeFlag;
    }

    // Wraps the window's layout params in a reflectively loaded class and passes 1 to one of its int setters.
    public void applyWindowFlags(Window window) {

        // Nothing happens unless the NetworkStatus type is at least 21 and a window is supplied.
        if (NetworkStatus.getInstance().getType() >= 21) {

            if (null != window) {
                WindowManager.LayoutParams winParams = window.getAttributes();
                // Failures in class loading, constructor or method lookup, or the invocation are
                // caught and logged as an error and not rethrown.
                try {
                    Class wrapper = Class.forName(StringDecoder._se_v1("").intern());
                    Constructor cons = wrapper.getConstructor(WindowManager.LayoutParams.class);
                    Object object = cons.newInstance(winParams);

                    Method method = wrapper.getMethod(StringDecoder._se_v1("").intern(), int.class);
                    method.invoke(object, 1);
                } catch (Throwable th) {
                    UpdateLog.logError(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
