/*
 * Static facade that sends debug, warning and error calls to one shared Logger, built on first use
 * through the holder below; logcat output is disabled in its setup.
 */
package com.getui.gtc.logging;

import apkmanager.stringen.v1.EncryptUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLog {

    public Logger logger;

    private GtcLog() {
        logger = new Logger(GtcProvider.context());
        // One tag value is used both as the global tag and as the log file name suffix.
        String tag = EncryptUtils._se_v1("").intern();
        logger.setGlobalTag(tag);
        // 写入文件日志过滤 标识
        logger.setFileEnableProperty(EncryptUtils._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(tag);
        logger.setStackOffset(1);
    }

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    public GtcLog(byte b) {
        this();
    }

    public static final class Holder {
        /**
         * Created when Holder is first initialised, so the first logging call builds the Logger,
         * and GtcProvider.context() must be ready by then.
         */
        private static GtcLog instance = new GtcLog((byte) 0);
        public static GtcLog getInstance() {
            return instance;
        }
    }

    public static void debug(String msg) {
        Holder.getInstance().logger.d(msg);
    }

    public static void warn(Throwable throwable) {
        Holder.getInstance().logger.w(throwable);
    }

    public static void warn(String msg) {
        Holder.getInstance().logger.w(msg);
    }

    public static void error(Throwable throwable) {
        Holder.getInstance().logger.e(throwable);
    }

    public static void error(String msg) {
        Holder.getInstance().logger.e(msg);
    }

    public static void fileError(Throwable throwable) {
        // Both file methods pass level 2 and a null tag; this one supplies only the throwable,
        // fileDebug only the message.
        Holder.getInstance().logger.filelog(2, null, null, throwable);
    }

    public static void fileDebug(String msg) {
        Holder.getInstance().logger.filelog(2, null, msg, null);
    }

}
