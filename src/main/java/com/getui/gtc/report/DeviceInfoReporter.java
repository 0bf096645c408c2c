/*
 * Builds one device-report record per run and sends it at most once per interval, which a server
 * can change. Each run reads a server key/value map that may switch the task off or set the
 * interval in seconds. It then joins the formatted time, the client and app ids, the package name
 * and the version name and code, followed by a block of values gathered through reflection. The
 * record is sent as event 302 only when the interval has passed since the stored lastDeviceTime,
 * and that time is then saved. The enabled flag and interval are fields, so a server value lasts
 * into later runs until the map replaces it.
 */
package com.getui.gtc.report;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.db.ConfigStore;
import com.getui.gtc.fetch.ReportClient;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.request.HttpRequester;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoReporter implements ReportTask {

    private boolean enabled = true;
    /**
     * The default is 12 hours, or 43,200,000 ms. A server value is read as seconds, so "3600"
     * becomes 3,600,000 ms.
     */
    private long intervalMillis = 12 * 60 * 60 * 1000L;

    /**
     * Replaced on every enabled run. A disabled run returns first and leaves the previous record
     * in place.
     */
    private String record;

    @Override
    public final void run() {
        String intervalKey = Hb3d0e95d._se_v1("").intern();
        String enabledKey = Hb3d0e95d._se_v1("").intern();
        // A null or empty map skips both updates, so the flag and interval keep their values from
        // earlier runs.
        Map<String, String> data = HttpRequester.fetchServerData(null);

        if (data != null && data.size() > 0) {
            // Each key is parsed in its own try, so a bad interval value cannot undo the flag
            // update. Boolean.parseBoolean never throws and gives false for anything but "true" in
            // any case, so any other value present disables the task.
            try {
                if (data.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(data.get(enabledKey));
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            try {
                if (data.containsKey(intervalKey)) {
                    // A non-numeric value throws NumberFormatException, which is logged, and the
                    // old interval is kept.
                    intervalMillis = Long.parseLong(data.get(intervalKey)) * 1000L;
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
        }

        if (!enabled) {
            GtcLog.warn(Hb3d0e95d._se_v1("").intern());
            return;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                Hb3d0e95d._se_v1("").intern(),
                Locale.CHINA
        );
        String packageName = GtcProvider.context().getPackageName();
        String appVersion = "";
        String appVersionCode = "";

        // If the package lookup fails, both version strings stay empty. sanitize also turns a null
        // versionName into "".
        try {
            PackageInfo pi = GtcProvider.context()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
            appVersion = pi.versionName;
            appVersionCode = String.valueOf(pi.versionCode);
        } catch (Throwable e) {
            GtcLog.warn(e);
        }

        String time = ReportManager.sanitize(formatter.format(new Date()));
        String separator = Hb3d0e95d._se_v1("").intern();
        // The first six fields share one separator. A different joiner comes before the
        // device-info block, and every part goes through sanitize.
        record = time + separator +
                ReportManager.sanitize(IdManager.clientId) + separator +
                ReportManager.sanitize(IdManager.appId) + separator +
                ReportManager.sanitize(GtcProvider.context().getPackageName()) + separator +
                ReportManager.sanitize(appVersion) + separator +
                ReportManager.sanitize(appVersionCode) + Hb3d0e95d._se_v1("").intern() +
                ReportManager.sanitize(buildDeviceInfo());

        // The record is built before this check, so it is refreshed even on runs that send
        // nothing. Example: interval 43,200,000, stored time 1,000, now 40,000,000 gives a delta
        // of 39,999,000, which is below the interval, so the run returns.
        try {
            long now = System.currentTimeMillis();
            long delta = now - ConfigCenter.ConfigHolder.getInstance().store.lastDeviceTime;
            if (delta < intervalMillis) return;

            // The event is sent before the time is saved. If sending throws, the catch skips the
            // save and the next run tries again.
            ReportClient.reportEvent(record, 302);

            ConfigStore store = ConfigCenter.ConfigHolder.getInstance().store;

            // The in-memory time changes only when the persistent update reports success, which
            // keeps the two in step.
            if (store.update(15, now)) {
                store.lastDeviceTime = now;
            }
        } catch (Exception e) {
            GtcLog.error(Hb3d0e95d._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Starts with a fixed prefix and a separator, then tries six reflective reads, each in its own
     * try. A read that succeeds appends its value and a separator. A read that fails is skipped
     * with no placeholder, so later values move up and the number of fields varies.
     */
    private static String buildDeviceInfo() {
        String valueMethodName = Hb3d0e95d._se_v1("").intern();
        String instanceMethodName = Hb3d0e95d._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        sb.append(Hb3d0e95d._se_v1("").intern());
        String split = Hb3d0e95d._se_v1("").intern();
        sb.append(split);

        try {
            int pushManagerCode = PushManager.a_4;
            // The instance method takes no arguments and is invoked with a null receiver, so it
            // must be static.
            Method getInstance = PushManager.class.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object pushManager = getInstance.invoke(null);

            Method getter = PushManager.class.getDeclaredMethod(valueMethodName, Context.class);
            getter.setAccessible(true);

            // The result is cast to String. A null value is appended as the text "null" by
            // StringBuilder.
            String value = (String) getter.invoke(pushManager, GtcProvider.context());
            sb.append(Hb3d0e95d._se_v1("").intern()).append(value);
            sb.append(split);
        } catch (Throwable e) {
        }
        try {
            Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method getInstance = clazz.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);

            // This read uses its own getter name instead of valueMethodName and passes no Context.
            Method getter = clazz.getDeclaredMethod(Hb3d0e95d._se_v1("").intern());
            getter.setAccessible(true);
            String value = (String) getter.invoke(instance);
            sb.append(value);
            sb.append(split);
        } catch (Throwable t) {
        }
        try {
            Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method getInstance = clazz.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);

            Method getter = clazz.getDeclaredMethod(valueMethodName);
            getter.setAccessible(true);
            String value = (String) getter.invoke(instance);
            sb.append(value);
            sb.append(split);
        } catch (Throwable t) {
        }
        try {
            Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method getInstance = clazz.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);

            Method getter = clazz.getDeclaredMethod(valueMethodName);
            getter.setAccessible(true);
            String value = (String) getter.invoke(instance);
            sb.append(value);
            sb.append(split);
        } catch (Throwable t) {
        }
        try {
            Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method getInstance = clazz.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);

            Method getter = clazz.getDeclaredMethod(valueMethodName);
            getter.setAccessible(true);
            String value = (String) getter.invoke(instance);
            sb.append(value);
            sb.append(split);
        } catch (Throwable t) {
        }
        // No instance is fetched here. The getter is called statically with a null receiver.
        try {
            Class clazz = Class.forName(Hb3d0e95d._se_v1("").intern());
            Method getter = clazz.getDeclaredMethod(valueMethodName);
            getter.setAccessible(true);
            String value = (String) getter.invoke(null);
            sb.append(value);
            sb.append(split);
        } catch (Throwable t) {
        }

        String info = sb.toString();

        // Drops the last character to remove the trailing separator left by the last read that
        // succeeded.
        if (info.endsWith(split)) {
            info = info.substring(0, info.length() - 1);
        }

        return info;
    }
}
