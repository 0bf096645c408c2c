/*
 * Works out once which device category the app runs on and keeps a shared DeviceType instance for
 * it. getDeviceType returns the cached instance if one exists. Otherwise it gets the category id
 * from detectType, which checks the UI mode first, then one system feature, then a second one, and
 * returns 0 if none match. It then looks up the class for that id in typeClassMap and creates it.
 * An id with no class, or a class that fails to instantiate, gives a PhoneDeviceType instead.
 */
package com.huawei.updatesdk.devicetype;

import android.app.UiModeManager;
import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeManager {
    /**
     * Keys are the ids detectType returns, and each class's getTypeId returns the same key it is
     * stored under here.
     */
    private static final Map<Integer, Class<? extends DeviceType>> typeClassMap = new HashMap();
    /**
     * -1 marks "not yet detected". detectType only returns 0 to 3, so once this is set it is never
     * detected again.
     */
    private static int cachedTypeId = -1;
    private static DeviceType currentType = null;

    static {
        typeClassMap.put(3, WatchDeviceType.class);
        typeClassMap.put(1, TvDeviceType.class);
        typeClassMap.put(2, PadDeviceType.class);
        typeClassMap.put(0, PhoneDeviceType.class);
    }

    public static DeviceType getDeviceType() {
        String errorMessage;
        // Once an instance has been stored, later calls skip detection and logging entirely.
        if (currentType != null) {
            return currentType;
        }
        Context context = ContextHolder.getInstance().getContext();
        if (cachedTypeId < 0) {
            cachedTypeId = detectType(context);
        }
        String tag = Hb3d0e95d._se_v1("").intern();
        UpdateLog.logInfo(tag, Hb3d0e95d._se_v1("").intern() + cachedTypeId);
        Class<? extends DeviceType> cls = typeClassMap.get(Integer.valueOf(cachedTypeId));
        // Fallback when the id has no registered class.
        if (cls == null) {
            currentType = new PhoneDeviceType();
            return currentType;
        }
        try {
            currentType = cls.newInstance();
        } catch (Throwable throwable) {
            currentType = new PhoneDeviceType();
            errorMessage = Hb3d0e95d._se_v1("").intern();
            UpdateLog.logError(tag, errorMessage);
        }
        return currentType;
    }

    private static int detectType(Context context) {
        if (isTvMode(context)) {
            return 1;
        }
        if (hasPadFeature(context)) {
            return 2;
        }
        // Order decides ties: a device in TV mode that also has the pad feature gets 1, not 2.
        return hasWatchFeature(context) ? 3 : 0;
    }

    private static boolean isTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
        // getCurrentModeType is read twice, once for this log line and once for the comparison.
        UpdateLog.logInfo(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + uiModeManager.getCurrentModeType());
        // 4 is Configuration.UI_MODE_TYPE_TELEVISION
        return uiModeManager.getCurrentModeType() == 4;
    }

    private static boolean hasPadFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(Hb3d0e95d._se_v1("").intern());
    }

    private static boolean hasWatchFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(Hb3d0e95d._se_v1("").intern());
    }
}
