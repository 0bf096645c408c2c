/*
 * Holds a single Logger and sends error, warning and exception output to it through static
 * helpers. The logger is built on first use through the nested holder class. The constructor sets
 * a global tag, a file-enable property and a log file name suffix, turns logcat output off, and
 * sets a stack offset of 1.
 */
package com.getui.gtc.dyc.common.log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * 日志管理类
 */

public class GtcLog {

    private Logger logger;

    private GtcLog (){
        // GtcProvider.context() is read on the first logging call, so a context must be set before
        // anything logs.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(Hb3d0e95d._se_v1("").intern());
        logger.setFileEnableProperty(Hb3d0e95d._se_v1("")
                .intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(Hb3d0e95d._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return LogHolder.getInstance().logger;
    }

    public static void logError(String error){
        getLogger().e(error);
    }

    public static void logWarning(Throwable throwable){
        getLogger().w(throwable);
    }

    public static void logException(Throwable throwable){
        getLogger().e(throwable);
    }
    /**
     * The holder class is initialised only when getInstance is first called. Java class
     * initialisation then creates exactly one GtcLog.
     */
    public static class LogHolder{
        private static GtcLog instance = new GtcLog();

        public static GtcLog getInstance(){
            return instance;
        }
    }
}
