/*
 * Wraps one Logger built from the application context, configures it once in the private
 * constructor, and sends every static log call through the Holder instance, so the first call to
 * any of them creates and configures it.
 */
package com.getui.gtc.dim.log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * @brief   Logging util.
 */
final public class AppLogger {

    /**
     * The field initializer below runs before this body, so logger is already set when it is
     * configured; logcat output is switched off here.
     */
    private AppLogger() {
        // Configure
        logger.setGlobalTag(Hb3d0e95d._se_v1("").intern());
        logger.setFileEnableProperty(Hb3d0e95d._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(Hb3d0e95d._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static final class Holder {
        private static  AppLogger instance = new AppLogger();

        public static  AppLogger getInstance() {
            return instance;
        }
    }

    private Logger logger = new Logger(GtcProvider.context());

    /**
     *
     * @brief debug 日志使用
     *
     * */
    public static void logDebug(String logString) {
        Holder.getInstance().logger.d(logString);
    }

    /**
     *
     * @brief warn 日志使用
     *
     * */
    public static void logWarn(Throwable throwable) {
        Holder.getInstance().logger.w(throwable);
    }

    /**
     * Same level as logWarn, but takes a text message instead of a throwable.
     */
    public static void logWarnMessage(String content) {
        Holder.getInstance().logger.w(content);
    }

    /**
     *
     * @brief error 日志使用
     *
     * */
    public static void logError(Throwable throwable) {
        Holder.getInstance().logger.e(throwable);
    }
}
