/*
 * Answers yes/no checks against configured package lists, a brand whitelist and process-name
 * keywords, all read from PushGlobals. It can also list the app packages behind running processes
 * by reading per-process files under numbered directories. Every list in PushGlobals is a single
 * string split on a decoded separator at each call, so a change there takes effect on the next
 * call. The scan path runs listUserPackages, then readCmdline and readFileLines for each process
 * id, then getUserPackage, which filters through the package manager.
 */
package com.igexin.push.check;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.PushGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class AppScanner {
    private static final String EMPTY = "";

    /**
     * Any exception from getPackageInfo counts as "not installed", including an unknown name and a
     * null appContext.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushGlobals.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Two sources are tried. The first pid-formatted file is read and trimmed; if it fails or is
     * empty, a second pid-formatted file is read, and its second split token has two substrings
     * removed.
     */
    private static String readCmdline(int pid) {
        String cmdline = null;
        try {
            // readFileLines returns null on failure, so trim() throws, the exception is swallowed
            // and cmdline stays null for the fallback.
            cmdline = readFileLines(String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(pid))).trim();
        } catch (Exception unused) {
        }
        try {
            if (TextUtils.isEmpty(cmdline)) {
                // A result with fewer than two tokens throws ArrayIndexOutOfBoundsException, which
                // returns the first attempt's value, null or empty.
                return readFileLines(String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(pid))).split(StringDecoder._se_v1("").intern())[1].replace(StringDecoder._se_v1("").intern(), "").replace(StringDecoder._se_v1("").intern(), "");
            }
        } catch (Exception unused2) {
            return cmdline;
        }
        return cmdline;
    }

    // Reading the field fails if the class cannot be initialized.
    public static boolean isExtensionAvailable() {
        try {
            // The read exists only to make ExtensionInfo load; catching Throwable also covers
            // NoClassDefFoundError and initializer errors.
            String name = ExtensionInfo.NAME;
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    // Joins all lines with a separator and drops the trailing two characters.
    private static String readFileLines(String path) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            // Each line gets the separator appended, so the trim below removes the final separator
            // when that separator is two characters long.
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                sb.append(readLine);
                sb.append(StringDecoder._se_v1("").intern());
            }
            // A file with no lines gives "", not null; null means only that opening or reading
            // threw. A buffer of two characters or fewer is returned whole.
            return sb.length() > 2 ? sb.substring(0, sb.length() - 2) : sb.toString();
        } catch (Exception unused) {
            return null;
        } finally {
            // Each reader is closed in its own try, so a failed close does not skip the other.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception unused2) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused3) {
                }
            }
        }
    }

    public static boolean isInList(String packageName) {
        // Empty input or an empty target list always means "not listed".
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(PushGlobals.targetPackages)) {
            return false;
        }
        // The match is exact and case-sensitive. For example, "com.a" does not match "com.A" or "
        // com.a".
        for (String target : PushGlobals.targetPackages.split(StringDecoder._se_v1("").intern())) {
            if (packageName.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packages are checked in configured order, and only the first installed one is logged before
     * returning true.
     */
    public static boolean hasInstalledPackage() {
        if (!TextUtils.isEmpty(PushGlobals.targetPackages)) {
            for (String packageName : PushGlobals.targetPackages.split(StringDecoder._se_v1("").intern())) {
                if (isPackageInstalled(packageName)) {
                    DebugLog.log(StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern());
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsAny(List<String> list) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(PushGlobals.targetPackages)) {
            return false;
        }
        // The split list is built once per call, and each candidate then costs a linear scan.
        List asList = Arrays.asList(PushGlobals.targetPackages.split(StringDecoder._se_v1("").intern()));
        for (String packageName : list) {
            if (asList.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rules are split on one separator and each rule's fields on another. Field 0 is compared to
     * the brand ignoring case. A three-field rule matches when field 1 is not "true". A four-field
     * rule also needs field 1 to equal str exactly and field 2 not to be "true". A brand match
     * that fails these tests does not stop the search.
     */
    public static boolean matchesWhitelist(String str) {
        if (TextUtils.isEmpty(PushGlobals.whitelistRules)) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return false;
        }
        String[] split = PushGlobals.whitelistRules.split(StringDecoder._se_v1("").intern());
        if (split.length == 0) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return false;
        }
        String brand = PushGlobals.deviceBrand;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        DebugLog.log(StringDecoder._se_v1("").intern() + brand);
        for (String rule : split) {
            if (!TextUtils.isEmpty(rule)) {
                String[] split2 = rule.split(StringDecoder._se_v1("").intern());
                if (brand.equalsIgnoreCase(split2[0])) {
                    if (split2.length == 3) {
                        // parseBoolean is false for anything except "true" in any case, so a rule
                        // like "brand,false,x" or "brand,no,x" matches.
                        if (!Boolean.parseBoolean(split2[1])) {
                            return true;
                        }
                    } else if (split2.length == 4) {
                        String str4 = split2[1];
                        boolean parseBoolean = Boolean.parseBoolean(split2[2]);
                        if (str.equals(str4) && !parseBoolean) {
                            return true;
                        }
                    } else {
                        // Rules with other field counts are ignored, not treated as errors.
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * Matching is a case-insensitive substring test. A null keyword list or process name throws
     * inside the try and yields false. An empty entry matches every name, because any string
     * contains "".
     */
    public static boolean isBlockedProcess() {
        try {
            for (String keyword : PushGlobals.blockedProcessKeywords.split(StringDecoder._se_v1("").intern())) {
                if (PushGlobals.processName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    // Returns the package name only for non-system or updated system apps.
    private static String getUserPackage(String str) {
        // Three checks run before any package lookup: the decoded pattern must occur, and any of
        // three decoded prefixes rejects the string.
        boolean find = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(str).find();
        String str2 = StringDecoder._se_v1("");
        String intern = str2.intern();
        if (!find || str.startsWith(intern) || str.startsWith(StringDecoder._se_v1("").intern()) || str.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        String str3 = StringDecoder._se_v1("");
        String intern2 = str3.intern();
        // Only the text before the first occurrence of the decoded marker is kept as the package
        // name.
        if (str.contains(intern2)) {
            str = str.split(intern2)[0];
        }
        try {
            int i = PushGlobals.appContext.getPackageManager().getPackageInfo(str, 0).applicationInfo.flags;
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM and bit 128 is FLAG_UPDATED_SYSTEM_APP. For
            // example, flags 0x0 or 0x81 return the name, while 0x1 returns null.
            if ((i & 1) == 0 || (i & 128) != 0) {
                return str;
            }
            return null;
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    // Walks numbered directories (>= 2000) and collects the user packages they belong to.
    public static List<String> listUserPackages() {
        ArrayList arrayList = new ArrayList();
        for (File file : new File(StringDecoder._se_v1("").intern()).listFiles(new FileFilter() {
            @Override
            public final boolean accept(File file2) {
                try {
                    if (Integer.parseInt(file2.getName()) >= 2000) {
                        if (file2.isDirectory()) {
                            return true;
                        }
                    }
                    return false;
                } catch (Exception unused) {
                    return false;
                }
            }
        })) {
            try {
                int parseInt = Integer.parseInt(file.getName());
                String readCmdline = readCmdline(parseInt);
                if (!TextUtils.isEmpty(readCmdline)) {
                    readCmdline = getUserPackage(readCmdline);
                }
                // Processes of the same package collapse to one entry, kept in the order listFiles
                // returned them.
                if (!TextUtils.isEmpty(readCmdline) && !arrayList.contains(readCmdline)) {
                    arrayList.add(readCmdline);
                }
            } catch (Exception unused2) {
            }
        }
        return arrayList;
    }

    private static List<String> getRunningPackages() {
        int i = Build.VERSION.SDK_INT;
        // On API 28 and above the scan is skipped and an immutable empty list is returned.
        if (i >= 28) {
            return Collections.emptyList();
        }
        List<String> listUserPackages = listUserPackages();
        DebugLog.log(StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern() + listUserPackages.toString());
        return listUserPackages;
    }
}
